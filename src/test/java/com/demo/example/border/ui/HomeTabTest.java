/*
 * A single Robolectric scenario covers the Home tab for a subscribed user. It first sees the empty
 * state. Then a theme id is saved and the overlay service is reported running. A pause and resume
 * refreshes the tab to show that theme's title, an "On over all apps" state and its colours on the
 * elvHome view. Open Themes switches to the Themes tab, where exactly one card carries the applied
 * badge. Back returns to Home, where Turn off stops the service and resets the state.
 */
package com.demo.example.border.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.demo.example.border.R;
import com.demo.example.border.RecordingAnimate;
import com.demo.example.border.models.Theme;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Test
    public void homeShowsTheAppliedThemeOpensThemesWhereItIsMarkedAndTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.login(app, "5550100");
        AppPrefs.setSubscribed(app, true);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = c.get();
        // With no theme applied yet, the empty label shows and the turn-off button is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnTurnOff).getVisibility());

        // Takes the third theme in the repository's list.
        Theme theme = new ThemeRepo(app).all().get(2);
        AppPrefs.setAppliedThemeId(app, theme.getId());
        // Puts the overlay service in the shadow ActivityManager's running list, next to the saved
        // theme id, before the tab refreshes.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyWallpaperWindowMService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Attached before the resume, so the colours the tab sends to elvHome during its refresh
        // can be read back from light.colors.
        RecordingAnimate light = RecordingAnimate.into(a.findViewById(R.id.elvHome), app);
        // State was changed after setup, so the activity is paused and resumed to rerun its
        // refresh.
        c.pause().resume();
        assertEquals(theme.getTitle(), ((TextView) a.findViewById(R.id.txtName)).getText().toString());
        assertEquals("On over all apps", ((TextView) a.findViewById(R.id.txtState)).getText().toString());
        assertArrayEquals(theme.getColor(), light.colors);

        a.findViewById(R.id.btnOpenThemes).performClick();
        ShadowLooper.idleMainLooper();
        BottomNavigationView nav = a.findViewById(R.id.bottomNav);
        assertEquals(R.id.nav_themes, nav.getSelectedItemId());
        RecyclerView grid = a.findViewById(R.id.rvThemes);
        // The grid only creates and binds child views once it is measured and laid out; the tall
        // 2000-pixel layout lets it bind many cards, and the loop inspects only those bound
        // children.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 2000);
        // Counting badges checks that exactly one card is marked and that it is the applied theme.
        int marked = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (card.findViewById(R.id.badgeApplied).getVisibility() == View.VISIBLE) {
                marked++;
                assertEquals(theme.getTitle(), ((TextView) card.findViewById(R.id.txtName)).getText().toString());
            }
        }
        assertEquals(1, marked);

        a.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // The stop request is captured by the application shadow, so getNextStoppedService names
        // the service that was stopped.
        a.findViewById(R.id.btnTurnOff).performClick();
        assertEquals(MyWallpaperWindowMService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Off", ((TextView) a.findViewById(R.id.txtState)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnTurnOff).getVisibility());
    }
}
