/*
 * Runs a delegate's onMethodCall on an AsyncTask background thread and forwards the pre-call,
 * progress and result callbacks to the same delegate.
 */
package com.dorvotia.push;

import android.os.AsyncTask;

public class WebServiceCallTask extends AsyncTask<Object, Integer, Object> 
{	
	private WebServiceCallDelegate mDelegate;	
	
	public AsyncTask<?, ?, ?> execute(WebServiceCallDelegate delegate, Object... params)
	{		
		// The delegate is stored before super.execute because onPreExecute runs inside that call,
		// on the calling thread, and reads it.
		mDelegate = delegate;		
		return super.execute(params);
	}
	
	@Override
	protected void onPreExecute()
	{
		mDelegate.onPreCall();
	}
	   	 
	@Override
	protected void onProgressUpdate(Integer... progress)
	{		
		mDelegate.onProgressUpdate(progress);
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		// A single progress value of 1 is published before the call, so progress acts as a start
		// signal rather than a percentage.
		publishProgress(1);		
		return mDelegate.onMethodCall(params);
	}    	 
	 
	@Override
	protected void onPostExecute(Object result) 
	{		 
		mDelegate.onPostCall(result);

	}
}
