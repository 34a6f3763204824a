package com.valnorix.higo.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ServerConfigTest {

	@After
	public void reset() {
		// kStatus is static and outlives a test, so it is cleared after each one; otherwise the
		// environment one test chose would hold for the next.
		ServerConfig.kStatus = null;
	}

	/** The environment is chosen once; a later call keeps it, and the settings page clears it first. */
	@Test
	public void firstValidStatusChoosesTheEnvironment() {
		ServerConfig.kStatus = null;
		// 4 is not a valid status, so it leaves kStatus null.
		ServerConfig.initUrl(4);
		assertEquals(null, ServerConfig.kStatus);
		ServerConfig.initUrl(1);
		assertEquals(ServerConfig.BASE_URL_TEST, ServerConfig.BASE_URL);
		assertEquals(ServerConfig.BASE_SEARCH_TEST, ServerConfig.BASE_SEARCH);
		ServerConfig.initUrl(3);
		assertEquals(ServerConfig.UrlStatus.kTest, ServerConfig.kStatus);
		ServerConfig.kStatus = null;
		ServerConfig.initUrl(3);
		assertEquals(ServerConfig.BASE_URL_ONLINE, ServerConfig.BASE_URL);
	}
}
