/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): a raw server reply:
 * a() the HTTP status code, b() its message, c() the body text.
 */
package com.ixdetec.sop.api.models;

public class b {
    private final int code;
    private final String message;
    private final String body;

    public b(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public String c() {
        return body;
    }
}
