/*
 * Registers the Google Cloud Messaging broadcast receiver, with all behaviour inherited unchanged
 * from GcmReceiver.
 */
package com.dorvotia.push;

import com.google.android.gms.gcm.GcmReceiver;

public class MyGCMReceiver extends GcmReceiver
{
}
