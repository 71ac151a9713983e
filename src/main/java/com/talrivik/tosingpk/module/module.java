/*
 * Declares an empty class with no members in the module package.
 */
package com.talrivik.tosingpk.module;

public class module {
}
