package com.demo.example.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.demo.example.border.edgelight.EdgeLightAnimate;

import org.robolectric.util.ReflectionHelpers;

/** The real renderer, counting the frames it draws and keeping the settings it is given. */
public class RecordingAnimate extends EdgeLightAnimate {
    public int frames, size;
    public int[] colors;
    public String shape;
    public Bitmap stamp;

    RecordingAnimate(Context c) {
        super(c);
    }

    /** Puts a recorder in place of the renderer of an EdgeLightView or a wallpaper engine. */
    public static RecordingAnimate into(Object owner, Context c) {
        RecordingAnimate a = new RecordingAnimate(c);
        ReflectionHelpers.setField(owner, "animate", a);
        ReflectionHelpers.setField(ReflectionHelpers.getField(owner, "changeWallpaper"), "animate", a);
        return a;
    }

    @Override
    public void changeColor(int[] c) {
        colors = c;
        super.changeColor(c);
    }

    @Override
    public void changeSize(int s) {
        size = s;
        super.changeSize(s);
    }

    @Override
    public void changeShape(String s, Bitmap b) {
        shape = s;
        stamp = b;
        super.changeShape(s, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        frames++;
    }
}
