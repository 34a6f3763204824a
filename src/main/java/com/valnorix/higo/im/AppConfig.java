/*
 * Holds the IM connection settings: source, push and HTTP hosts, user agent, a channel that
 * defaults to "2", and a token that the constructor leaves null.
 */
package com.valnorix.higo.im;

public class AppConfig {

	public String source;
	public String token;
	public String channel = "2";
	public String pushHost;
	public String userAgent;
	public String httpHost;

	/**
	 * 
	 * @param source
	 * @param pushHost
	 * @param userAgent
	 * @param httpHost
	 */
	public AppConfig(String source
	        , String pushHost, String userAgent, String httpHost) {
		super();
		this.source = source;
		this.pushHost = pushHost;
		this.userAgent = userAgent;
		this.httpHost = httpHost;
	}
	
}
