/*
 * Drives the delivery-address screen opened from the profile edit screen for user 10003, whose
 * addressId and receive* fields are cleared first so each test starts without an address. The
 * profile screen is built through an ActivityController and stopped while the address screen runs,
 * so a test can restart it later and read what it shows on return. pickRegion clicks the region
 * field, reads the three NumberPicker columns of the latest dialog, moves the third column and
 * confirms. The tests then fill name, phone and detail, press save and check the user record on
 * the server object, the toast and whether the screen finishes.
 */
package com.talrivik.tosingpk.module.ui.personal.useredit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrivik.tosingpk.AppRun;
import com.talrivik.tosingpk.R;
import com.talrivik.tosingpk.module.ui.personal.PersonalInfoEdot;
import com.talrivik.tosingpk.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delivery address: region from the province, city and area pickers over the shipped city data. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEdotAddressTest {

    private final StandInServer server = AppRun.server();
    private JsonObject me;
    private ActivityController<PersonalInfoEdot> edit;
    private Activity address;

    @Before
    public void openAddress() throws Exception {
        // Holds the live server record, so assertions read exactly what the save request wrote.
        me = server.find("users", "userId", "10003");
        for (String key : new String[]{"addressId", "receiveUserName", "receivePhone", "receiveProvince",
                "receiveCity", "receiveDistrict", "receiveAddress"}) {
            me.remove(key);
        }
        AppRun.signIn("10003");
        edit = Robolectric.buildActivity(PersonalInfoEdot.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEdot.class)).setup();
        edit.get().findViewById(R.id.ll_self_address).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the profile screen mirrors leaving it, so a later restart and
        // resume runs its return path.
        edit.pause().stop();
        address = AppRun.open(next);
        // The condition never holds; the 300 ms only lets the newly opened screen finish its
        // startup work.
        AppRun.waitFor(() -> false, 300);
    }

    @After
    public void online() {
        // Puts the server back online for tests that switched it off.
        server.offline = false;
    }

    private void type(int id, String text) {
        ((EditText) address.findViewById(id)).setText(text);
    }

    /**
     * Depth-first walk: a matching view is collected without looking inside it, otherwise each
     * child of a ViewGroup is visited in order, so out lists matches in layout order.
     */
    private static void collect(View root, Class<?> type, List<View> out) {
        if (type.isInstance(root)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    /** Opens the region picker from the region field, shows its columns and picks the area at that row. */
    private List<String> pickRegion(int areaRow) {
        address.findViewById(R.id.et_input_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, columns);
        List<String> shown = new ArrayList<>();
        // Records the value each column shows before any change; for a new address each column
        // starts at its first row.
        for (View column : columns) {
            NumberPicker p = (NumberPicker) column;
            shown.add(p.getDisplayedValues()[p.getValue()]);
        }
        ((NumberPicker) columns.get(2)).setValue(areaRow);
        List<View> buttons = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), Button.class, buttons);
        // The first Button in layout order is taken as the confirm button; reordering the dialog's
        // buttons changes what this clicks.
        buttons.get(0).performClick();
        return shown;
    }

    @Test
    public void addressWithAPickedRegionIsSavedAndMarkedOnReturn() {
        // All three columns start at row 0; picking row 1 in the area column changes the area part
        // of the region text, as the next assertion shows.
        assertEquals(java.util.Arrays.asList("北京市", "市辖区", "东城区"), pickRegion(1));
        assertEquals("北京市市辖区西城区", ((TextView) address.findViewById(R.id.et_input_address)).getText().toString());
        type(R.id.et_input_name, "Qiu Ming");
        type(R.id.et_input_phone, "13900000003");
        type(R.id.et_input_detail, "1 Lake Road");
        // The top-left button is the save action on this screen.
        address.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(address::isFinishing, 5000));
        assertEquals("Qiu Ming", me.get("receiveUserName").getAsString());
        assertEquals("13900000003", me.get("receivePhone").getAsString());
        assertEquals("北京市", me.get("receiveProvince").getAsString());
        assertEquals("市辖区", me.get("receiveCity").getAsString());
        assertEquals("西城区", me.get("receiveDistrict").getAsString());
        assertEquals("1 Lake Road", me.get("receiveAddress").getAsString());
        // The profile screen is restarted so it reloads the user; its address row then shows the
        // album_efit_image string rather than the address itself.
        edit.restart().resume();
        assertEquals(edit.get().getString(R.string.album_efit_image),
                ((TextView) edit.get().findViewById(R.id.ll_self_address_text)).getText().toString());
    }

    @Test
    public void emptyNameIsRefusedOnTheScreen() {
        // A region is picked so that the missing name is the only reason left for the refusal.
        pickRegion(0);
        type(R.id.et_input_phone, "13900000003");
        type(R.id.et_input_detail, "1 Lake Road");
        address.findViewById(R.id.back_next_left).performClick();
        assertEquals(address.getString(R.string.add_name_error), ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
    }

    @Test
    public void noRegionChosenIsRefusedAndThePickerOpens() {
        type(R.id.et_input_name, "Qiu Ming");
        type(R.id.et_input_phone, "13900000003");
        type(R.id.et_input_detail, "1 Lake Road");
        address.findViewById(R.id.back_next_left).performClick();
        assertEquals(address.getString(R.string.add_add_error), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(me.has("addressId"));
    }

    @Test
    public void addressWithTheServerUnreachableIsNotSaved() {
        pickRegion(0);
        type(R.id.et_input_name, "Qiu Ming");
        type(R.id.et_input_phone, "13900000003");
        type(R.id.et_input_detail, "1 Lake Road");
        // The server goes offline after the form is filled, so only the save request fails; any
        // toast counts, and the screen must stay open with no addressId stored.
        server.offline = true;
        address.findViewById(R.id.back_next_left).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000));
        assertFalse(address.isFinishing());
        assertFalse(me.has("addressId"));
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
