package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.valnorix.higo.ui.buyerCircle.search.BuyerGroupSearchResultModel;

/**
 * A page of the buyer circles of one dimension (title): the same answer as a circle search.
 */
public class ModelChannelList extends BuyerGroupSearchResultModel {
}
