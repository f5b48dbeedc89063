/*
 * Callbacks that WebServiceCallTask invokes around its background work: pre-call, progress, the
 * call itself, then post-call with its result.
 */
package com.dorvotia.push;

public interface WebServiceCallDelegate
{
	void onPreCall();
	void onPostCall(Object result);
	void onProgressUpdate(Integer... params);
	Object onMethodCall(Object... params);
}
