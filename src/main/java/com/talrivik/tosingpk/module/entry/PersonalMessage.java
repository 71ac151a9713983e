/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * A personal message; the code reads none of its members.
 */
public class PersonalMessage {
}
