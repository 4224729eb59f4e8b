package com.demo.example.border.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.demo.example.border.models.Theme;

/** A theme's colours as a rounded ring round a grid card. */
public class RingPreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Theme theme;
    private float cornerFraction;

    public RingPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Ui.dp(context, 4));
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
        invalidate();
    }

    /** Corner radius as a fraction of the view's smaller side. */
    public void setCornerFraction(float f) {
        cornerFraction = f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (theme == null) return;
        float w = getWidth(), h = getHeight(), half = paint.getStrokeWidth() / 2f;
        // The theme's colours (the last repeats the first) run once round the centre.
        paint.setShader(new SweepGradient(w / 2f, h / 2f, theme.getColor(), null));
        rect.set(half, half, w - half, h - half);
        float r = cornerFraction * Math.min(w, h);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
