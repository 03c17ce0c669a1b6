package com.draronor.womentshirtphotosuit.frames;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import static org.junit.Assert.assertTrue;

/** Test pictures: four solid quadrants, and what an image view shows. */
final class Pictures {
    static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private Pictures() {
    }

    /** Red top left, green top right, blue bottom left, yellow bottom right. */
    static Bitmap quadrants(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The row picks 0 or 2 and the column adds 0 or 1. With an odd size, the extra row
                // or column falls in the bottom or right half.
                b.setPixel(x, y, QUADRANTS[(y < height / 2 ? 0 : 2) + (x < width / 2 ? 0 : 1)]);
            }
        }
        return b;
    }

    /** Asserts the colour at a fraction of the width and height is near the expected one. */
    static void assertColour(int expected, Bitmap b, float fx, float fy) {
        // Fractions of 0.25 and 0.75 land mid-quadrant. For example, 80 wide gives x = 20 and x =
        // 60.
        int x = (int) (fx * b.getWidth());
        int y = (int) (fy * b.getHeight());
        int c = b.getPixel(x, y);
        // A summed channel distance under 120, out of a possible 765, allows for JPEG and scaling
        // error. Alpha is ignored.
        int d = Math.abs(Color.red(c) - Color.red(expected)) + Math.abs(Color.green(c) - Color.green(expected))
                + Math.abs(Color.blue(c) - Color.blue(expected));
        assertTrue(String.format("at %d,%d: %08x, not %08x", x, y, c, expected), d < 120);
    }

    /** The picture that a view shows (the newest layer while a cross-fade runs). */
    static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        if (d == null) {
            // A blank 1x1 picture, so callers that poll before the image loads get a pixel rather
            // than a null.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        if (d instanceof TransitionDrawable) {
            // Layer 1 is the incoming picture of the cross-fade.
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        // Drawn at its intrinsic size, which the drawable must have, as bitmap drawables do.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
