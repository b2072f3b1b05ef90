/*
 * Holds one named measurement as text: its name, value, unit abbreviation and description.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

public class USGSVariable {
    public String variableName;
    public String value;
    public String unitAbbreviation;
    public String variableDescription;
}
