/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

import java.io.Serializable;

/**
 * A list item held by ListBeanNew; the code reads none of its members.
 */
public class ListBean implements Serializable {
}
