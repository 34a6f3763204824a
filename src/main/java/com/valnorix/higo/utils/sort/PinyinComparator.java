package com.valnorix.higo.utils.sort;

import java.util.Comparator;

/**
 * Orders names by their sort letter, A to Z, with names under "?" (no letter) last; within a
 * letter by the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "?".equals(o1.getSortLetters());
        boolean other2 = "?".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        return byLetter != 0 ? byLetter : String.valueOf(o1.getName()).compareTo(String.valueOf(o2.getName()));
    }
}
