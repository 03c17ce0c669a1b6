/*
 * Launches MainActivity through setup and checks the home screen: all four action buttons are
 * shown, the pager has four pages and its indicator is visible.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherShowsHomeScreenWithItsActionsAndPager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.btnSelect, R.id.btnWork, R.id.btnMore, R.id.btnRate}) {
            // isShown needs the view and every ancestor visible and attached, not just the view's
            // own flag.
            assertTrue(activity.findViewById(id).isShown());
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
    }
}
