package com.demo.example.border.edgelight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

// SKELETON: to be replaced by the real renderer.
public class EdgeLightAnimate {
    public static final String[] HOLE_SHAPES = {"No", "Circle", "Oval", "Rectangle"};
    public static final String[] INFILITY_SHAPES = {"No", "Waterdrop", "U"};
    public EdgeLightAnimate(Context context) {}
    public void onLayout(int width, int height) {}
    public void onDraw(Canvas canvas) {}
    public void setBitmap(Bitmap bitmap) {}
    public void changeColor(int[] colors) {}
    public void changeSpeed(int speed) {}
    public void changeSize(int size) {}
    public void changeRadius(int top, int bottom) {}
    public void changeShape(String shape, Bitmap bitmap) {}
    public void changeNotch(boolean enabled, int top, int bottom, int height, int radiusTop, int radiusBottom) {}
    public void changeHole(String shape, int x, int y, int radiusX, int radiusY, int corner) {}
    public void changeInfility(String shape, int width, int height, int radiusTop, int radiusBottom) {}
    public void changeRotate(boolean landscape) {}
}
