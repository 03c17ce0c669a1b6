/*
 * Draws one bitmap, shared by all instances through a static field, and lets the user drag it with
 * one finger and pinch to scale and rotate it with two. onTouch feeds events to a TouchTracker and
 * updates position, scale and rotation, and onDraw builds a matrix from these each frame.
 * setBitmap must be called before the first draw, because onDraw reads the bitmap without a null
 * check.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View implements View.OnTouchListener {


	Paint bitmapPaint = new Paint();
	/**
	 * Static, so setting it changes the image for every instance.
	 */
	private static Bitmap sharedBitmap;
	private Matrix matrix = new Matrix();
	/**
	 * Where the bitmap's centre is drawn, in view pixels; set to the view centre on the first
	 * draw.
	 */
	private Vector2D position = new Vector2D();
	private float scale = 1.0f;
	/**
	 * Angle in radians, converted to degrees only when the matrix is built.
	 */
	private float rotation = 0.0f;
	private TouchTracker touchTracker = new TouchTracker(2);
	private boolean initialized = false;

	/**
	 * Only this constructor registers the view as its own touch listener; the other two do not.
	 */
	public SandboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public SandboxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SandboxView(Context context) {
		super(context);

	}

	public static void setBitmap(Bitmap bitmap) {
		sharedBitmap = bitmap;
	}

	private static float toDegrees(float radians) {
		return (float) (radians * 180.0 / Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The view's size is known only after layout, so centring waits for the first draw.
		if (!initialized) {
			int width = getWidth();
			int height = getHeight();
			position.setXY((width / 2), (height / 2));
			initialized = true;
		}

		/*
		 * Center the bitmap on the origin, rotate it, scale it and
		 * finally move it to the current position.
		 */
		matrix.reset();
		matrix.postTranslate(-(float) sharedBitmap.getWidth() / 2,
				-(float) sharedBitmap.getHeight() / 2);
		matrix.postRotate(toDegrees(rotation));
		matrix.postScale(scale, scale);
		matrix.postTranslate(position.getX(), position.getY());
		canvas.drawBitmap(sharedBitmap, matrix, bitmapPaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			touchTracker.onTouchEvent(event);

			if (touchTracker.countActivePointers() == 1) {
				// One pointer: move the bitmap by the pointer's delta.
				position.add(touchTracker.getDelta(0));
			} else if (touchTracker.countActivePointers() == 2) {
				// Two pointers: scale and rotate the bitmap.

				Vector2D firstFingerStart = touchTracker.getStartVector(0, 1);
				Vector2D firstFingerLast = touchTracker.getLastVector(0, 1);

				// Calculate scale delta:
				float startLength = firstFingerStart.length();
				float lastLength = firstFingerLast.length();

				// The length ratio multiplies the running scale: a start length of 200 and a last
				// length of 100 double it. A zero last length is skipped so there is no division
				// by zero.
				if (lastLength != 0.0f) {
					scale = (startLength / lastLength) * scale;
				}

				// Calculate rotation:
				float rotationDelta = Vector2D.angleBetween(firstFingerStart,
						firstFingerLast);
				// The angle between the two vectors is taken off the running rotation.
				rotation -= rotationDelta;

			}

			invalidate();
		} catch (Throwable ignored) {
		}
		// Any error while tracking is swallowed, and the event is consumed either way.
		return true;
	}
}
