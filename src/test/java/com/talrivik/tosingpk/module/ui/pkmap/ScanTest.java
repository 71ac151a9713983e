/*
 * Drives the two scan screens with no camera. ZxingScanActivity is only checked to open and stay
 * open. CaptureActivity is opened, handed a decoded QR result through handleDecode, and then
 * inspected. A web address is shown with an Open button that fires a view intent, and plain text
 * is shown with a button that toasts it. Each test ends with AppRun.settle.
 */
package com.talrivik.tosingpk.module.ui.pkmap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screens. Nothing in the app starts ZxingScanActivity, and CaptureActivity only from a
 * dialog that nothing shows: both are opened directly, and the camera's decoded code is handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Every screen here is launched through AppRun.open with an explicit intent, so no other part
     * of the app has to reach it.
     */
    private static Activity open(Class<? extends Activity> cls) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * The Result carries only the text and the QR_CODE format; its raw bytes and result points are
     * null, so the screen can depend on nothing but the text and format.
     */
    private static CaptureActivity decoded(String text) throws Exception {
        CaptureActivity capture = (CaptureActivity) open(CaptureActivity.class);
        capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return capture;
    }

    /**
     * Asserts that capture_buttons holds exactly one child before clicking it, so a result that
     * offers no action or several actions fails here rather than clicking the wrong one.
     */
    private static void pressOnlyButton(Activity capture) {
        ViewGroup buttons = capture.findViewById(R.id.capture_buttons);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
    }

    @Test
    public void zxingScanScreenOpensEmpty() throws Exception {
        Activity scan = open(ZxingScanActivity.class);
        assertFalse(scan.isFinishing());
    }

    /**
     * The address is recognised as a web link, labelled, and shown with an Open action whose
     * intent carries the same string back as its data.
     */
    @Test
    public void scannedAddressIsShownAndOpenedInTheBrowser() throws Exception {
        String address = "http://127.0.0.1/contest/12";
        CaptureActivity capture = decoded(address);
        List<String> texts = AppRun.texts(capture.getWindow().getDecorView());
        assertTrue(texts.contains("Web address"));
        assertTrue(texts.contains(address));
        assertTrue(texts.contains("Open"));
        pressOnlyButton(capture);
        // The started intent is collected through AppRun with a limit of 2000; the test then
        // checks that it is an ACTION_VIEW intent for the scanned address.
        Intent view = AppRun.nextStarted(2000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getDataString());
    }

    @Test
    public void scannedAddressWithNoAppToOpenItKeepsTheResultShown() throws Exception {
        // With checkActivities on, Robolectric throws when no activity resolves a started intent;
        // the screen must absorb that, stay open and keep the address shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CaptureActivity capture = decoded("http://127.0.0.1/contest/12");
        pressOnlyButton(capture);
        assertFalse(capture.isFinishing());
        assertTrue(AppRun.texts(capture.getWindow().getDecorView()).contains("http://127.0.0.1/contest/12"));
    }

    /**
     * Text that is not an address gets the "Scan result" label, and its one button toasts the same
     * text back. The title's back control finishes the screen.
     */
    @Test
    public void scannedTextIsShownAndToasted() throws Exception {
        CaptureActivity capture = decoded("box 7 at the north gate");
        List<String> texts = AppRun.texts(capture.getWindow().getDecorView());
        assertTrue(texts.contains("Scan result"));
        assertTrue(texts.contains("box 7 at the north gate"));
        pressOnlyButton(capture);
        assertEquals("box 7 at the north gate", ShadowToast.getTextOfLatestToast());
        capture.findViewById(R.id.title_back).performClick();
        assertTrue(capture.isFinishing());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
