/*
 * Pairs an int type with a list of smart-search WordInfo entries.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import java.util.ArrayList;

public class SearchSuggestModel {

    public int type;

    public ArrayList<KeySmartSearchModel.WordInfo>  list;
}
