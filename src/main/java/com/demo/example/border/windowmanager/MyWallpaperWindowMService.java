/*
 * Keeps an EdgeLightView on screen as a transparent, non-touchable overlay window and drives it
 * from three inputs. onCreate inflates and attaches the overlay, then registers a broadcast
 * receiver. Start intents reapply every EdgeLightView setting, resize the window from width and
 * height extras, and promote the service to the foreground with a notification. Broadcasts reapply
 * only the group of settings named by their ControlWindow extra, and orientation changes swap the
 * window size and rotate or mirror the border. All these paths share the WindowManager, the
 * overlay view and its LayoutParams, so initView must run before any of them.
 */
package com.demo.example.border.windowmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.demo.example.border.R;
import com.demo.example.border.ui.HomeActivity;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.views.EdgeLightView;

public class MyWallpaperWindowMService extends Service {

    private static final String FOREGROUND_CHANNEL_ID = "foreground_channel_id";

    private WindowManager windowManager;

    /**
     * Border view found inside the inflated overlay; it stays null until initView has run.
     */
    public EdgeLightView edgeLightView;
    private View subView;

    private ListenerChangeWindowManager changeWindowManager;
    /**
     * Overlay layout, changed in place and pushed back with updateViewLayout whenever the size or
     * orientation changes.
     */
    private WindowManager.LayoutParams params;
    private NotificationManager mNotificationManager;
    /**
     * Portrait size of the overlay. A value of 0 means unknown, and the first configuration change
     * then fills it from params.
     */
    private int width;
    private int height;

    /**
     * Reads the saved size, builds the LayoutParams and attaches a new window on every call, so
     * only onCreate calls it.
     */
    private void initView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        width = MySharePreferences.getInt(MySharePreferences.WIDTH, getBaseContext());
        height = MySharePreferences.getInt(MySharePreferences.HEIGHT, getBaseContext());
        subView = LayoutInflater.from(this).inflate(R.layout.layout_windowmananger, null);
        params = new WindowManager.LayoutParams();
        // A stored size of 0 falls back to MATCH_PARENT. For example, width 0 and height 2340 give
        // a full-width window 2340 pixels tall.
        if (width != 0) {
            params.width = width;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (height != 0) {
            params.height = height;
        } else {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.gravity = Gravity.TOP;
        params.format = PixelFormat.TRANSPARENT;
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY. Older releases get
        // the system error window type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // The window neither takes focus nor receives touches, so input passes to the apps
        // beneath. The layout flags let it extend over the screen edges and system bars.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        subView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        windowManager.addView(subView, params);
        // Looked up only after addView, so the receiver and onStartCommand work on the attached
        // view.
        edgeLightView = subView.findViewById(R.id.edvLightColorWindow);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captures the portrait size once. With a start intent of 1080x1920 and nothing saved,
        // width becomes 1080 and height 1920. Landscape then sets params to 1920x1080, and
        // portrait restores 1080x1920. If no start intent came first, params still hold
        // MATCH_PARENT, so both fields become -1.
        if (width == 0) {
            width = params.width;
        }
        if (height == 0) {
            height = params.height;
        }
        // Check the current orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // In landscape, ROTATION_90 mirrors the border around the Y axis. Any other rotation,
            // such as ROTATION_270, resets the mirroring.
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90) {
                // Mirror the border horizontally
                edgeLightView.setRotationY(180);
            } else {
                edgeLightView.setRotationY(0);
            }
            // Change to landscape mode
            params.width = height;
            params.height = width;
            edgeLightView.changeRotate(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Change to portrait mode
            params.width = width;
            params.height = height;
            edgeLightView.changeRotate(false);
            edgeLightView.setRotationY(0);
        }
        windowManager.updateViewLayout(subView, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
        // Registered after initView, so edgeLightView exists before any broadcast can arrive.
        changeWindowManager = new ListenerChangeWindowManager();
        // From API 33 the receiver is registered with an explicit export flag. RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(changeWindowManager, new IntentFilter(Contants.Action_ChangeWindownManager), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(changeWindowManager, new IntentFilter(Contants.Action_ChangeWindownManager));
        }
        Log.d("devlog", "onCreate: service");
    }

