/*
 * Serializable type holding one private phone string, with no accessors.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

public class Entry implements Serializable{
    private String phone;
}
