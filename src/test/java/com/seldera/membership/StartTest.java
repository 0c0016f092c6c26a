/*
 * Covers launch and exit. Splash hands over to an empty MainActivity, which is then drawn to a PNG
 * using native graphics. On the main list, back has to be pressed twice to leave. A fresh database
 * holds one notice but no cards or groups.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts from its launcher activity, and back twice leaves it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /** Also the README's start command: it writes target/screenshot-main.png. */
    @Test
    public void splashOpensTheEmptyMainList() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // One second of idle lets Splash finish and start MainActivity.
        idle(1000);
        assertTrue(splash.isFinishing());

        MainActivity main = start(MainActivity.class, nextStarted(splash, MainActivity.class));
        TextView empty = main.findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.msg_no_data_available), empty.getText().toString());
        // The one notice is the one a fresh database already holds.
        assertEquals(1, db().selectNoticeList().size());

        // Draws the whole window into a bitmap; NATIVE graphics mode makes this render real
        // pixels.
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target if it is missing; each run overwrites the PNG.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back only shows a warning toast.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.msg_toastBack), ShadowToast.getTextOfLatestToast());
        // A second press soon after finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
