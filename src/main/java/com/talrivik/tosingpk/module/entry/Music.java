/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

/**
 * A piece of music held by LocalMusic; the code reads none of its members.
 */
public class Music implements Serializable {
}
