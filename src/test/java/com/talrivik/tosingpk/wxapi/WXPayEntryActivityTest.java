/*
 * Robolectric tests for how WXPayEntryActivity answers a WeChat pay result. Before each test, user
 * 10001 is signed in and the first child of RechargeFlowerActivity's recharge_items list is
 * clicked. The test then waits for BaseApplication.orderId to be filled and takes the order row
 * that the click appended on AppRun.server(). Each test builds the pay screen and passes onResp a
 * PayResp carrying one error code. It then checks the toast, that the screen finishes, the order's
 * state and the user's flowers, and restore puts the offline flag, flower count and flowers list
 * back.
 */
package com.talrivik.tosingpk.wxapi;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.ui.personal.account.RechargeFlowerActivity;
import com.talrivik.tosingpk.standin.StandInServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The WeChat pay result screen. With no WeChat here no result ever comes; these tests hand it one
 * (paid, cancelled, failed) for an order made on the flower recharge screen. Only the stand-in's
 * state makes an order paid, and only a test sets it there.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final StandInServer server = AppRun.server();
    /**
     * The user row for 10001; the tests read and change it directly, so they rely on it being the
     * object the server itself keeps.
     */
    private final JsonObject lin = server.find("users", "userId", "10001");
    private int flowers;
    private int flowerRows;
    private JsonObject order;

    @Before
    public void orderNineFlowers() throws Exception {
        // Recorded before any test changes them, so restore can return the count and trim the
        // flowers list to these values.
        flowers = lin.get("flowerQuantity").getAsInt();
        flowerRows = server.list("flowers").size();
        AppRun.signIn("10001");
        // Cleared so that the wait below is met only by the id of the order this click makes, not
        // by one left from an earlier test.
        BaseApplication.orderId = "";
        // Counted before the click, so the order appended by it sits at this index when it is read
        // back after the wait.
        int orders = server.list("orders").size();
        ((ViewGroup) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), RechargeFlowerActivity.class))
                .findViewById(R.id.recharge_items)).getChildAt(0).performClick();
        // Polls for up to 5000 ms and fails setup if no order id arrives in that time.
        assertTrue(AppRun.waitFor(() -> !BaseApplication.orderId.isEmpty(), 5000));
        order = server.list("orders").get(orders).getAsJsonObject();
    }

    @After
    public void restore() {
        // Only unreachableServerLeavesTheOrderUnpaid sets offline; leaving it on would keep later
        // tests from reaching the server.
        server.offline = false;
        lin.addProperty("flowerQuantity", flowers);
        // Removes every row appended past the recorded count, always at index flowerRows: with 3
        // rows recorded and 5 present, index 3 is removed twice.
        while (server.list("flowers").size() > flowerRows) {
            server.list("flowers").remove(flowerRows);
        }
    }

    private static WXPayEntryActivity answer(int errCode) {
        // setup() takes the screen through create, start and resume, so onResp meets it in the
        // state it has when WeChat calls back.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        screen.onResp(resp);
        return screen;
    }

    @Test
    public void orderPaidInTheServersStateUpdatesTheFlowers() {
        // Only the test can mark an order paid, so both the order state and the user's count are
        // set here before the screen asks the server.
        order.addProperty("state", "paid");
        lin.addProperty("flowerQuantity", flowers + 9);
        WXPayEntryActivity screen = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        // Read from the app's user object, so this passes only if the paid path fetched the new
        // count from the server.
        assertEquals(flowers + 9, BaseApplication.getUser_2().getFlowerQuantity());
    }

    @Test
    public void paidReportAloneLeavesTheOrderUnpaid() {
        // ERR_OK while the server still holds the order as unpaid: the report alone must not add
        // flowers or flower rows.
        WXPayEntryActivity screen = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(AppRun.waitFor(() -> "The order was not paid".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(screen.isFinishing());
        assertEquals("unpaid", order.get("state").getAsString());
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
        assertEquals(flowerRows, server.list("flowers").size());
    }

    @Test
    public void cancelledOrderStaysUnpaid() {
        // Kept so the check below can see that the cancel path replaces BaseApplication.tagid.
        String tag = BaseApplication.tagid;
        WXPayEntryActivity screen = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(AppRun.waitFor(() -> "The order was not paid".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(screen.isFinishing());
        assertEquals("cancelled", order.get("state").getAsString());
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
        assertNotEquals(tag, BaseApplication.tagid);
    }

    @Test
    public void failedPaymentClosesTheOrder() {
        // ERR_COMM is neither success nor a user cancel, so it takes the failure path, which marks
        // the order failed.
        answer(BaseResp.ErrCode.ERR_COMM);
        assertTrue(AppRun.waitFor(() -> "The order was not paid".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("failed", order.get("state").getAsString());
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
    }

    @Test
    public void unreachableServerLeavesTheOrderUnpaid() {
        // With the server unreachable no toast text is checked; the screen must still finish and
        // the order must stay as it was.
        server.offline = true;
        WXPayEntryActivity screen = answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(AppRun.waitFor(screen::isFinishing, 5000));
        assertEquals("unpaid", order.get("state").getAsString());
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
