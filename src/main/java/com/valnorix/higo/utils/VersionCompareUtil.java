/*
 * Compares dotted version strings segment by segment as integers, returning 1, -1 or 0. Missing
 * trailing segments count as zero, so "2.0" equals "2.0.0".
 */
package com.valnorix.higo.utils;

/**
 * @Description :版本比较
 */
public class VersionCompareUtil {
	/** 比较版本
	 * 需要保证newVersion与oldVersion都为xx.xx这样的格式
	 * 规则:
	 * 如果版本号相等，则返回0，如果版本号不相等，尝试比较各个级别
	 * 每一级别的比较：先比较高级，然后才比较低级，都是比较高的大，如: newVersion=3.1.5->第一级比较=3;newVersion=3.2.5->第一级比较=3;所以第一级相等，进入第二级比较；newVersion=3.2.5->第二级比较=2;newVersion=3.1.5->第二级比较=1,则3.2.5>3.1.5
	 */
	public static int compareVersion(String newVersion,String oldVersion){
		// Identical strings return 0 without being parsed.
		if(newVersion.equals(oldVersion))
			return 0;
		String[] newVersionArray=newVersion.split("\\.");
		String[] oldVersionArray=oldVersion.split("\\.");
		int idx=0;
		int diff=0;
		int minLength=Math.min(newVersionArray.length, oldVersionArray.length);
		// The loop stops at the first differing segment. The comparison is numeric, not textual:
		// "3.10" against "3.9" gives 10 - 9 = 1, so the result is 1. A non-numeric segment throws
		// NumberFormatException.
		for (idx = 0; idx < minLength; idx++) {
			diff=Integer.parseInt(newVersionArray[idx])-Integer.parseInt(oldVersionArray[idx]);
			if (diff!=0) {
				break;
			}
		}
		if (diff==0) {
			//如果相同级别的比较出来是相同的情况,如: newVersion=2.0.1.4;oldVersion=2.0.1比较后等于0,则这个需要比较小的版本后面的级别都必须是0
			for (int j = idx; j < newVersionArray.length; j++) {
				if (Integer.parseInt(newVersionArray[j])>0) {
					return 1;//如:newVersion=2.0.1.4;oldVersion=2.0.1,则返回1
				}
			}
			for (int j = idx; j < oldVersionArray.length; j++) {
				if (Integer.parseInt(oldVersionArray[j])>0) {
					return -1;//如:newVersion=2.0.1;oldVersion=2.0.1.4,则返回-1
				}
			}
			//虽然版本号不相等,但是各个级数的比较后却相等,如: 2.0.1.4,2.0.1.0
			return 0;
		}
		// Only the sign of diff is returned, never the size of the gap.
		return (diff>0)?1:-1;
	}
}
