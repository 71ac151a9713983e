/*
 * Declares an empty public class with no fields or methods.
 */
package com.talrivik.tosingpk.module.ui.saveutils;

public class saveutils {
}
