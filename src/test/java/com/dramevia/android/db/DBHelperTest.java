/*
 * Stores a Profile parsed from server-style JSON through DBHelper, reads it back by uid 7, then
 * deletes it and expects the lookup to give null.
 */
package com.dramevia.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dramevia.android.rest.entity.Profile;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBHelperTest {

	private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		helper.close();
	}

	@Test
	public void storesAProfileAsTheServerSentItAndReadsItBackByUid() {
		Profile sent = new Gson().fromJson("{\"uid\":7,\"firstName\":\"Anna\",\"lastName\":\"Berg\",\"phone\":\"+4915112345678\","
				+ "\"email\":\"anna@example.org\",\"photoUrl\":\"http://127.0.0.1/p.png\",\"cityId\":3,\"rating\":4.5}", Profile.class);

		helper.addProfile(sent);
		Profile read = helper.getProfile(7);

		assertEquals("Anna", read.getFirstName());
		assertEquals("anna@example.org", read.getEmail());
		assertEquals(3, read.getCityId());
		// The rating must come back as exactly 4.5, since the delta is 0.
		assertEquals(4.5, read.getRaiting(), 0);
		helper.deleteProfile(7);
		assertNull(helper.getProfile(7));
	}
}
