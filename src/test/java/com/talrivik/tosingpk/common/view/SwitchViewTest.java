/*
 * Checks that SwitchView only asks its listener for the other state and does not switch itself.
 * The state changes solely through setOpened.
 */
package com.talrivik.tosingpk.common.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The switch asks its screen to turn on when off and off when on; the screen sets the state it saved. */
@RunWith(RobolectricTestRunner.class)
public class SwitchViewTest {

    @Test
    public void clickAsksForTheOtherState() {
        SwitchView switchView = new SwitchView(RuntimeEnvironment.getApplication());
        final List<String> asked = new ArrayList<>();
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                asked.add("on");
            }

            @Override
            public void toggleToOff(View view) {
                asked.add("off");
            }
        });
        // A new switch is off, so the first click asks for "on".
        switchView.performClick();
        // The listener does not change the state, so the test sets it as a screen would after
        // saving.
        switchView.setOpened(true);
        switchView.performClick();
        // If the click had flipped the state itself, the second click would have asked for "on"
        // again.
        assertEquals(asList("on", "off"), asked);
    }
}
