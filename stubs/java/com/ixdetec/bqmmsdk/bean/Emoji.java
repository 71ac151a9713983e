/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): a big emoji face. The stand-in
 * keyboard offers no faces, so none is ever made.
 */
package com.ixdetec.bqmmsdk.bean;

public class Emoji {
}
