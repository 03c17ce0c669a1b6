package com.draronor.womentshirtphotosuit.frames;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Alone in its class: the pager's timer is real time and shared through static fields. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {
    @Test
    public void pagerTurnsEveryFourSecondsWrapsAndFollowsASwipe() {
        long start = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Idle.until("first turn", 7000, () -> pager.getCurrentItem() == 1);
        long firstTurn = System.currentTimeMillis() - start;
        assertTrue("first turn after " + firstTurn + " ms", firstTurn >= 3500 && firstTurn < 6000);

        // a swipe to the last page: the next turn wraps to the first, one tick later
        pager.setCurrentItem(3, true);
        long swiped = System.currentTimeMillis();
        Idle.until("wrap to the first page", 7000, () -> pager.getCurrentItem() == 0);
        assertTrue(System.currentTimeMillis() - swiped < 5000);
    }
}
