// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which no registry serves here.
// register() makes the registration id on the device: a random UUID kept in the SharedPreferences
// file "gcm_standin", so every later call gives the same id. getMessageType() reads the delivered
// intent's "message_type" extra (a plain message has none).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String PREFERENCES = "gcm_standin";
	private static final String REGISTRATION_ID = "registration_id";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			if (!preferences.edit().putString(REGISTRATION_ID, id).commit()) {
				throw new IOException("SERVICE_NOT_AVAILABLE");
			}
		}
		Log.i("GoogleCloudMessaging", "registered " + id + " for sender " + senderIds[0]);
		return id;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
