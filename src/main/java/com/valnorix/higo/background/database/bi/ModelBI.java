/*
 * Holds one stored BI row: its row id, url and params as strings.
 */
package com.valnorix.higo.background.database.bi;

public class ModelBI {
    public String clo_id;
    public String url;
    public String params;

}
