package com.demo.example.border.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.demo.example.border.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The app's main surface: a bottom-nav shell hosting the three tabs as fragments
 * (Home / Themes / Profile). "Create" isn't a tab - it's a centre action that
 * launches CustomizeActivity.
 */
public class HomeActivity extends AppCompatActivity {

    private BottomNavigationView nav;

    /** Lets a fragment ask the hosting activity to switch tabs (e.g. "Open Themes"). */
    public void selectTab(int itemId) {
        nav.setSelectedItemId(itemId);
    }

    /** Optional launch extra ({@value #EXTRA_TAB}) selecting which tab to open. */
    public static final String EXTRA_TAB = "tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Access gate: sign-up is mandatory, then subscription is required. Redirect
        // before any home content renders.
        if (!AppPrefs.isLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (!AppPrefs.isSubscribed(this)) {
            startActivity(new Intent(this, PaywallActivity.class));
            finish();
            return;
        }

        // Layout and defaults load only after both gates pass; early returns leave the activity
        // with no content.
        setContentView(R.layout.n_activity_home);
        ThemeApplier.ensureDefaults(this);
        new ThemeRepo(this);

        nav = findViewById(R.id.bottomNav);

        nav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_create) {
                startActivity(CustomizeActivity.createNew(this));
                // Returning false keeps the current tab highlighted since Create opens a separate
                // screen.
                return false;
            }
            show(id);
            return true;
        });
        // Re-selecting the active tab is a no-op (avoids re-creating the fragment).
        nav.setOnItemReselectedListener(item -> {
        });

        // On recreation the fragment manager restores the shown tab, so no tab is selected again.
        if (savedInstanceState == null) {
            int start = getIntent().getIntExtra(EXTRA_TAB, R.id.nav_home);
            // Home is already the selected item, so selecting it would not fire the
            // listener; show it directly instead.
            if (start == R.id.nav_home) {
                show(start);
            } else {
                nav.setSelectedItemId(start);
            }
        }

        // Back always returns to Home; on Home it exits the app.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (nav.getSelectedItemId() != R.id.nav_home) {
                    nav.setSelectedItemId(R.id.nav_home);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * The apply sheet's Done comes back here (CLEAR_TOP | SINGLE_TOP): its tab opens, Home by
     * default.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        nav.setSelectedItemId(intent.getIntExtra(EXTRA_TAB, R.id.nav_home));
    }

    /** Shows the tab's fragment, reusing one that was already created. */
    private void show(int menuId) {
        // Tags derived from the menu id let show() find and reuse an existing fragment for that
        // tab.
        String tag = "tab_" + menuId;
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f == null) {
            f = menuId == R.id.nav_themes ? new ThemesFragment()
                    : menuId == R.id.nav_profile ? new ProfileFragment() : new HomeFragment();
        }
        // replace() detaches the previous tab; a reused fragment keeps its instance but its view
        // is rebuilt.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.homeContainer, f, tag)
                .commit();
    }
}
