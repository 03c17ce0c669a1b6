/*
 * Tests SandboxView's one-finger drag and two-finger scaling, TouchTracker's per-pointer deltas
 * and pointer counts, and the sign of Vector2D.angleBetween, under Robolectric native graphics.
 * touchIds builds a MotionEvent with any number of pointers and chosen ids, and touch uses ids
 * from zero. drawn renders the view into an offscreen bitmap and boxes its pure red pixels, so a
 * solid red bitmap shows where and how large the view draws it. The view test sets the bitmap
 * through a static setter before creating the view, then waits for layout before measuring.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SandboxViewTest {

    /** A touch event with one pointer per (x, y) pair, pointer ids 0, 1, ... */
    private static MotionEvent touch(int action, float... xy) {
        return touchIds(action, 0, xy);
    }

    /** The same with pointer ids firstId, firstId + 1, ... */
    private static MotionEvent touchIds(int action, int firstId, float... xy) {
        // Pairs of values give n pointers; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times 0, then meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Where the view draws the bitmap: the box of its red pixels. */
    private static Rect drawn(SandboxView view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // Starts inverted, right and bottom below left and top, so union calls pull it out to the
        // red pixels; with no red pixel it stays inverted and its width is negative.
        Rect box = new Rect(screen.getWidth(), screen.getHeight(), -1, -1);
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                // Only exact red counts, so edge pixels blended by scaling are left out and the
                // tests allow a tolerance of one or two pixels.
                if (screen.getPixel(x, y) == Color.RED) {
                    box.union(x, y);
                }
            }
        }
        return box;
    }

    @Test
    public void oneFingerDragsTheBitmapAndTwoFingersSpreadScaleIt() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Static, and set before the view is built, so the view has the bitmap from the start.
        SandboxView.setBitmap(bitmap);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SandboxView view = new SandboxView(activity, null);
        activity.setContentView(view);
        // Until layout gives a nonzero width, drawn could not create its bitmap.
        Idle.until("the layout", 10000, () -> view.getWidth() > 0);
        Rect start = drawn(view);
        assertEquals(40, start.width(), 2);
        // Before any touch the bitmap is drawn at its own 40 px and centred across the view.
        assertEquals(view.getWidth() / 2f, start.exactCenterX(), 2);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Six moves of 10 px from 100 to 160, each well under the tracker's 64 px jump limit, so
        // the whole 60 px is applied.
        for (int x = 110; x <= 160; x += 10) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 100));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 100));
        Rect dragged = drawn(view);
        assertEquals(start.top, dragged.top);
        assertEquals(60, dragged.left - start.left, 1);

        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is shifted into the action bits, marking the second finger as the new
        // one.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
        // The fingers move from 40 px apart to 60, 80 and 100.
        for (int d = 10; d <= 30; d += 10) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - d, 100, 140 + d, 100));
        }
        // Width follows the spread ratio, 100 / 40 = 2.5, so 40 px becomes about 100 px.
        assertEquals(2.5f * start.width(), drawn(view).width(), 2); // fingers 40 px apart, then 100
    }

    @Test
    public void trackerIgnoresJumpsOf64PxAndClearsLiftedPointers() {
        TouchTracker tracker = new TouchTracker(2);
        tracker.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The move from 0 to 10 after the down gives a delta of 10.
        tracker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 0));
        assertEquals(10, tracker.getDelta(0).getX(), 0); // the first move counts
        tracker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 0));
        assertEquals(20, tracker.getDelta(0).getX(), 0);
        // A jump from 30 to 94 is 64 px, so it is rejected, the delta is 0 and 30 remains the last
        // accepted point.
        tracker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 94, 0)); // a jump of 64 px
        assertEquals(0, tracker.getDelta(0).getX(), 0);
        // 93 is measured from 30, not from the rejected 94: 63 px, just under the limit, so it
        // counts.
        tracker.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 93, 0)); // 63 px from the last accepted
        assertEquals(63, tracker.getDelta(0).getX(), 0);

        tracker.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 93, 0, 50, 50));
        assertEquals(2, tracker.countActivePointers());
        tracker.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 93, 0, 50, 50));
        assertEquals(1, tracker.countActivePointers());
        tracker.onTouchEvent(touch(MotionEvent.ACTION_UP, 93, 0));
        assertEquals(0, tracker.countActivePointers());

        // the first finger lifts: the second (id 1) goes on alone, then a third (id 2) joins it
        tracker.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        tracker.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 50, 0));
        // No index bits: pointer 0, the first finger, lifts, leaving id 1.
        tracker.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 50, 0));
        tracker.onTouchEvent(touchIds(MotionEvent.ACTION_MOVE, 1, 60, 0));
        assertEquals(10, tracker.getDelta(1).getX(), 0);
        // Ids 1 and 2 here; pointer id 1 moves from 60 to 70, a delta of 10, unaffected by the new
        // finger.
        tracker.onTouchEvent(touchIds(MotionEvent.ACTION_MOVE, 1, 70, 0, 0, 0));
        assertEquals(10, tracker.getDelta(1).getX(), 0);
        tracker.onTouchEvent(touchIds(MotionEvent.ACTION_UP, 1, 70, 0));
        assertEquals(0, tracker.countActivePointers());
    }

    @Test
    public void angleBetweenIsSignedAndIgnoresLength() {
        // The angle is measured from the first vector to the second, counterclockwise positive,
        // and the lengths 1 and 5 play no part.
        assertEquals(Math.PI / 2, Vector2D.angleBetween(new Vector2D(1, 0), new Vector2D(0, 5)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2D.angleBetween(new Vector2D(0, 3), new Vector2D(2, 0)), 1e-6);
        // Two zero vectors give exactly 0 rather than NaN.
        assertEquals(0, Vector2D.angleBetween(new Vector2D(), new Vector2D()), 0);
    }
}
