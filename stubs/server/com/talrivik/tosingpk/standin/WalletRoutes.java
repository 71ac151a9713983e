/*
 * Part of the backend server stand-in: the paths of wallet, flowers, details, red packet, refund, VIP, orders.
 */
package com.talrivik.tosingpk.standin;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
