/*
 * Stand-in for the emoji SDK's server API layer (not served by any registry): a parsed response:
 * the reply's status code and message, and the data read from its body (c()).
 */
package com.ixdetec.sop.api.models;

public class a<T> {
    private int code;
    private String message;
    private T data;

    public void a(int code) {
        this.code = code;
    }

    public void a(String message) {
        this.message = message;
    }

    public void a(T data) {
        this.data = data;
    }

    public T c() {
        return data;
    }
}
