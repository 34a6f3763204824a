package com.valnorix.higo.api;

/**
 * A failed request: the body the server sent (null when the network itself failed) and a status,
 * -1 unless one is given (-2: the request needs a login).
 */
public class RequestException extends Exception {

	/**
	 * Stays -1 unless the two-argument constructor sets it.
	 */
	public int statusCode = -1;
	private String response;

	public RequestException(String response) {
		super(response);
		this.response = response;
	}

	public RequestException(String response, int statusCode) {
		// Keeps the body both as the message and in response.
		this(response);
		this.statusCode = statusCode;
	}

	/**
	 * A network failure: response stays null and statusCode stays -1.
	 */
	public RequestException(Exception e) {
		super(e);
	}

	public String getResponse() {
		return response;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
