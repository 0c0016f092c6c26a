/*
 * Checks that four screens place an AdView as the first child of their ads FrameLayout, and that
 * on FullCardMain the ads view is itself the AdView.
 */
package com.seldera.membership;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens that carry a banner set it up through the ad SDK's stand-in. */
public class AdsTest extends AppTest {

    /**
     * Every screen gets the same TYPE "INSERT" extra, whether or not it reads it.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TYPE", "INSERT");
    }

    @Test
    public void bannerScreensHoldAnAdView() {
        Class<?>[] banners = {CardMain.class, FullGroupMain.class, FullGroupSortList.class, NoticeList.class};
        for (Class<?> screen : banners) {
            Activity activity = start(screen.asSubclass(Activity.class), intent(screen));
            // The screen's class name is the assertion message, so a failure names the screen that
            // lacks the AdView.
            assertTrue(screen.getName(), ((FrameLayout) activity.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
        }
        assertTrue(start(FullCardMain.class, intent(FullCardMain.class)).findViewById(R.id.ads) instanceof AdView);
    }
}
