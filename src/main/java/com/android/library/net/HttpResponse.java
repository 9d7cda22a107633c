/*
 * Holds one server answer as raw bytes, with the status and the caller's request code. getBodyText
 * decodes the bytes as UTF-8 and gives null when execute got no answer.
 */
package com.android.library.net;

import java.nio.charset.StandardCharsets;

/**
 * One answer of the ad server: the request code that it was sent with, the HTTP status (-1 when
 * no answer came) and the body.
 */
public final class HttpResponse {

    public final int requestCode;
    public final int status;
    final byte[] body;

    HttpResponse(int requestCode, int status, byte[] body) {
        this.requestCode = requestCode;
        this.status = status;
        this.body = body;
    }

    public String getBodyText() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
