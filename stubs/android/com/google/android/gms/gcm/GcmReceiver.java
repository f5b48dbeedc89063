/*
 * Stand-in for the GCM client library's GcmReceiver (play-services-gcm is not served), written
 * from this app's use of it: it hands each push broadcast on to the app's own listener service.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GcmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent query = new Intent(intent.getAction()).setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
		if (services.isEmpty())
			return;
		Intent message = new Intent(intent);
		message.setComponent(new ComponentName(context, services.get(0).serviceInfo.name));
		context.startService(message);
	}
}
