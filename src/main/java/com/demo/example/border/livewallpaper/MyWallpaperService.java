/*
 * Runs a live wallpaper whose engine paints an edge-light animation on the wallpaper surface in a
 * loop driven by a Handler, about every 30 ms. The engine constructor registers a broadcast
 * receiver, creates the animation and passes it, with a stored width and height, into a change
 * listener. Each frame locks the canvas. On the first frame after a start signal it also pushes
 * the seven setting changes into the animation, then lets the animation paint. The receiver and
 * the loop share the checkRun and checkCavas flags. The receiver clears checkRun to stop the loop,
 * or sets both flags to restart it and reapply the settings.
 */
package com.demo.example.border.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.demo.example.border.edgelight.EdgeLightAnimate;
import com.demo.example.border.lisener.LisenerChangeWallpaper;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;

public class MyWallpaperService extends WallpaperService {

    public MyWallpaperService() {
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    private class MyWallpaperEngine extends WallpaperService.Engine {
        public MyWallpaperEngine() {
            // Removing before posting leaves at most one pending drawRunner, so two copies of the
            // loop are not scheduled at once.
            this.handler.removeCallbacks(this.drawRunner);
            this.handler.post(this.drawRunner);
            this.liveWallpaperBroadcast = new LisenerSetLiveWallpaper();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the receiver is registered as exported; below that the
                // two-argument overload is used.
                MyWallpaperService.this.registerReceiver(liveWallpaperBroadcast, new IntentFilter(Contants.Action_SetLiveWallpaper), Context.RECEIVER_EXPORTED);
            } else {
                MyWallpaperService.this.registerReceiver(liveWallpaperBroadcast, new IntentFilter(Contants.Action_SetLiveWallpaper));

            }
            animate = new EdgeLightAnimate(MyWallpaperService.this.getApplicationContext());
            int resourceId = MyWallpaperService.this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            MyWallpaperService.this.getResources().getDimensionPixelSize(resourceId);
            // Width and height are read once, here, and these values are the ones handed to the
            // change listener.
            width = MySharePreferences.getInt(MySharePreferences.WIDTH, MyWallpaperService.this.getBaseContext());
            height = MySharePreferences.getInt(MySharePreferences.HEIGHT, MyWallpaperService.this.getBaseContext());
            changeWallpaper = new LisenerChangeWallpaper(animate, MyWallpaperService.this.getApplicationContext(), width, height);
        }

        public final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                // When checkRun is false nothing is reposted, so the loop ends until something
                // posts drawRunner again.
                if (checkRun) {
                    draw();
                    handler.removeCallbacks(drawRunner);
                    // Each run schedules the next one 30 ms later, about 33 frames per second, not
                    // counting drawing time.
                    handler.postDelayed(drawRunner, 30);
                }
            }
        };
        private int height = 0;
        private int width = 0;
        private EdgeLightAnimate animate;
        private LisenerSetLiveWallpaper liveWallpaperBroadcast;
        public final Handler handler = new Handler();
        private LisenerChangeWallpaper changeWallpaper;
        public boolean checkCavas = true;
        public boolean checkRun = true;
        public void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas;
            try {
                canvas = holder.lockCanvas();
                // A null canvas means the surface cannot be drawn yet, so this frame is skipped.
                // run() still reposts, so the loop keeps retrying.
                if (canvas == null) return;
            } catch (Throwable th) {
                return;
            }
            try {
                if (animate != null) {
                    // checkCavas starts true and is set again by the receiver, so the settings are
                    // applied on the first frame and after each start broadcast, then cleared.
                    if (checkCavas) {
                        changeWallpaper.lisenerChangeType(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeBackground(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeHole(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeInfility(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeNotch(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeBorder(Contants.Action_FinishLiveWallpaper);
                        changeWallpaper.lisenerChangeColor(Contants.Action_FinishLiveWallpaper);
                        checkCavas= false;
                    }
                    animate.onDraw(canvas);
                }
                // The canvas from lockCanvas must always be posted back, or the surface stays
                // locked.
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable th) {
                // If drawing throws, the canvas is still released. The toast only appears when
                // that release fails too.
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e2) {
                    Toast toast = Toast.makeText(getApplicationContext(), "installation failed", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // The receiver was registered in the constructor, so it is unregistered once per
            // engine here.
            MyWallpaperService.this.unregisterReceiver(this.liveWallpaperBroadcast);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (animate != null) {
                // The new surface size is passed to the animation so it can lay out to the current
                // dimensions.
                animate.onLayout(width, height);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Only the pending frame is cancelled. checkRun is unchanged, so a later visibility
            // change restarts the loop.
            this.handler.removeCallbacks(this.drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The loop is reposted whether visible is true or false, so it keeps running while
            // hidden as long as checkRun is true.
            this.handler.removeCallbacks(this.drawRunner);
            this.handler.post(this.drawRunner);
        }

        public class LisenerSetLiveWallpaper extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals(Contants.Action_SetLiveWallpaper)) {
                    return;
                }
                // A "stop" extra halts the loop. Any other or missing value restarts it after 1 ms
                // and forces the settings to be reapplied on the next frame.
                if ("stop".equals(intent.getStringExtra(Contants.Action_StopLiveWallpaper))) {
                    MyWallpaperEngine.this.handler.removeCallbacks(drawRunner);
                    checkRun = false;
                    return;
                }
                MyWallpaperEngine.this.checkCavas= true;
                MyWallpaperEngine.this.handler.removeCallbacks(drawRunner);
                MyWallpaperEngine.this.handler.postDelayed(drawRunner, 1);
                checkRun = true;
            }
        }
    }
}
