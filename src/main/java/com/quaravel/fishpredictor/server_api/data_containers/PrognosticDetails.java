package com.quaravel.fishpredictor.server_api.data_containers;

/**
 * One detail entry of a PrognosticHourly; nothing reads its content.
 */
public class PrognosticDetails {
}
