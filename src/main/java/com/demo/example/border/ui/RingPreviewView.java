package com.demo.example.border.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.demo.example.border.models.Theme;

// SKELETON: to be replaced.
public class RingPreviewView extends View {
    public RingPreviewView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setTheme(Theme theme) {}
    public void setCornerFraction(float f) {}
}
