package com.demo.example.border;

import androidx.multidex.MultiDexApplication;

/**
 * Extends MultiDexApplication so multidex is set up before any other app code runs.
 */
public class App_Const extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
