/*
 * Part of the backend server stand-in: the paths of song downloads, work uploads (OSS) and animated images.
 */
package com.talrivik.tosingpk.standin;

final class TransferRoutes {

    private TransferRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
