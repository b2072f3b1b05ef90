/*
 * Extends Species with a species id, a subcategory id, a required flag, a limit string and a sort
 * order, each behind a plain setter and getter. Because it inherits every Species field and
 * accessor, one object carries both sets of values.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

public class Subspecies extends Species {

    private int species_id;

    private int subcat_id;

    private boolean required;

    private String limit_kquid;

    private int sortorder;

    public void setSpeciesId(int species_id) {
        this.species_id = species_id;
    }

    public void setSubcatId(int subcat_id) {
        this.subcat_id = subcat_id;
    }

    /**
     * Unlike the int flags in Species, this one is a real boolean, read through getRequired.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setLimitKquid(String limit_kquid) {
        this.limit_kquid = limit_kquid;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }

    public int getSpeciesId() {
        return species_id;
    }

    public int getSubcatId() {
        return subcat_id;
    }

    public boolean getRequired() {
        return required;
    }

    public String getLimitKquid() {
        return limit_kquid;
    }

    public int getSortorder() {
        return sortorder;
    }
}
