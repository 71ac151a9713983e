/*
 * Inflates every layout of the app's own resources, with AppTheme, into a throwaway parent, and
 * gathers each failure as name and exception instead of stopping at the first.
 */
package com.talrivik.tosingpk;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout of the app's own inflates, with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            // The path is relative, so the test must run from the module directory, or every
            // layout would be skipped.
            if (!new File("src/main/res/layout/" + f.getName() + ".xml").exists()) {
                continue; // the support library's own layouts
            }
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(RuntimeEnvironment.getApplication()), false);
            } catch (Exception | Error e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        // Comparing with an empty list prints every failing layout at once.
        assertEquals(new ArrayList<String>(), failed);
    }
}
