/*
 * An ImageView whose measured height is reset to one and a half times its measured width, whatever
 * height the parent offered. For example, 200 pixels wide gives 300 tall.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

   
	public SquareImageView(Context context) {
        super(context);
    }
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
     
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec,heightMeasureSpec );
        // Integer division rounds down: a width of 201 gives 201 + 100 = 301.
        setMeasuredDimension( getMeasuredWidth(), (getMeasuredWidth()  + (getMeasuredWidth() /2) )); //Snap to width
    }
}
