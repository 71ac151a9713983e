package com.talrivik.tosingpk.module.ui.personal.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.common.utils.SharedPrefManager;
import com.talrivik.tosingpk.module.base.BaseApplication;
import com.talrivik.tosingpk.module.entry.User;
import com.talrivik.tosingpk.module.ui.pkmap.AccountDetailActivity;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account, the purse and the screens it opens: recharge, red packet, refund, VIP rights. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final StandInServer server = AppRun.server();
    /**
     * The server's record of user 10001. Setting a property here changes what the server answers,
     * and reading one shows what a request wrote.
     */
    private final JsonObject lin = server.find("users", "userId", "10001");
    /**
     * Snapshot of that user's flowerQuantity, taken before each test. Restore writes it back, and
     * tests use it as the baseline when checking that a flow left the count unchanged.
     */
    private int flowers;
    /**
     * Number of purse rows before the test. Rows a test adds land at this index and above, which
     * is where the red packet test looks for its new row and where restore starts trimming.
     */
    private int purseRows;

    @Before
    public void signIn() {
        // Taken before the test changes anything, so restore can return the server to it.
        flowers = lin.get("flowerQuantity").getAsInt();
        purseRows = server.list("wallet").size();
        AppRun.signIn("10001");
    }

    @After
    public void restore() {
        // Offline tests leave this flag set; clearing it keeps the next test online.
        server.offline = false;
        lin.addProperty("flowerQuantity", flowers);
        // Reset to a fixed 1 rather than a snapshot, because the tests that never set redBalance
        // expect it to read 1.
        lin.addProperty("redBalance", 1);
        // Removing at index purseRows on each pass drops the added rows until only the original
        // ones remain; with two added rows the loop runs twice.
        while (server.list("wallet").size() > purseRows) {
            server.list("wallet").remove(purseRows);
        }
    }

    /**
     * Puts a user straight into the application, skipping AppRun.signIn, with ids the tests expect
     * the server to refuse. Requests then come back with the server's "Not signed in" message.
     */
    private static void signInUnknown() {
        BaseApplication.setUser(new Gson().fromJson("{\"id\":\"99\",\"userId\":\"99999\",\"openId\":\"open99999\"}", User.class));
    }

    private static boolean toasted(String text) {
        // Polls for up to 5000 ms until the latest toast equals the text. Only the most recent
        // toast counts, so a later toast shown over it makes the check fail.
        return AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static String str(int id) {
        // Resolves the id through the application's resources, so expected texts match the strings
        // the screens themselves use.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity open(Class<? extends Activity> cls) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the purse, lets its request run, taps a view and opens the screen it starts. */
    private static Activity fromPurse(int id, Class<? extends Activity> expected) throws Exception {
        Activity purse = open(MyPurseActivity.class);
        // The condition never holds, so this waits the full 300 ms, and its result is ignored.
        AppRun.waitFor(() -> false, 300);
        purse.findViewById(id).performClick();
        // The started intent is taken here and its target class is checked before the screen is
        // opened.
        Intent next = AppRun.nextStarted(2000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id does not name a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountStoresTheWalletAndOpensThePurse() throws Exception {
        // Setting 33 on the server record controls what the account request returns.
        lin.addProperty("flowerQuantity", 33);
        Activity account = open(MyAccountActivity.class);
        // Passes only once the account screen has stored the fetched user locally with the new
        // count of 33.
        assertTrue(AppRun.waitFor(() -> SharedPrefManager.getInstance().getUserFromLocal().getFlowerQuantity() == 33, 5000));
        assertEquals(str(R.string.my_purse), text(account, R.id.tv_quchangbi_value));
        account.findViewById(R.id.account_my_purse).performClick();
        assertEquals(MyPurseActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void accountShowsTheServersRefusal() throws Exception {
        signInUnknown();
        open(MyAccountActivity.class);
        // The server's own refusal text is what the toast must show.
        assertTrue(toasted("Not signed in"));
    }

    @Test
    public void accountOfflineShowsNoData() throws Exception {
        server.offline = true;
        open(MyAccountActivity.class);
        // When offline, the app shows its own no-data string rather than a server message.
        assertTrue(toasted(str(R.string.get_no_data)));
    }

    @Test
    public void purseShowsDaysAndBalanceFromTheServer() throws Exception {
        lin.addProperty("flowerQuantity", 33);
        Activity purse = open(MyPurseActivity.class);
        // The same flowerQuantity of 33 appears both as the balance in yuan and, on the next line,
        // as the day count.
        assertTrue(AppRun.waitFor(() -> text(purse, R.id.tv_balance_value).equals("33" + str(R.string.yuan)), 5000));
        assertEquals("33" + str(R.string.day), text(purse, R.id.tv_days_value));
        // For this user the row for viewing the deposit is shown and the row for recharging the
        // deposit is hidden.
        assertEquals(View.VISIBLE, purse.findViewById(R.id.ll_look_security_deposit).getVisibility());
        assertEquals(View.GONE, purse.findViewById(R.id.ll_recharge_security_deposit).getVisibility());
        assertTrue(purse.findViewById(R.id.tv_recharge).isShown());
        assertEquals(str(R.string.recharge_title), text(purse, R.id.tv_recharge));
        assertTrue(purse.findViewById(R.id.tv_recharge_refund).isShown());
    }

    @Test
    public void purseShowsTheServersRefusal() throws Exception {
        signInUnknown();
        open(MyPurseActivity.class);
        assertTrue(toasted("Not signed in"));
    }

    @Test
    public void purseOfflineShowsNoData() throws Exception {
        server.offline = true;
        open(MyPurseActivity.class);
        assertTrue(toasted(str(R.string.get_no_data)));
    }

    @Test
    public void rechargeOrdersAndWeChatLeavesItUnpaid() throws Exception {
        // Order count before the tap; the new order is expected at exactly this index.
        int orders = server.list("orders").size();
        Activity recharge = fromPurse(R.id.tv_recharge, RechargeActivity.class);
        ((ViewGroup) recharge.findViewById(R.id.recharge_items)).getChildAt(0).performClick();
        // The unpaid toast means the order exists but payment never completed.
        assertTrue(toasted(str(R.string.recharge_unpaid)));
        JsonObject order = server.list("orders").get(orders).getAsJsonObject();
        // The first recharge item creates a "qcb" order with a count of 10, and its order number
        // is kept in BaseApplication.orderId.
        assertEquals("qcb", order.get("kind").getAsString());
        assertEquals(10, order.get("count").getAsInt());
        assertEquals("unpaid", order.get("state").getAsString());
        assertEquals(order.get("orderNo").getAsString(), BaseApplication.orderId);
        // An unpaid order adds no flowers.
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
    }

    @Test
    public void flowersOrderFromMyFlowersIsLeftUnpaid() throws Exception {
        int orders = server.list("orders").size();
        Activity mine = open(MyFlowerActivity.class);
        // The count text is the flower number followed by a one-character suffix.
        assertEquals(flowers + "朵", text(mine, R.id.tv_flower_count));
        mine.findViewById(R.id.flower_get1_ll).performClick();
        Activity buy = AppRun.open(AppRun.nextStarted(2000));
        assertTrue(buy instanceof RechargeFlowerActivity);
        ((ViewGroup) buy.findViewById(R.id.recharge_items)).getChildAt(0).performClick();
        assertTrue(toasted(str(R.string.recharge_unpaid)));
        JsonObject order = server.list("orders").get(orders).getAsJsonObject();
        assertEquals("flower", order.get("kind").getAsString());
        // The first flower item orders a count of 9.
        assertEquals(9, order.get("count").getAsInt());
        assertEquals("unpaid", order.get("state").getAsString());
    }

    @Test
    public void myFlowersOpensSignedOut() throws Exception {
        // Both the stored user and the signed-in user are cleared, so the screen opens with no
        // user at all. The test only checks that the count view is still shown.
        SharedPrefManager.getInstance().saveUserToLocal(null);
        AppRun.signOut();
        Activity mine = open(MyFlowerActivity.class);
        assertTrue(mine.findViewById(R.id.tv_flower_count).isShown());
    }

    @Test
    public void rechargeShowsTheServersRefusal() throws Exception {
        signInUnknown();
        // Opens the months recharge screen directly instead of going through the purse.
        Activity recharge = open(RechargeMonthsActivity.class);
        ((ViewGroup) recharge.findViewById(R.id.recharge_items)).getChildAt(0).performClick();
        assertTrue(toasted("Not signed in"));
    }

    @Test
    public void rechargeOfflineShowsNoData() throws Exception {
        Activity recharge = open(PayDepositActivity.class);
        // Offline is switched on after opening, so the screen loads and only the request from the
        // tap fails.
        server.offline = true;
        ((ViewGroup) recharge.findViewById(R.id.recharge_items)).getChildAt(0).performClick();
        assertTrue(toasted(str(R.string.get_no_data)));
    }

    @Test
    public void redPacketSendsTheWholeBalanceToThePurse() throws Exception {
        // With 7 on the server the label reads 7.0, because the balance is shown as a decimal.
        // After sending everything, the server's redBalance is 0, flowers rise by 7 and one purse
        // row with the remark "Red packet" is appended at index purseRows.
        lin.addProperty("redBalance", 7);
        Activity red = fromPurse(R.id.ll_my_purse_all, RedPacketActivity.class);
        assertEquals("红包余额：7.0" + str(R.string.yuan), text(red, R.id.tv_read_packet_balance));
        red.findViewById(R.id.bt_send_all).performClick();
        assertTrue(toasted("Red packet sent to your purse"));
        assertEquals("红包余额：0.0" + str(R.string.yuan), text(red, R.id.tv_read_packet_balance));
        assertEquals(0, lin.get("redBalance").getAsInt());
        assertEquals(flowers + 7, lin.get("flowerQuantity").getAsInt());
        assertEquals("Red packet", server.list("wallet").get(purseRows).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void redPacketShowsTheServersRefusal() throws Exception {
        // The server holds 0 while the intent claims 1.0, so the screen lets the send go ahead and
        // the server's refusal is what shows. The flower count must not change.
        lin.addProperty("redBalance", 0);
        Activity red = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class).putExtra("redBalance", 1.0));
        red.findViewById(R.id.bt_send_all).performClick();
        assertTrue(toasted("No red packet balance"));
        assertEquals(flowers, lin.get("flowerQuantity").getAsInt());
    }

    @Test
    public void redPacketWithNothingToSendSendsNothing() throws Exception {
        // Opened without a redBalance extra, the screen refuses on the device with its own toast.
        Activity red = open(RedPacketActivity.class);
        red.findViewById(R.id.bt_send_all).performClick();
        assertTrue(toasted("不可操作"));
        // Waits 500 ms so that any request that went out would have landed before redBalance is
        // checked against the 1 that restore leaves.
        AppRun.waitFor(() -> false, 500);
        assertEquals(1, lin.get("redBalance").getAsInt());
    }

    @Test
    public void redPacketOfflineShowsTheNetworkError() throws Exception {
        // The extra of 1.0 lets the screen send, and offline is switched on only after the screen
        // opens.
        Activity red = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), RedPacketActivity.class).putExtra("redBalance", 1.0));
        server.offline = true;
        red.findViewById(R.id.bt_send_all).performClick();
        assertTrue(toasted("联网登录出现网络异常错误"));
        assertEquals(1, lin.get("redBalance").getAsInt());
    }

    @Test
    public void refundWithNoBalanceIsRefused() throws Exception {
        Activity refund = fromPurse(R.id.tv_recharge_refund, ReimbursementActivity.class);
        // The label is the value_balance string, then 0.0, then the yuan string, so this user has
        // nothing to refund.
        assertEquals(str(R.string.value_balance) + "0.0" + str(R.string.yuan), text(refund, R.id.tv_balance_value));
        refund.findViewById(R.id.bt_send_all).performClick();
        assertTrue(toasted("申请退款失败"));
    }

    @Test
    public void refundOfflineShowsTheNetworkError() throws Exception {
        server.offline = true;
        // Going offline before the screen opens is enough to produce the network error toast, so
        // the refund screen fails on its first request.
        open(ReimbursementActivity.class);
        assertTrue(toasted("联网登录出现网络异常错误"));
    }

    @Test
    public void vipRightsListAndTheRefundLeadsToRefundSuccess() throws Exception {
        Activity vip = fromPurse(R.id.tv_look_detail, VipEquityActivity.class);
        ListView list = vip.findViewById(R.id.lv_host_list);
        // Waits until the adapter holds the server's two rights before reading the second one.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals("A VIP badge on your works", ((com.talrivik.tosingpk.module.entry.VipRight) list.getAdapter().getItem(1)).getContent());
        vip.findViewById(R.id.bt_send_all).performClick();
        // The tap opens a confirmation dialog, which is taken here as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(str(R.string.equity_refunds_title)));
        // Clicking the dialog's confirm text must start the refund-success screen.
        clickText(dialog.getWindow().getDecorView(), str(R.string.refunds_sure));
        assertEquals(RefundSuccActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void vipRightsOfflineShowsTheNetworkError() throws Exception {
        server.offline = true;
        open(VipEquityActivity.class);
        assertTrue(toasted("联网登录出现网络异常错误"));
    }

    @Test
    public void refundSuccessLeadsToTheDetailAndThePurse() throws Exception {
        // From the success screen, one control starts the account detail screen and the other
        // starts the purse.
        Activity done = open(RefundSuccActivity.class);
        done.findViewById(R.id.tv_purse_detail).performClick();
        assertEquals(AccountDetailActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
        done.findViewById(R.id.bt_send_all).performClick();
        assertEquals(MyPurseActivity.class.getName(), AppRun.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void refundSuccessOfflineShowsTheNetworkError() throws Exception {
        server.offline = true;
        open(RefundSuccActivity.class);
        assertTrue(toasted("联网登录出现网络异常错误"));
    }

    private static void clickText(View root, String text) {
        // Walks the view tree depth first and clicks every TextView whose text matches and that
        // has a click listener. It does not stop at the first match, and a label with the same
        // text but no listener is skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.hasOnClickListeners()) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
