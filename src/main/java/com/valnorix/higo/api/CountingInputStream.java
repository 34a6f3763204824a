/*
 * Wraps an input stream, counts the bytes read and reports upload progress to a listener about
 * once per percent of the expected total. Each read method passes its result to calProgress, which
 * keeps a running total and the total at the last report. Each report runs on its own new thread,
 * so the listener is not called on the reading thread.
 */
package com.valnorix.higo.api;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream  extends FilterInputStream {
	
	private final RequestListener<?> listener;
	private long transferred;
	private long total;
	private long preTransferred;
	
	public CountingInputStream(InputStream in,long total, RequestListener<?> listener){
		super(in);
		this.total = total;
		this.listener = listener;
		this.transferred = 0;
		this.preTransferred = 0;
	}
	
	@Override
	  public int read( byte[] buffer, int byteOffset, int byteCount ) throws IOException {
		int n = super.read(buffer,byteOffset, byteCount);
		calProgress(n);
		return n;
	}
	
	@Override
	  public int read( byte[] buffer ) throws IOException {
		// This calls the wrapped stream directly. FilterInputStream's read(byte[]) forwards to the
		// overridden three-argument read, so the same bytes would be counted twice.
		int n = in.read(buffer);
		calProgress(n);
		return n;
	}
	
	@Override
	  public int read() throws IOException {
		int n = super.read();
		calProgress(n);
		return n;
	}
	
	private void calProgress(int n){
		if(n!= -1){
			transferred += n;
			
			// For example, with a total of 1000 a report is due every 10 bytes. A total under 100
			// gives a step of 0, so every read reports.
			if((transferred - preTransferred) >= (total/100) || transferred == total){
				// 每上传1个百分点，通知调用者一次
				preTransferred = transferred;
				final float progress = transferred*1.0f/total;
				// A total of 0 gives an infinite or NaN progress, which this check drops.
				if(progress >= 0 && progress <= 1){
					if(null != listener)
					{
						handlerPost(new Runnable() {
							
							@Override
							public void run() {
								listener.onUpload(progress);
								
							}
						});
					}
					
				}
			}
		}
	}
	
	private void handlerPost(final Runnable r){
		new Thread(){
			@Override
			public void run() {
				try {
					if(null != r){
						r.run();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	

}
