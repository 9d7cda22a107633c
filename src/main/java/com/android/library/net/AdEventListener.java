/*
 * Lets HttpManager report how each request ended: a 200 answer; any other status or no answer; or
 * a cancel through cancelTasksOf, which passes a null response.
 */
package com.android.library.net;

/**
 * The outcome of an ad server request, delivered on the main thread by CallbackHandler.
 */
public interface AdEventListener {

    void onRequestFailed(HttpResponse response);

    void onResponseReceived(HttpResponse response);

    void onRequestCancelled(HttpResponse response);
}
