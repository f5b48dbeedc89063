/*
 * Sends two GET calls to a web service, validate_user.php and validate_code.php, through one
 * process-wide Volley queue. Each call builds its query string, queues a StringRequest and passes
 * the result to every registered listener. Success passes the body with a null error; failure
 * passes a null body with the error. Listeners should be added before a call, because Volley
 * delivers the result later, on the main thread.
 */
package com.dorvotia.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WSHandler {

    public interface WSHandlerListener {
        void onCodeValidated(String response, Exception error);
        void onLoginPerformed(String response, Exception error);
    }

    protected Context context;
    /**
     * Listeners are only ever added, never removed, and each receives every result from this
     * instance.
     */
    private ArrayList<WSHandlerListener> listeners;

    /**
     * The web service's base address. The system property ergonova.service points it elsewhere,
     * such as at the stand-in in stubs/ on this machine.
     */
    private static String serviceBase(){
        return System.getProperty("ergonova.service", "https://service.example/push/");
    }

    /**
     * One request queue for the whole app. Its dispatcher threads live as long as the process, so
     * the calls share it instead of each starting its own.
     */
    private static RequestQueue sharedQueue;

    private static synchronized RequestQueue sharedQueue(Context context){
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sharedQueue;
    }

    public WSHandler(Context context){
        listeners = new ArrayList<WSHandlerListener>();
        this.context = context;
    }

    public void addListener(WSHandlerListener listener){
        listeners.add(listener);
    }

    // VALIDATE USER

    public void performLogin(String userName, String code, String token){

        try {

            // For user "a b", code "12" and token "t", the URL ends
            // "validate_user.php?user_name=a+b&code=12&os=2&token=t", since URLEncoder turns
            // spaces into "+".
            String url = serviceBase() + "validate_user.php";
            url += "?user_name=" + URLEncoder.encode(userName, "utf-8");
            url += "&code=" + URLEncoder.encode(code, "utf-8");
            url += "&os=2";
            url += "&token=" + URLEncoder.encode(token, "utf-8");

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The response body is logged at error level on every success.
                    Log.e("HttpResponse", response);
                    for (WSHandlerListener listener : listeners) {
                        listener.onLoginPerformed(response, null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // String.valueOf guards against getLocalizedMessage returning null.
                    Log.e("HttpResponse", String.valueOf(error.getLocalizedMessage()));
                    for (WSHandlerListener listener : listeners) {
                        listener.onLoginPerformed(null, error);
                    }
                }
            });

            RequestQueue requestQueue = sharedQueue(context);
            requestQueue.add(strReq);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            for (WSHandlerListener listener : listeners) {
                listener.onLoginPerformed(null, e);
            }
        }
    }


    // VALIDATE CODE
    public void validateCode(String code){

        String url = serviceBase() + "validate_code.php";
        // Uri.encode encodes spaces as "%20", not "+", so code "a b" gives
        // "validate_code.php?&code=a%20b".
        url += "?&code=" + Uri.encode(code);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("HttpResponse", response);
                for (WSHandlerListener listener : listeners) {
                    listener.onCodeValidated(response, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpResponse", String.valueOf(error.getLocalizedMessage()));
                for (WSHandlerListener listener : listeners) {
                    listener.onCodeValidated(null, error);
                }
            }
        });

        // Both calls share the same queue, so requests are dispatched by the same Volley worker
        // threads.
        RequestQueue requestQueue = sharedQueue(context);
        requestQueue.add(strReq);
    }

    private static String callWS(String url) {
        return null;
    }
}
