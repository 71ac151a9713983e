/*
 * Plain data holder.
 */
package com.talrivik.tosingpk.module.entry;

/**
 * A reply to a comment; only its result type is named by the code.
 */
public class CommentReply {

    public static class ResultsBean {
    }
}
