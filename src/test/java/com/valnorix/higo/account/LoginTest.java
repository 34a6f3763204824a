package com.valnorix.higo.account;

import static org.junit.Assert.assertEquals;

import com.valnorix.higo.Accounts;
import com.valnorix.higo.Backend;
import com.valnorix.higo.background.model.account.Account;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: log-in (password, phone code), register, bind phone, password, nickname, avatar, log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void passwordLogInThroughTheLogInScreen() throws Exception {
		Account account = Accounts.login("13800000001", "higo1234");
		assertEquals("13800000001", account.mobil);
	}
}