    public class ListenerChangeWindowManager extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatch by ControlWindow. Color refreshes only the colour. Border refreshes size,
            // speed and radius. Notch refreshes only infility, notch and hole. Any other value
            // refreshes all seven. A missing extra does nothing.
            if (intent.getAction().equals(Contants.Action_ChangeWindownManager)) {
                String controlWindow = intent.getStringExtra("ControlWindow");
                if (controlWindow != null) {
                    if (controlWindow.equals("Color")) {
                        edgeLightView.changeColor(Contants.Action_DemoLiveWallpaper);
                    } else if (controlWindow.equals("Border")) {
                        edgeLightView.changeSize(Contants.Action_DemoLiveWallpaper);
                        edgeLightView.changeSpeed(Contants.Action_DemoLiveWallpaper);
                        edgeLightView.changeRadius(Contants.Action_DemoLiveWallpaper);
                    } else {
                        if (!controlWindow.equals("Notch")) {
                            edgeLightView.changeColor(Contants.Action_DemoLiveWallpaper);
                            edgeLightView.changeSize(Contants.Action_DemoLiveWallpaper);
                            edgeLightView.changeSpeed(Contants.Action_DemoLiveWallpaper);
                            edgeLightView.changeRadius(Contants.Action_DemoLiveWallpaper);
                        }
                        edgeLightView.changeInfility(Contants.Action_DemoLiveWallpaper);
                        edgeLightView.changeNotch(Contants.Action_DemoLiveWallpaper);
                        edgeLightView.changeHole(Contants.Action_DemoLiveWallpaper);
                    }
                    // Runs after every non-null ControlWindow value, so the shape is rebuilt from
                    // whatever settings were just reapplied.
                    edgeLightView.setShape(Contants.Action_DemoLiveWallpaper);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures are ignored so teardown still unregisters the receiver even when the view was
        // never attached or is already removed.
        try {
            windowManager.removeView(subView);
        } catch (Exception ex) {
        }
        try {
            unregisterReceiver(changeWindowManager);
        } catch (Exception ex) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with no intent, or an intent without an action, keeps the overlay as it is and
        // does not call startForeground.
        if (intent == null || intent.getAction() == null) return START_STICKY;
        // The stop action leaves the foreground and ends the service, and onDestroy then removes
        // the overlay and the receiver.
        if ("test.action.stop".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else {
            edgeLightView.setShape(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeColor(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeInfility(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeNotch(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeHole(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeSize(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeSpeed(Contants.Action_DemoLiveWallpaper);
            edgeLightView.changeRadius(Contants.Action_DemoLiveWallpaper);
            // Missing extras default to 1080 by 1920 pixels. These values replace any saved or
            // MATCH_PARENT size and become the base that onConfigurationChanged captures.
            params.width = intent.getIntExtra("width", 1080);
            params.height = intent.getIntExtra("height", 1920);
            windowManager.updateViewLayout(subView, params);
            // From API 34 the foreground service type must be passed. The same notification id is
            // used on both branches, so repeated starts update one notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(8466503, prepareNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(8466503, prepareNotification());
            }
        }
        return START_STICKY;
    }

    private Notification prepareNotification() {
        // The channel is created only when it is missing, so repeated start intents reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(FOREGROUND_CHANNEL_ID
                        , "Start service"
                        , NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        // NEW_TASK with CLEAR_TASK opens HomeActivity in a fresh task. FLAG_IMMUTABLE keeps the
        // intent's contents fixed once it is handed to the notification.
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        notificationIntent.setAction("test.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0
                , notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent stopForeground = new Intent(this, MyWallpaperWindowMService.class);
        stopForeground.setAction("test.action.stop");
        PendingIntent pendingIntentStop = PendingIntent.getService(this, 0, stopForeground, PendingIntent.FLAG_IMMUTABLE);
        // The custom layout replaces the standard notification content. Tapping lnOverlayWindow
        // opens the same activity as the content intent.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_service);
        remoteViews.setOnClickPendingIntent(R.id.lnOverlayWindow, pendingIntent);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        // setOngoing keeps the notification from being swiped away while the service is in the
        // foreground.
        builder.setContent(remoteViews)
                .setSmallIcon(R.drawable.icon200)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Public visibility shows the full custom content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }
}
