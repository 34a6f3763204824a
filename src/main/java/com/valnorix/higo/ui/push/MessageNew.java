/*
 * Serializable push message record whose natural order puts larger time strings first; the class
 * also holds the integer mtype codes that XGPushReceiver compares against when it chooses which
 * screen a notification opens.
 */
package com.valnorix.higo.ui.push;

import java.io.Serializable;

public class MessageNew implements Serializable,Comparable<MessageNew> {

	private static final long serialVersionUID = -6656590404064880429L;

	
	public static final int PUSH_TYPE_GROUP_CHAT_ENTER_MAIN = 3;
	public static final int PUSH_TYPE_TIPS_GOTIT = 10;
	public static final int PUSH_TYPE_ORDER = 7;
	public static final int PUSH_TYPE_GOODSHARE = 20;
	public static final int PUSH_TYPE_ACTIVITIES = 12;
	public static final int PUSH_TYPE_EVENTONE = 13;
	public static final int PUSH_TYPE_GROUP_CHAT_GAG = 30;
    public static final int PUSH_TYPE_LIVE_SHOW = 31;
    public static final int PUSH_TYPE_WEBVIEW = 41;

	public String mtype;
	
	public String fromjid;
	
	public String content;
	
	public String time;
	
	public int count;
	
	public String title;
	
    @Override
    public int compareTo(MessageNew another) {
        // A null argument counts as smaller than this message, so nulls sort to the front.
        if (another == null) return 1;
        // The argument is compared against this message, reversing the usual order, so sorting
        // puts larger time strings first; "b" sorts before "a".
        return another.time.compareTo(this.time);
    }

	
	
}
