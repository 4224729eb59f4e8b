/*
 * Measures an ImageView as a square whose side is the width it is offered.
 */
package com.demo.example.border.views;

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
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the size part of widthMeasureSpec, without its mode bits.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height copies the width, whatever height spec the parent passed.
        setMeasuredDimension(width, width);
    }
}
