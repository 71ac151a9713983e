/*
 * Callback for adapter list events, passing a tag, an operation code and the item data.
 */
package com.talrivik.tosingpk.module.base;

public interface AdapterListListener<T> {
    void click(int tag, int operation, T data);
}
