// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging): register() gives this
// install's registration token, generated once (random UUID) and kept in the app's private preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = "gcm-" + UUID.randomUUID();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
