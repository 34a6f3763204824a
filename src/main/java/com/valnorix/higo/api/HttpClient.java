/*
 * Lazily builds one OkHttpClient under the class lock and hands that same instance to every
 * caller, with 15-second connect, read and write timeouts.
 */
package com.valnorix.higo.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client all requests share (its connection pool and threads).
 */
public class HttpClient {

	private static final int TIMEOUT_SECONDS = 15;
	/**
	 * Null until the first call.
	 */
	private static OkHttpClient client;

	public static synchronized OkHttpClient getHttpClient(Context context) {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}
}
