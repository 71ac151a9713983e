/*
 * Callback for adapter item clicks, passing an int tag and the clicked item's data.
 */
package com.talrivik.tosingpk.module.base;

public interface AdapterCommonListener<T> {
    void click(int tag, T data);
}
