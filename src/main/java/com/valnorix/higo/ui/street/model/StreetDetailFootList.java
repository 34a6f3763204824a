/*
 * Bundles an int type and a title with one street detail's goods, content or data entry.
 */
package com.valnorix.higo.ui.street.model;

public class StreetDetailFootList {
    public int type;
    public String title;
    public StreetDetailModel.StreetGoods goods;
    public StreetDetailModel.StreetContent content;
    public StreetDetailModel.Data data;
}
