/*
 * Exposes this package's custom permission name as a string constant.
 */
package com.talrivik.tosingpk;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.talrivik.tosingpk.permission.JPUSH_MESSAGE";
    }
}
