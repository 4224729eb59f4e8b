package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.example.border.models.Theme;

// SKELETON: to be replaced.
public class CustomizeActivity extends AppCompatActivity {
    public static Intent createNew(Context c) { return new Intent(c, CustomizeActivity.class); }
    public static Intent edit(Context c, Theme t) { return new Intent(c, CustomizeActivity.class); }
}
