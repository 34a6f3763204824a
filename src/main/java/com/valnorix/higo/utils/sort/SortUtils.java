/*
 * Static helpers that build and order string and brand lists. sortString tags each string with the
 * upper-cased first letter of its CharacterParser.getSelling text and sorts the result with
 * PinyinComparator. sortBrand puts a recommended group built by sortRecomment in front of the hot
 * groups, and sortList orders strings by String.compareTo. isChineseCharacter tests a string
 * against one fixed character-code range. No state is shared, but sortBrand, sortRecomment and
 * sortList change the lists they are given.
 */
package com.valnorix.higo.utils.sort;

import com.valnorix.higo.ui.buyerCircle.search.BrandModel;
import com.valnorix.higo.ui.buyerCircle.search.GroupData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

    /**按拼音首字母排序字符串
     */
    public static List<SortModel> sortString (List<String> etst){
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for(int i=0; i<etst.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(etst.get(i));
            // getSelling must return at least one character, or substring(0, 1) throws; for
            // example, if it returns "beijing", sortType is "B".
            String sortType = CharacterParser.getSelling(etst.get(i)).substring(0, 1).toUpperCase();
            // Anything outside A to Z, such as a digit or a symbol, is grouped under "?".
            if (sortType.matches("[A-Z]")) {
                sortModel.setSortLetters(sortType.toUpperCase());
            } else {
                sortModel.setSortLetters("?");
            }
            mSortList.add(sortModel);
        }
        Collections.sort(mSortList, new PinyinComparator());
        return mSortList;
    }

    /**品牌排序，主推品牌放在最前
     */
    public static List<GroupData> sortBrand (List<GroupData> hotBransList, List<BrandModel> allBransList){
        // A null hot list is replaced by a new empty list, so the recommended group can still be
        // returned on its own.
        if (null == hotBransList){
            hotBransList = new ArrayList<GroupData>();
        }
        // A null or empty allBransList yields no group and leaves hotBransList as it was;
        // otherwise the group goes in at index 0, ahead of every hot group.
        GroupData companyGroup = sortRecomment(allBransList);
        if( null != companyGroup)
            hotBransList.add(0, sortRecomment(allBransList));
        return hotBransList;
    }

    /**判断是否是中文字符
     */
    public static boolean isChineseCharacter(String chineseStr) {
        char[] charArray = chineseStr.toCharArray();
        boolean containChinese = false;

        // There is no early exit: the result is true when at least one character, not every one,
        // lies in 19968..40891 inclusive, so "abc" gives false.
        for (int i = 0; i < charArray.length; i++) {
            if ((charArray[i] >= 19968) && (charArray[i] <= 40891)) {
                containChinese = true;
            }
        }
        return containChinese;

    }

    /**主推品牌排序
     */
    public  static GroupData sortRecomment(List<BrandModel> tempStrList) {
        GroupData temp = null;
        // Null or empty input returns null, which sortBrand uses to skip the insert.
        if( null == tempStrList || 0 == tempStrList.size() )
            return temp;
        else
        {
            temp = new GroupData();
            temp.group_name = "主推品牌";
            // The group holds the caller's list itself, and each BrandModel in it is flagged
            // isRecomment as a side effect.
            temp.list = tempStrList;
            temp.isRecomment = true;
            for(BrandModel model : tempStrList)
            {
                model.isRecomment = true;
            }
        }
        return temp;
    }

    /**按字典序排序
     */
    public static List<String> sortList(List<String> tempStrList) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(tempStrList, new LexiOrderComparator());
        return tempStrList;
    }

    /**
     * 进行词典字词排列;
     *
     */
    static class LexiOrderComparator implements Comparator
    {

        /**
         * Compares toString() forms by UTF-16 code unit, so "B" sorts before "a".
         */
        @Override
        public int compare(Object object1, Object object2)
        {

            String item1 = object1.toString();
            String item2 = object2.toString();

            return item1.compareTo(item2);
        }
    }

}
