// Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus), which no registry serves here.
// The account picker is replaced by the one local account (standin.LocalAccount: settings
// signin.account.*): a connected client is signed in to it, a disconnected one is not, and every
// connect picks it again, so clearing the default account only has the disconnect that follows.
package com.google.android.gms.plus;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import standin.LocalAccount;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();

	private Plus() {
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient must be connected.");
		}
	}

	public static final class PlusOptions {
		private PlusOptions() {
		}

		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static final class Account {
		private Account() {
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			checkConnected(client);
			Log.i("Plus", "default account " + LocalAccount.email() + " cleared");
		}

		public String getAccountName(GoogleApiClient client) {
			checkConnected(client);
			return LocalAccount.email();
		}
	}

	public static final class People {
		private People() {
		}

		/** The signed-in person; its image URL carries a size parameter as Google's does. */
		public Person getCurrentPerson(GoogleApiClient client) {
			checkConnected(client);
			String image = Uri.parse(LocalAccount.photoUrl()).buildUpon().appendQueryParameter("sz", "50").build().toString();
			return new Person(LocalAccount.id(), image, LocalAccount.firstName(), LocalAccount.lastName());
		}
	}
}
