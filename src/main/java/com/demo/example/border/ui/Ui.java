/*
 * Builds and restyles views in code for the settings screens: addSlider assembles a titled slider
 * row and returns the Slider, label and pill create text views, and rounded makes background
 * drawables. The style methods switch a view between its active and inactive look by swapping
 * background resources and text colors and mirroring the state in setSelected, so a caller flips a
 * group of pills, segments or tiles by calling one of them once per view. Sizes in dp go through
 * dp(), and colors resolve from resource ids through color().
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.demo.example.border.R;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

/** Small programmatic view builders. */
public final class Ui {

    /**
     * Gets the slider value rounded to an int, and only for changes the user makes.
     */
    public interface IntListener {
        void onValue(int value);
    }

    private Ui() {
    }

    /** Slider with a title and a live numeric readout; whole-number steps, contentDescription for a11y. */
    public static Slider addSlider(@NonNull ViewGroup parent, @NonNull String label, int min, int max, int value, @NonNull String unit, @NonNull IntListener listener) {
        Context ctx = parent.getContext();
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(ctx, 6);
        box.setLayoutParams(lp);
        LinearLayout head = new LinearLayout(ctx);
        head.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = label(ctx, label, 14, R.color.n_text, true);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView num = label(ctx, value + unit, 14, R.color.n_muted, false);
        head.addView(title);
        head.addView(num);
        // Slider rejects a range whose start is not below its end, so an empty or inverted range
        // is widened to one step, e.g. min 5 and max 5 give 5..6.
        int safeMax = max <= min ? min + 1 : max;
        // Slider also rejects a start value outside its range, so it is clamped first; value 12 in
        // 0..10 becomes 10.
        int safeVal = Math.max(min, Math.min(safeMax, value));
        Slider slider = new Slider(ctx);
        slider.setValueFrom(min);
        slider.setValueTo(safeMax);
        slider.setStepSize(1f);
        slider.setValue(safeVal);
        slider.setContentDescription(label);
        slider.setTrackActiveTintList(ColorStateList.valueOf(color(ctx, R.color.n_accent)));
        slider.setTrackInactiveTintList(ColorStateList.valueOf(color(ctx, R.color.n_switch_off)));
        slider.setThumbTintList(ColorStateList.valueOf(0xFFFFFFFF));
        slider.setHaloTintList(ColorStateList.valueOf(0x333DE0FF));
        slider.setLabelBehavior(LabelFormatter.LABEL_GONE);
        // The readout follows every change, including setValue from code, but the listener runs
        // only when fromUser is true, so a caller that moves the returned slider itself does not
        // get its own value echoed back.
        slider.addOnChangeListener((s, v, fromUser) -> {
            int i = Math.round(v);
            num.setText(i + unit);
            if (fromUser) {
                listener.onValue(i);
            }
        });
        box.addView(head);
        box.addView(slider);
        parent.addView(box);
        return slider;
    }

    /**
     * With lo above hi the result is always lo.
     */
    public static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    public static int color(@NonNull Context ctx, int colorRes) {
        return ContextCompat.getColor(ctx, colorRes);
    }

    public static int dp(@NonNull Context ctx, float dp) {
        // Rounds to the nearest pixel, e.g. 6 dp at density 2.75 is 16.5, which becomes 17.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    @NonNull
    public static TextView label(@NonNull Context ctx, @NonNull String text, int sp, int colorRes, boolean medium) {
        TextView t = new TextView(ctx);
        t.setText(text);
        t.setTextSize(sp);
        t.setTextColor(color(ctx, colorRes));
        // true selects the bold font, false the regular one.
        t.setTypeface(ResourcesCompat.getFont(ctx, medium ? R.font.roboto_bold : R.font.roboto_regular));
        return t;
    }

    /** Clickable pill-shaped button. */
    @NonNull
    public static TextView pill(@NonNull Context ctx, @NonNull String text) {
        TextView t = new TextView(ctx);
        t.setText(text);
        t.setTextSize(14f);
        t.setTypeface(ResourcesCompat.getFont(ctx, R.font.roboto_bold));
        t.setGravity(Gravity.CENTER);
        t.setMinHeight(dp(ctx, 44));
        t.setPadding(dp(ctx, 16), 0, dp(ctx, 16), 0);
        t.setClickable(true);
        t.setFocusable(true);
        stylePill(t, false);
        return t;
    }

    public static GradientDrawable rounded(int fill, int strokeColor, float strokeDp, float radiusDp, @NonNull Context ctx) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setCornerRadius(dp(ctx, radiusDp));
        // A stroke is added only for a positive width, so 0 gives a plain fill and strokeColor is
        // ignored.
        if (strokeDp > 0f) {
            d.setStroke(dp(ctx, strokeDp), strokeColor);
        }
        return d;
    }

    public static void stylePill(@NonNull TextView pill, boolean active) {
        Context ctx = pill.getContext();
        pill.setBackgroundResource(active ? R.drawable.n_bg_pill_on : R.drawable.n_bg_pill);
        pill.setTextColor(color(ctx, active ? R.color.n_bg : R.color.n_text2));
        pill.setSelected(active);
    }

    public static void styleSegment(@NonNull TextView seg, boolean active) {
        Context ctx = seg.getContext();
        if (active) {
            seg.setBackgroundResource(R.drawable.n_bg_segment_on);
        } else {
            // An inactive segment gets no background at all, so its container shows through.
            seg.setBackground(null);
        }
        seg.setTextColor(color(ctx, active ? R.color.n_text : R.color.n_muted));
        seg.setSelected(active);
    }

    /** Card-style selectable tile. */
    public static void styleTile(@NonNull View tile, boolean active) {
        // Only the background and selected state change; text inside the tile keeps its color.
        tile.setBackgroundResource(active ? R.drawable.n_bg_card_selected : R.drawable.n_bg_tile);
        tile.setSelected(active);
    }
}
