package com.talrivik.tosingpk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity with the backend stand-in running and, for each screen that
 * opens in turn, prints its name and visible texts and saves a PNG under target/screens/ (where the
 * machine can draw: run with -Drobolectric.graphicsMode=NATIVE). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.server();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; screen != null && i < 5; i++) {
            show(screen, i);
            Intent next = AppRun.nextStarted(5000);
            screen = next == null ? null : AppRun.open(next);
        }
    }

    private static void show(Activity screen, int index) {
        View root = screen.getWindow().getDecorView();
        System.out.println("SCREEN " + screen.getClass().getName() + " " + AppRun.texts(root));
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, index + "-" + screen.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("  (no PNG: " + e + ")");
        }
    }
}
