/*
 * Part of the backend server stand-in: the paths of comments, replies, rankings, reports and the emoji tip.
 */
package com.talrivik.tosingpk.standin;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
