package com.demo.example.border.ultis;

/**
 * Broadcast actions and the preference-set selectors that LisenerChangeWallpaper reads:
 * Action_DemoLiveWallpaper picks the plain keys (the overlay's), any other value the FINISH_ keys
 * (the live wallpaper's).
 */
public class Contants {
    public static final String Action_SetLiveWallpaper = "com.demo.example.border.SET_LIVE_WALLPAPER";
    public static final String Action_StopLiveWallpaper = "com.demo.example.border.STOP_LIVE_WALLPAPER";
    public static final String Action_ChangeWindownManager = "com.demo.example.border.CHANGE_WINDOW_MANAGER";
    public static final String Action_DemoLiveWallpaper = "com.demo.example.border.DEMO_LIVE_WALLPAPER";
    public static final String Action_FinishLiveWallpaper = "com.demo.example.border.FINISH_LIVE_WALLPAPER";
}
