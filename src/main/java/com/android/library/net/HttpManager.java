/*
 * Posts JSON to the ad server on the shared executor and routes the answer back to the main thread
 * through a CallbackHandler. sendRequestWithCode records the handler's generation before it
 * submits. execute does the blocking POST on a worker thread. The posted runnable compares the
 * generation again, so a cancelTasksOf call in between drops the answer. The caller's request code
 * passes unchanged into the HttpResponse.
 */
package com.android.library.net;

import com.android.library.ActionKeys;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests to the ad server: POST {server}/{action} with a JSON body. The server's address
 * is the system property adserver.url (for example http://127.0.0.1:8080).
 */
public final class HttpManager {

    public static final String SERVER_URL_PROPERTY = "adserver.url";

    static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * Runs the request on the shared executor and reports it to the handler's listener on the main
     * thread: onResponseReceived for HTTP 200, onRequestFailed otherwise. Call on the main thread.
     */
    public void sendRequestWithCode(final String action, final String body, final CallbackHandler handler, final int code) {
        // Read before submitting. If cancelTasksOf raises the generation before the answer is
        // posted, the check below no longer matches and the listener hears nothing.
        final int generation = handler.generation;
        handler.pending++;
        ActionKeys.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = execute(action, body, code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != handler.generation) {
                            return;
                        }
                        // Lowered only for answers that get delivered. A cancel resets pending to
                        // 0 itself, so a cancelled answer must return before this line or pending
                        // would go below zero.
                        handler.pending--;
                        // Only exactly 200 counts as success. Any other status, including -1 when
                        // execute caught an error, goes to onRequestFailed.
                        if (response.status == HttpURLConnection.HTTP_OK) {
                            handler.listener.onResponseReceived(response);
                        } else {
                            handler.listener.onRequestFailed(response);
                        }
                    }
                });
            }
        });
    }

    static HttpResponse execute(String action, String body, int code) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty(SERVER_URL_PROPERTY) + "/" + action).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Statuses of 400 and above put the body on the error stream, which can be null; the
            // loop checks for that.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new HttpResponse(code, status, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, timeouts included, becomes status -1 with no body.
            return new HttpResponse(code, -1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Drops the handler's pending requests, which then report onRequestCancelled instead of their
     * outcome. Call on the main thread.
     */
    public static void cancelTasksOf(CallbackHandler handler) {
        // Raising the generation cuts off every answer still in flight, even when pending is
        // already 0.
        handler.generation++;
        // onRequestCancelled fires once per cancel, with a null response, and only when a request
        // was pending.
        if (handler.pending > 0) {
            handler.pending = 0;
            handler.listener.onRequestCancelled(null);
        }
    }
}
