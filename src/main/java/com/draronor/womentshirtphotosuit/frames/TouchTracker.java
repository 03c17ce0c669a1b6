package com.draronor.womentshirtphotosuit.frames;

import android.view.MotionEvent;

/**
 * Utility class for tracking touch points.
 */
class TouchTracker {
    /**
     * Sizes both arrays; pointer ids are used as indexes, so a pointer whose id is at or above
     * this value is not tracked.
     */
    private final int maxPointers;

    /**
     * Despite the name, after the first move this holds the most recent accepted position of each
     * pointer; null means the pointer is not tracked.
     */
    private final Vector2D[] startPoints;
    /**
     * Holds the previous value of startPoints for each pointer, or null before its second event.
     */
    private final Vector2D[] lastPoints;

    /**
     * Sets up the tracker to track up to {@code maxPointers} touch pointers.
     *
     * @param maxPointers - the maximum number of touch pointers to track
     */
    TouchTracker(int maxPointers) {
        this.maxPointers = maxPointers;

        this.startPoints = new Vector2D[maxPointers];
        this.lastPoints = new Vector2D[maxPointers];
    }

    /**
     * Determines whether this {@link TouchTracker} has a start point for the touch pointer with
     * {@code pointerIndex} or not.
     *
     * @param pointerIndex - a pointer index
     * @return true if and only if a start point is tracked for {@code pointerIndex}
     */
    private boolean hasStartPoint(int pointerIndex) {
        return startPoints[pointerIndex] != null;
    }

    /**
     * Returns the number of currently active touch points being tracked.
     *
     * @return count
     */
    int countActivePointers() {
        int count = 0;
        // Counts slots with a start point, not the pointers in the current event.
        for (Vector2D point : startPoints) {
            if (point != null) count++;
        }
        return count;
    }

    /**
     * The number of pixels that the touch point being tracked for {@code pointerIndex}
     * has shifted from its last reported location.
     *
     * @param pointerIndex - the index of the touch pointer to return delta for
     * @return a {@link Vector2D} containing the pixels shifted from previous location
     */
    Vector2D getDelta(int pointerIndex) {
        if (hasStartPoint(pointerIndex)) {
            Vector2D lastPoint = lastPoints[pointerIndex] != null
                    ? lastPoints[pointerIndex]
                    : startPoints[pointerIndex];
            // Current minus previous position; zero on a pointer's first event, when no last point
            // exists yet.
            return Vector2D.subtract(startPoints[pointerIndex], lastPoint);
        }
        return new Vector2D();
    }

    /**
     * Returns {@code p2} minus {@code p1}. Throws a {@link RuntimeException} if either is null.
     */
    private static Vector2D subtractPoints(Vector2D p1, Vector2D p2) {
        // Both pointers must be tracked; callers must check before asking for a two-finger vector.
        if (p1 == null || p2 == null) {
            // This indicates a programming error
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.subtract(p2, p1);
    }

    /**
     * Returns the vector between the start points of {@code firstPointerIndex} and
     * {@code secondPointerIndex}. If either of these points are null, will throw a
     * {@link RuntimeException}.
     */
    public Vector2D getStartVector(int firstPointerIndex, int secondPointerIndex) {
        return subtractPoints(startPoints[firstPointerIndex], startPoints[secondPointerIndex]);
    }

    /**
     * Returns the vector between the last points of {@code firstPointerIndex} and
     * {@code secondPointerIndex}.  Falls back to start points if either last point is null.
     */
    public Vector2D getLastVector(int firstPointerIndex, int secondPointerIndex) {
        return lastPoints[firstPointerIndex] != null && lastPoints[secondPointerIndex] != null
                ? subtractPoints(lastPoints[firstPointerIndex], lastPoints[secondPointerIndex])
                : subtractPoints(startPoints[firstPointerIndex], startPoints[secondPointerIndex]);
    }

    /**
     * Updates last points tracked based on the incoming MotionEvent.
     *
     * @param event - touch event
     */
    public void onTouchEvent(MotionEvent event) {
        int upPointerIndex;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the slot of the lifted pointer's id, found from the index in the action's
                // upper bits.
                upPointerIndex = event.getPointerId(event.getActionIndex());
                if (upPointerIndex < maxPointers) {
                    startPoints[upPointerIndex] = null;
                    lastPoints[upPointerIndex] = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                upPointerIndex = event.getPointerId(event.getActionIndex());
                if (upPointerIndex < maxPointers) {
                    startPoints[upPointerIndex] = null;
                    lastPoints[upPointerIndex] = null;
                }
                break;
            default:
                // For any other action, update the tracked points of all pointers: slot i follows
                // the pointer whose id is i, wherever it stands in the event, and is cleared when
                // that pointer is not in it.
                for (int i = 0; i < maxPointers; i++) {
                    int pointerIndex = event.findPointerIndex(i);
                    if (pointerIndex >= 0) {
                        int pointerId = i;
                        Vector2D point = new Vector2D(event.getX(pointerIndex), event.getY(pointerIndex));
                        if (startPoints[pointerId] == null) {
                            startPoints[pointerId] = point;
                        } else {
                            if (lastPoints[pointerId] != null) {
                                // Saves the old position as the previous one before the current
                                // one may change.
                                lastPoints[pointerId].copyFrom(startPoints[pointerId]);
                            } else {
                                lastPoints[pointerId] = new Vector2D(startPoints[pointerId]);
                            }
                            // Accepts a new position only if it moved less than 64 px from the
                            // last accepted one, so larger jumps are ignored.
                            if(Vector2D.subtract(startPoints[pointerId], point).length() < 64f)
                                startPoints[pointerId].copyFrom(point);
                        }
                    } else {
                        startPoints[i] = lastPoints[i] = null;
                    }
                }
                break;
        }
    }
}
