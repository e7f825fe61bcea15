// Stand-in for the Facebook SDK's Profile (com.facebook): the local account's profile once the
// stand-in sign-in has run; setting the current profile tells every ProfileTracker.
package com.facebook;

import android.net.Uri;

public final class Profile {
	private static Profile current;

	private final String id;
	private final String firstName;
	private final String lastName;
	private final Uri pictureUri;

	public Profile(String id, String firstName, String lastName, Uri pictureUri) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.pictureUri = pictureUri;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old;
		synchronized (Profile.class) {
			old = current;
			current = profile;
		}
		if (old != null || profile != null) {
			ProfileTracker.profileChanged(old, profile);
		}
	}

	/** The account's picture asked for at width x height pixels. */
	public Uri getProfilePictureUri(int width, int height) {
		return pictureUri.buildUpon().appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height)).build();
	}

	@Override
	public String toString() {
		return "Profile{" + id + ", " + firstName + " " + lastName + "}";
	}
}
