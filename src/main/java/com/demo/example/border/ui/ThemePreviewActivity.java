/*
 * Shows one stored theme full screen, looked up by the id in the launching intent, and lets the
 * user pick one of three border sizes, toggle it as a favourite, open the customize screen or the
 * apply sheet. onCreate only finds views and attaches listeners. onResume reloads the theme from
 * ThemeRepo every time the screen returns, then refreshes the texts, preview, size buttons and
 * heart icon, so the listeners read the theme field that onResume fills. A size pick changes only
 * the in-memory theme and the preview, so the next onResume replaces it with the stored copy.
 * Favourites are kept as a string set of theme ids in a private preferences file.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.demo.example.border.views.EdgeLightView;

import java.util.HashSet;
import java.util.Set;

/** Full-screen preview with size controls, favourite toggle, customize and apply. */
public class ThemePreviewActivity extends AppCompatActivity {

    /**
     * Written by open and read in onResume; a missing extra reads as -1, for which byId finds no
     * AUTOINCREMENT row, so the screen closes.
     */
    private static final String EXTRA_ID = "theme_id";
    /**
     * Parallel arrays indexed by button position, and sizeBtns has the same length of three.
     */
    private static final String[] SIZE_NAMES = {"Thin", "Medium", "Bold"};
    private static final int[] SIZE_VALUES = {10, 20, 36};

    private Theme theme;
    private EdgeLightView elv;
    private ImageButton btnFav;
    private final TextView[] sizeBtns = new TextView[3];

    /**
     * Builds the only intent shape onResume understands: this activity plus the theme id extra.
     */
    public static Intent open(Context c, int themeId) {
        return new Intent(c, ThemePreviewActivity.class).putExtra(EXTRA_ID, themeId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_preview);
        EdgeRender.edgeToEdge(this, findViewById(R.id.content));

        elv = findViewById(R.id.elvFull);
        btnFav = findViewById(R.id.btnFav);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnFav.setOnClickListener(v -> toggleFav());
        findViewById(R.id.btnCustomize).setOnClickListener(v ->
                startActivity(CustomizeActivity.edit(this, theme)));
        findViewById(R.id.btnApply).setOnClickListener(v ->
                ApplySheet.newInstance(theme).show(getSupportFragmentManager(), "apply"));

        buildSizeRow();
    }

    /**
     * Adds three pills of equal weight and zero width so they split the row evenly, with a start
     * margin on the second and third only, so gaps fall between buttons and not at the edge.
     */
    private void buildSizeRow() {
        LinearLayout row = findViewById(R.id.sizeRow);
        for (int i = 0; i < 3; i++) {
            final int idx = i;
            TextView tv = Ui.pill(this, SIZE_NAMES[idx]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) lp.setMarginStart(Ui.dp(this, 8));
            tv.setLayoutParams(lp);
            tv.setContentDescription(SIZE_NAMES[idx] + " border");
            // A click stores the size on the theme, restyles the pills, and then gives the preview
            // the value read back from the theme.
            tv.setOnClickListener(v -> {
                theme.setSize(SIZE_VALUES[idx]);
                updateSizeButtons();
                elv.changeSize(theme.getSize());
            });
            sizeBtns[idx] = tv;
            row.addView(tv);
        }
    }

    /**
     * Highlights the preset nearest the theme's size, since a stored theme can carry any size. For
     * size 30 the distances are 20, 10 and 6, so Bold is chosen. For size 15 Thin and Medium are
     * both 5 away, and the strict less-than keeps the lower index, Thin.
     */
    private void updateSizeButtons() {
        int best = 0;
        for (int i = 1; i < SIZE_VALUES.length; i++) {
            if (Math.abs(SIZE_VALUES[i] - theme.getSize())
                    < Math.abs(SIZE_VALUES[best] - theme.getSize())) best = i;
        }
        for (int i = 0; i < sizeBtns.length; i++) Ui.stylePill(sizeBtns[i], i == best);
    }

    private SharedPreferences favs() {
        return getSharedPreferences("edge_favs", MODE_PRIVATE);
    }

    private boolean isFav() {
        Set<String> s = favs().getStringSet("ids", new HashSet<>());
        return s.contains(String.valueOf(theme.getId()));
    }

    private void toggleFav() {
        // The set returned by getStringSet is copied, because that set must not be modified in
        // place.
        Set<String> s = new HashSet<>(favs().getStringSet("ids", new HashSet<>()));
        String id = String.valueOf(theme.getId());
        // remove returns false when the id was absent, and then it is added, so one line toggles
        // membership.
        if (!s.remove(id)) s.add(id);
        // apply updates the in-memory preferences at once, so the isFav call inside updateFav
        // already sees the new set.
        favs().edit().putStringSet("ids", s).apply();
        updateFav();
    }

    private void updateFav() {
        boolean fav = isFav();
        btnFav.setImageResource(fav ? R.drawable.n_ic_heart_filled : R.drawable.n_ic_heart);
        // The filled heart keeps its drawable's own colours with no tint; the outline heart is
        // tinted with the text colour.
        btnFav.setImageTintList(fav ? null
                : ColorStateList.valueOf(Ui.color(this, R.color.n_text)));
        btnFav.setContentDescription(fav ? "Remove from favourites" : "Save to favourites");
    }

    @Override
    protected void onResume() {
        super.onResume();
        int id = getIntent().getIntExtra(EXTRA_ID, -1);
        Theme loaded = new ThemeRepo(this).byId(id);
        // A theme deleted elsewhere or a bad id gives null here, and the return stops the null
        // from reaching the code below.
        if (loaded == null) {
            Toast.makeText(this, "Theme not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        theme = loaded;
        ((TextView) findViewById(R.id.txtName)).setText(theme.getTitle());
        ((TextView) findViewById(R.id.txtDesc)).setText(
                ThemeRepo.category(theme) + " style \u00b7 speed " + theme.getSpeed()
                        + (theme.isNotchCheck() ? " \u00b7 notch aware" : ""));

        EdgeRender.showBackground(findViewById(R.id.imgBg), theme);
        EdgeRender.showFull(elv, theme);
        updateSizeButtons();
        updateFav();
    }
}
