package com.valnorix.higo.ui.buyerCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled set of the buyer circle home (a dimension): its groups, shown two per row.
 */
public class CircleSet {
    /** the dimension id, which opens the set's full list (ActivityCircleAll) */
    public long id;
    public String title;
    /**
     * Never replaced, only added to, so it is never null.
     */
    public List<ChannelModel> items = new ArrayList<>();
}
