/*
 * Exercises the service-point screens with the sample rows they build themselves. Most tests start
 * at the account screen's treasure-detail row, wait for AccountDetailActivity to be started, and
 * open it. From there a record row leads to a popup, an exception screen or the borrow search. The
 * helper opened ties each click to the next started intent and checks which class it targets.
 * Popups are read from the application shadow's latest PopupWindow, and dialogs from ShadowDialog.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.personal.account.MyAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service-point screens, which build sample rows and call no server. The borrow and return
 * records are reached from the account's row; nothing in the app starts BorrowListConfirmActivity
 * or FeedbackActivity, so their tests open them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePointTest {

    private static Activity open(Class<? extends Activity> cls) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Takes the next intent the app started, fails unless it targets the expected class, then
     * launches that intent. A click that starts nothing, or starts a different screen, is caught
     * at this point.
     */
    private static Activity opened(Class<? extends Activity> expected) throws Exception {
        Intent next = AppRun.nextStarted(2000);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppRun.open(next);
    }

    /**
     * Signs in as user 10001 against AppRun's server and taps the account's detail row. It returns
     * the AccountDetailActivity that the tap started.
     */
    private static Activity records() throws Exception {
        AppRun.server();
        AppRun.signIn("10001");
        open(MyAccountActivity.class).findViewById(R.id.account_my_treasure_detail).performClick();
        return opened(AccountDetailActivity.class);
    }

    /**
     * The adapter must hold exactly 10 sample rows. getChildAt only indexes child views that have
     * been laid out, so the helper first waits until more than index children exist before
     * returning one.
     */
    private static View row(Activity activity, int index) {
        ListView list = activity.findViewById(R.id.account_list);
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > index, 2000));
        return list.getChildAt(index);
    }

    /**
     * Always the most recently shown popup, so a test must read it straight after the click that
     * shows it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void accountRowShowsTheBorrowAndReturnRecords() throws Exception {
        Activity detail = records();
        List<String> open = AppRun.texts(row(detail, 0));
        // Row 0 is a record still out on loan, and row 1 a returned one carrying a return time, a
        // price in 元, a place and a person; each sample field ends in its row index.
        assertTrue(open.containsAll(Arrays.asList("1234567A0", "中国0", "人啊0", "device0")));
        List<String> returned = AppRun.texts(row(detail, 1));
        assertTrue(returned.containsAll(Arrays.asList("1234567A1", "10-28 11:11", "60元", "中国广州1", "张三1")));
        detail.findViewById(R.id.back_last).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void recordMoreInfoOpensAndClosesItsPopup() throws Exception {
        row(records(), 0).findViewById(R.id.account_doing_moreinfo).performClick();
        PopupWindow more = popup();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.exception_pop_close).performClick();
        assertFalse(more.isShowing());
    }

    @Test
    public void headerIconOpensTheBorrowSearch() throws Exception {
        records().findViewById(R.id.back_next).performClick();
        Activity search = opened(BorrowSearchActivity.class);
        assertTrue(AppRun.texts(row(search, 1)).contains("60元"));
        search.findViewById(R.id.borrow_search_iv).performClick();
        assertEquals("搜索", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The exception screen's text must be exactly text1 + text2 + text3, with one ClickableSpan
     * covering exactly the text2 part.
     */
    @Test
    public void recordExceptionScreenOffersChoicesLinkAndBuyPopup() throws Exception {
        row(records(), 0).findViewById(R.id.listview_exception).performClick();
        Activity exception = opened(AccountExceptionActivity.class);
        TextView text = exception.findViewById(R.id.exception_buy_text1);
        String middle = exception.getString(R.string.exception_text2);
        assertEquals(exception.getString(R.string.exception_text1) + middle + exception.getString(R.string.exception_text3),
                text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(middle, text.getText().subSequence(((Spanned) text.getText()).getSpanStart(links[0]),
                ((Spanned) text.getText()).getSpanEnd(links[0])).toString());
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpan.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        View buy = exception.findViewById(R.id.account_exception_buy);
        // assertNotSame compares object identity, so checking a choice must install a different
        // background object on the buy control, not merely change the existing one.
        Object before = buy.getBackground();
        ((RadioButton) ((RadioGroup) exception.findViewById(R.id.exception_rg)).getChildAt(0)).setChecked(true);
        assertNotSame(before, buy.getBackground());

        buy.performClick();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        ((RadioButton) ((RadioGroup) pop.getContentView().findViewById(R.id.exception_pop_rg)).getChildAt(1)).setChecked(true);
        pop.getContentView().findViewById(R.id.account_exception_pop_buy).performClick();
        assertEquals("跳转第三方", ShadowToast.getTextOfLatestToast());
        pop.getContentView().findViewById(R.id.exception_pop_close).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void borrowConfirmSpinsThenItsDialogLeadsToTheRecords() throws Exception {
        // Opening the screen starts the map_confirm_animal animation and shows a dialog right
        // away. Confirming the dialog closes it and starts AccountDetailActivity.
        Activity confirm = open(BorrowListConfirmActivity.class);
        assertTrue(confirm.findViewById(R.id.map_confirm_animal).getAnimation().hasStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).contains("借单审核已通过，您可以使用K歌宝了"));
        // The dialog's button is found by its text rather than by an id.
        clickText(root, "我知道了");
        assertFalse(dialog.isShowing());
        opened(AccountDetailActivity.class);
        confirm.findViewById(R.id.back_last).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void feedbackShowsTheOtherFieldAndClosesAfterSubmit() throws Exception {
        Activity feedback = open(FeedbackActivity.class);
        RadioGroup choices = feedback.findViewById(R.id.feed_back_rg);
        View other = feedback.findViewById(R.id.feed_back_text);
        // Checking rg_other shows the free-text field, and checking the first choice hides it
        // again with GONE.
        choices.check(R.id.rg_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        ((RadioButton) choices.getChildAt(0)).setChecked(true);
        assertEquals(View.GONE, other.getVisibility());
        // Submitting shows a popup with send_success. The screen is still open straight after the
        // click and finishes within a wait of 3000, so the close is delayed, not immediate.
        feedback.findViewById(R.id.feed_back_submit).performClick();
        assertTrue(popup().isShowing());
        assertTrue(AppRun.texts(popup().getContentView()).contains(feedback.getString(R.string.send_success)));
        assertFalse(feedback.isFinishing());
        assertTrue(AppRun.waitFor(feedback::isFinishing, 3000));
    }

    @Test
    public void mapTopViewShowsItsAttributes() {
        // MapTopView is built from an AttributeSet on a blank host activity; its two texts must
        // appear in the order mapTopText then mapTopTextButton.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapTopView top = new MapTopView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mapTopText, "Nearby points")
                .addAttribute(R.attr.mapTopTextButton, "Map").build());
        host.setContentView(top);
        assertEquals(Arrays.asList("Nearby points", "Map"), AppRun.texts(top));
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches and that has a
     * click listener, not just the first. A matching TextView with no listener is skipped, and
     * buttons count because they are TextViews.
     */
    private static void clickText(View root, String text) {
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
