/*
 * Stand-in for the GCM client library's InstanceID (play-services-gcm is not served), written
 * from this app's use of it: getToken gives this installation's token, made once and kept in the
 * app's own preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID
{
	private final SharedPreferences store;

	private InstanceID(Context context)
	{
		store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID(context.getApplicationContext());
	}

	public synchronized String getToken(String authorizedEntity, String scope) throws IOException
	{
		String token = store.getString("token", null);
		if (token == null)
		{
			token = UUID.randomUUID().toString();
			store.edit().putString("token", token).commit();
		}
		return token;
	}
}
