/*
 * Part of the backend server stand-in: the paths of wallet, flowers, details, red packet, refund, VIP, orders.
 * State lists: "orders" (orderNo, userId, kind "qcb"/"flower", count, fee, state unpaid/paid/failed/cancelled;
 * only a test sets "paid"),
 * "flowers" (a user's flower account: userId, type 1 in / 2 out, amount, total before it, remark, createDate;
 * a flower sent on a work is a type 2 row of its sender with originalId and originalUserId), "wallet" (purse
 * rows: userId, score, curSum, remark, createDate), "borrows" (borrow and return rows, the same keys),
 * "vipRights" (img, content); and the users' "redBalance".
 */
package com.talrivik.tosingpk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("personal/getWallet", req -> userReply(s, req.get("userId")));
        s.route("personal/getWalletDetail", req -> userReply(s, req.get("userId")));
        s.route("personal/getVipRights", req -> s.find("users", "userId", req.get("userId")) == null
                ? signedOut() : StandInServer.ok(s.list("vipRights")));
        s.route("personal/getWaterList", req -> s.find("users", "userId", req.get("userId")) == null
                ? signedOut() : detailPage(rowsOf(s, "wallet", req.get("userId")), req.get("pageNumber")));
        s.route("home/xhList.do", req -> {
            JsonObject user = s.find("users", "id", req.get("id"));
            return user == null ? signedOut()
                    : detailPage(rowsOf(s, "borrows", user.get("userId").getAsString()), req.get("curPage"));
        });
        s.route("personal/getFlowerDetail", req -> s.find("users", "userId", req.get("userId")) == null
                ? signedOut() : Routes.page(rowsOf(s, "flowers", req.get("userId")), req));
        s.route("personal/redRecharge", req -> {
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (user == null) {
                return signedOut();
            }
            int red = user.has("redBalance") ? user.get("redBalance").getAsInt() : 0;
            if (red <= 0) {
                return StandInServer.fail(1, "No red packet balance");
            }
            user.addProperty("redBalance", 0);
            walletRow(s, user, red, "Red packet");
            JsonObject reply = StandInServer.ok(null);
            reply.addProperty("msg", "Red packet sent to your purse");
            return reply;
        });
        s.route("pay/weixPay.do", req -> order(s, req.get("vipId"), "qcb", req.get("qcbnum"), req.get("totalFee")));
        s.route("weixin/orderWxPay", req -> order(s, req.get("userId"), "flower", req.get("flowerQuantity"), req.get("totalMoney")));
        // The app's report of a WeChat pay result: state 0 paid, 1 failed, 2 cancelled. The report is
        // no proof of payment and there is no payment service here, so only a test marks an order paid
        // (in this state); a failure or cancel of an unpaid order is recorded.
        s.route("alipay/payResult", req -> {
            JsonObject order = s.find("orders", "orderNo", req.get("orderNo"));
            JsonObject user = s.find("users", "userId", req.get("userId"));
            if (order == null || user == null || !order.get("userId").getAsString().equals(req.get("userId"))) {
                return StandInServer.fail(1, "No such order");
            }
            if ("paid".equals(order.get("state").getAsString())) {
                JsonObject data = new JsonObject();
                data.addProperty("qcbsum", user.get("flowerQuantity").getAsInt());
                return StandInServer.ok(data);
            }
            if (!"unpaid".equals(order.get("state").getAsString())) {
                return StandInServer.fail(1, "The order is closed");
            }
            if (!"0".equals(req.get("state"))) {
                order.addProperty("state", "1".equals(req.get("state")) ? "failed" : "cancelled");
            }
            return StandInServer.fail(1, "The order was not paid");
        });
    }

    private static JsonObject signedOut() {
        return StandInServer.fail(2, "Not signed in");
    }

    private static JsonObject userReply(StandInServer s, String userId) {
        JsonObject user = s.find("users", "userId", userId);
        return user == null ? signedOut() : StandInServer.ok(Routes.publicUser(user));
    }

    /** The user's rows of a list, newest first. */
    private static JsonArray rowsOf(StandInServer s, String list, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list(list)) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                rows.add(e);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return newest;
    }

    /** One page of ten rows as {"curPage", "total", "last", "results"}. */
    private static JsonObject detailPage(JsonArray rows, String pageNumber) {
        int page = pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            results.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("curPage", page);
        data.addProperty("total", rows.size());
        data.addProperty("last", page * 10 >= rows.size());
        data.add("results", results);
        return StandInServer.ok(data);
    }

    private static JsonObject order(StandInServer s, String userId, String kind, String count, String fee) {
        if (s.find("users", "userId", userId) == null) {
            return signedOut();
        }
        if (!count.matches("[1-9][0-9]*") || !fee.matches("[1-9][0-9]*")) {
            return StandInServer.fail(1, "Wrong amount");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "WX" + (1000 + s.list("orders").size()));
        order.addProperty("prepayid", "prepay" + (1000 + s.list("orders").size()));
        order.addProperty("userId", userId);
        order.addProperty("kind", kind);
        order.addProperty("count", Integer.parseInt(count));
        order.addProperty("fee", Integer.parseInt(fee));
        order.addProperty("state", "unpaid");
        s.list("orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", order.get("orderNo").getAsString());
        data.addProperty("prepayid", order.get("prepayid").getAsString());
        data.addProperty("qcbsum", 0);
        return StandInServer.ok(data);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** Adds to the user's purse (counted in flowers, as the app shows it), with a row of the purse. */
    private static void walletRow(StandInServer s, JsonObject user, int amount, String remark) {
        int after = user.get("flowerQuantity").getAsInt() + amount;
        user.addProperty("flowerQuantity", after);
        JsonObject row = new JsonObject();
        row.addProperty("userId", user.get("userId").getAsString());
        row.addProperty("score", "+" + amount);
        row.addProperty("curSum", String.valueOf(after));
        row.addProperty("remark", remark);
        row.addProperty("createDate", now());
        s.list("wallet").add(row);
    }
}
