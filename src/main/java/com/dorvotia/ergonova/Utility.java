package com.dorvotia.ergonova;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class Utility
{
	/**
	 * Opens the address in the browser, started from the given page.
	 */
	public static void openURL(Fragment fragment, String url)
	{
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
