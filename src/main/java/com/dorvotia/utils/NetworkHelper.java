/*
 * Reports whether any network entry whose type name is WIFI or MOBILE is currently connected;
 * entries of other types are ignored.
 */
package com.dorvotia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connMgr.getAllNetworkInfo();
        boolean hasWifi = false;
        boolean hasNetwork = false;
        for(NetworkInfo ni : info){

            // Type names are compared case-insensitively, so "wifi" and "WIFI" both match.
            if(ni.getTypeName().equalsIgnoreCase("WIFI"))
                if(ni.isConnected())
                    hasWifi = true;
            if(ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if(ni.isConnected())
                    hasNetwork = true;
        }
        return hasWifi || hasNetwork;
    }

}
