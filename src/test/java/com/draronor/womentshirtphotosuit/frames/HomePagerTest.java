package com.draronor.womentshirtphotosuit.frames;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Alone in its class: the pager's timer is real time and shared through static fields. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {
    @Test
    public void pagerTurnsEveryFourSecondsWrapsFollowsASwipeAndARecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // The timer runs in real time, so each wait allows up to 9 s.
        Idle.until("first turn", 9000, () -> pager.getCurrentItem() == 1);
        long firstTurn = System.currentTimeMillis();
        Idle.until("second turn", 9000, () -> pager.getCurrentItem() == 2);
        long between = System.currentTimeMillis() - firstTurn;
        // The bounds are wide around the 4 s period because both real time and looper steps
        // jitter.
        assertTrue("turns " + between + " ms apart", between >= 3000 && between < 6500);

        // a swipe to the last page: the next turn wraps to the first, one tick later
        pager.setCurrentItem(3, true);
        long swiped = System.currentTimeMillis();
        Idle.until("wrap to the first page", 9000, () -> pager.getCurrentItem() == 0);
        long wrapped = System.currentTimeMillis() - swiped;
        assertTrue("wrapped after " + wrapped + " ms", wrapped < 6500);

        // after a rotation only the new fragment's timer turns the pages, one at a time
        ViewPager recreated = (ViewPager) controller.recreate().get().findViewById(R.id.pager);
        int from = recreated.getCurrentItem();
        Idle.until("a turn after the recreation", 9000, () -> recreated.getCurrentItem() != from);
        assertEquals((from + 1) % 4, recreated.getCurrentItem());

        // the home view made again from the back stack: its pager too turns once a tick
        FragmentManager fm = controller.get().getSupportFragmentManager();
        Fragment start = fm.findFragmentById(R.id.start_container);
        // Detaching and attaching remakes the view. A timer kept from the old view would turn
        // pages more often than once a tick.
        fm.beginTransaction().detach(start).commitNow();
        fm.beginTransaction().attach(start).commitNow();
        List<Long> turns = new ArrayList<>();
        ((ViewPager) start.getView().findViewById(R.id.pager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns.add(System.currentTimeMillis());
            }
        });
        Idle.until("three turns", 20000, () -> turns.size() >= 3);
        // Gaps of at least 2.5 s mean a single timer of about 4 s. A second timer would make some
        // gaps shorter.
        assertTrue("turns at " + turns, turns.get(1) - turns.get(0) >= 2500 && turns.get(2) - turns.get(1) >= 2500);
    }
}
