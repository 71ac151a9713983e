/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.talrivik.tosingpk.module.jpush;

public class SetJushTag {
}
