/*
 * Callback base for API requests. Subclasses must handle completion and exceptions. The other
 * hooks default to doing nothing, returning false, or returning a fixed user-agent prefix.
 */
package com.valnorix.higo.api;

public abstract class RequestListener<T> {
	public abstract void onComplete(T results);

	public abstract void onException(RequestException exception);
	public boolean onNeedLogin(){
		return false;
	}
	
	public void onChangeHigoid(String higo_id){
	}
	
	public boolean isAccessLogin(){
		return false;
	}

	public void onStart(long requestId) {
	}

	public void onUpload(float progress) {
	};
	public void onSyncServerTime(long serverTime){
		
	}

	public String getUserAgent(){
		return "HIGO_Android/";
		
	}
	
	public void onDownload(float progress,float downloaded,float total) {
	};
}
