/*
 * Mutable holder for one paged list request. It keeps the URL, the paging position, first-time and
 * refresh flags and the raw response. The fields are public and set by callers; the constructors
 * fill only the type and the URL.
 */
package com.valnorix.higo.api;

public class RequestState {
    public String reqeustURL;
    public  int count;
    /**
     * Page size used unless a caller changes it.
     */
    public  int limit = 30;
    public int offset;
    public int page;
    public   int last_page;
    public  int last_offset;
    public boolean isFistTime = true;
    public String trace;
    public String response;
    public String tag_id;
    public boolean alive=true;
    public boolean isRefresh;//标识是刷新还是加载
    /**
	 * @param isBottom 标识是否是触底监听，是否有加载框，一般有了Swipe后不加载框
	 */
	public boolean isBottom;
    
    public boolean isRequestServer;
    public int type;
	 public RequestState(int type,String reqeustURL)
	  {
		  this.type = type;
		  this.reqeustURL = reqeustURL;
	  }
	 public RequestState(String reqeustURL)
	  {
		  this.reqeustURL = reqeustURL;
	  }
	 public RequestState()
	  {
	  }
}
