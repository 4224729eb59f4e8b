/*
 * Robolectric tests drive the Themes tab: nine seeded themes, filtering by category chip and by
 * search, and tapping a card to open ThemePreviewActivity. They also cover Done after applying a
 * theme, which lands on the Home tab, deletion on long press only after a confirm, and the pixels
 * the ring preview draws. The themesTab overloads let a test keep its ActivityController when it
 * must later deliver a new intent to the same HomeActivity.
 */
package com.demo.example.border.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The Themes tab (ThemesFragment) as HomeActivity shows it to a subscribed user. */
@RunWith(RobolectricTestRunner.class)
public class ThemesGridTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Convenience form for tests that never need the controller again.
     */
    private HomeActivity themesTab() {
        return themesTab(Robolectric.buildActivity(HomeActivity.class));
    }

    private HomeActivity themesTab(ActivityController<HomeActivity> c) {
        // Login and subscription are seeded before setup, so HomeActivity shows its tabs instead
        // of forwarding to sign-up or the paywall.
        AppPrefs.login(app, "5550100");
        AppPrefs.setSubscribed(app, true);
        HomeActivity home = c.setup().get();
        home.selectTab(R.id.nav_themes);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Idles first, so filtering started by a chip click or a text change has reached the adapter
     * before the grid is read.
     */
    private static RecyclerView grid(HomeActivity home) {
        ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.rvThemes);
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not currently bound, so callers
     * use only the first cards.
     */
    private static String name(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void showsTheSeedsAndChipAndSearchNarrowThem() {
        HomeActivity home = themesTab();
        // Nine is the seeded theme count; the delete test relies on the same number.
        assertEquals(9, grid(home).getAdapter().getItemCount());

        LinearLayout chips = home.findViewById(R.id.chipRow);
        chips.getChildAt(3).performClick(); // "Heart"
        assertEquals(1, grid(home).getAdapter().getItemCount());
        assertEquals("Candy Hearts", name(grid(home), 0));

        chips.getChildAt(0).performClick(); // "All"
        EditText search = home.findViewById(R.id.edtSearch);
        // The padded, upper-case query is expected to match one theme, so the search ignores
        // surrounding spaces and letter case.
        search.setText(" AURORA ");
        assertEquals(1, grid(home).getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.txtEmpty).getVisibility());

        grid(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The application shadow records activity starts made from any context, including the
        // fragment inside HomeActivity.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());

        // With no match, the adapter is empty and the empty label becomes visible.
        search.setText("no such theme");
        assertEquals(0, grid(home).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void doneAfterApplyingFromTheThemesTabLandsOnHomeAsItsLabelSays() {
        // Kept without setup so the same controller can later receive newIntent.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
        themesTab(c);
        grid(c.get()).findViewHolderForAdapterPosition(0).itemView.performClick();
        ThemePreviewActivity pv = Robolectric.buildActivity(ThemePreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        pv.findViewById(R.id.btnApply).performClick();
        ShadowLooper.idleMainLooper();
        // requireView throws if the "apply" sheet is not yet attached, which is why the looper is
        // idled first.
        View sheet = pv.getSupportFragmentManager().findFragmentByTag("apply").requireView();
        // Overlay permission is granted before confirming, so the sheet moves on to its Done
        // state.
        ShadowSettings.setCanDrawOverlays(true);
        sheet.findViewById(R.id.btnConfirm).performClick();
        TextView done = sheet.findViewById(R.id.btnDone);
        assertEquals("Back to Home", done.getText().toString());
        done.performClick();
        // Delivers Done's launch intent to the existing HomeActivity as a new intent rather than
        // creating another activity.
        c.newIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_home, ((BottomNavigationView) c.get().findViewById(R.id.bottomNav)).getSelectedItemId());
        assertNotNull(c.get().findViewById(R.id.elvHome));
    }

    @Test
    public void longPressDeletesOnlyAfterTheConfirm() {
        HomeActivity home = themesTab();
        String first = name(grid(home), 0);
        grid(home).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // While the dialog is open, the repository still holds all nine themes.
        assertEquals(9, new ThemeRepo(app).count());

        // The positive button removes the first card from both the grid and the repository.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(8, grid(home).getAdapter().getItemCount());
        for (Theme t : new ThemeRepo(app).all()) assertNotEquals(first, t.getTitle());
    }

    /**
     * Native graphics mode makes the ring's drawing produce real pixels to sample.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ringDrawsTheThemeColoursRoundTheCardWithRoundedCorners() {
        HomeActivity home = themesTab();
        RingPreviewView ring = grid(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ring);
        Theme neon = new ThemeRepo(app).all().get(0);
        int w = ring.getWidth(), h = ring.getHeight();
        // A size above 50 pixels keeps the sampled edge, centre and corner points apart.
        assertTrue(w > 50 && h > 50);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bmp));
        // The sweep starts at 3 o'clock with the first colour.
        int want = neon.getColor()[0], got = bmp.getPixel(w - 2, h / 2);
        // Compares blue, green, red and alpha in turn, one byte per shift, allowing 4 for
        // anti-aliasing; with shift 16, for example, both sides reduce to their red byte.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(want >>> shift & 0xFF, got >>> shift & 0xFF, 4);
        assertEquals(0, bmp.getPixel(w / 2, h / 2)); // inside stays clear
        assertEquals(0, bmp.getPixel(1, 1)); // corner radius 0.14 of the smaller side

        // With no corner rounding the corner pixel gets painted, which shows the earlier clear
        // corner came from the rounding.
        ring.setCornerFraction(0f);
        // Clears the bitmap to transparent so the new drawing is not mixed with the old one.
        bmp.eraseColor(0);
        ring.draw(new Canvas(bmp));
        assertNotEquals(0, bmp.getPixel(1, 1));
    }
}
