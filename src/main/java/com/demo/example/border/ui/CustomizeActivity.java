/*
 * Lets the user build or change an edge-light theme. onCreate reads the Theme and the create or
 * update mode from the starting Intent, then fills the controls column with headers, sliders,
 * palettes, segmented rows and a sticker grid, in on-screen order. Each light control writes
 * straight into the one Theme object and then calls refresh, which redraws the preview and
 * re-marks the chosen segments and colour slot; background choices go through showBackground
 * instead. save checks the title, inserts or updates through ThemeRepo, and closes the screen.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.R;
import com.demo.example.border.adapter.EmojiAdapter;
import com.demo.example.border.edgelight.EdgeLightAnimate;
import com.demo.example.border.models.Theme;
import com.demo.example.border.views.CustomImage;
import com.demo.example.border.views.EdgeLightView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The theme editor, for a new theme ("create") and a stored one ("update"): every field the
 * renderer draws, each shown at once in the preview on top; Save inserts or updates through
 * ThemeRepo. Started with the theme in the "bundle" extra under "theme" and "active".
 */
public class CustomizeActivity extends AppCompatActivity {

    /**
     * Matched to SHAPE_NAMES by index: the segment at i stores SHAPES[i], and refresh marks the
     * segment whose entry equals the stored shape.
     */
    private static final String[] SHAPES = {"line", "dot", "heart", "flower", "square"};
    private static final String[] SHAPE_NAMES = {"Line", "Dot", "Heart", "Flower", "Square"};
    /**
     * Opaque ARGB colours, offered by both the ring palette and the background palette.
     */
    private static final int[] PALETTE = {0xFFFF4D4D, 0xFFFFB547, 0xFFF7FF4A, 0xFF4AFF8B,
            0xFF3DE0FF, 0xFF3DA5FF, 0xFF7A5CFF, 0xFFFF5CA8, 0xFFFFFFFF, 0xFF000000};

    private Theme theme;
    private boolean update;
    private EditText edtTitle;
    private EdgeLightView elv;
    private CustomImage imgBg;
    private LinearLayout col;
    private EmojiAdapter emojiAdapter;
    private TextView[] shapeSegs, bgSegs, notchSegs, holeSegs, infSegs;
    /**
     * The six ring-colour swatches. refresh repaints them from the theme's first six colours and
     * outlines the one at index slot.
     */
    private final View[] slots = new View[6];
    /** The colour slot the palette writes to. */
    private int slot;

    /**
     * Registered as a field so it exists before the activity starts, as the activity-result API
     * requires. The picked Uri, or null on cancel, goes to copyPhoto.
     */
    private final ActivityResultLauncher<String> pickPhoto =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::copyPhoto);

    /**
     * The new theme starts from ThemeRepo.newDefault, and save writes it with insert.
     */
    public static Intent createNew(Context c) {
        return open(c, ThemeRepo.newDefault(c), "create");
    }

    public static Intent edit(Context c, Theme t) {
        return open(c, t, "update");
    }

    /** The extras the classic screens pass too, so every start reads the same way. */
    private static Intent open(Context c, Theme t, String active) {
        Bundle b = new Bundle();
        b.putSerializable("theme", t);
        return new Intent(c, CustomizeActivity.class).putExtra("bundle", b).putExtra("active", active);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_activity_customize);
        EdgeRender.edgeToEdge(this, findViewById(R.id.root));
        // Precondition: the Intent carries the bundle extra, as createNew and edit build it.
        // Without it getBundleExtra gives null and this line throws.
        theme = (Theme) getIntent().getBundleExtra("bundle").getSerializable("theme");
        // A missing or different active value counts as create, so save inserts.
        update = "update".equals(getIntent().getStringExtra("active"));

        elv = findViewById(R.id.elvPreview);
        imgBg = findViewById(R.id.imgBg);
        col = findViewById(R.id.controls);
        edtTitle = findViewById(R.id.edtTitle);
        edtTitle.setText(theme.getTitle());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());

        header("Light");
        slider("Speed", 0, 30, theme.getSpeed(), theme::setSpeed);
        slider("Size", 1, 80, theme.getSize(), theme::setSize);
        slider("Top corners", 0, 200, theme.getCornerTop(), theme::setCornerTop);
        slider("Bottom corners", 0, 200, theme.getCornerBottom(), theme::setCornerBottom);

        header("Colours");
        LinearLayout slotRow = row();
        // Swatches start with colour 0 and get their real colours from the refresh at the end of
        // onCreate.
        for (int i = 0; i < 6; i++) {
            final int idx = i;
            slots[i] = swatch(slotRow, "Colour " + (i + 1), 0);
            slots[i].setOnClickListener(v -> {
                slot = idx;
                refresh();
            });
        }
        palette("Colour", c -> {
            // Cloned, so the array the theme held before is never written in place.
            int[] colors = theme.getColor().clone();
            colors[slot] = c;
            // The seventh colour repeats the first to close the ring.
            if (slot == 0) colors[6] = c;
            // Example: with slot 0 selected and red picked, entries 0 and 6 both become red; with
            // slot 3, only entry 3 changes. The array needs at least seven entries.
            theme.setColor(colors);
            refresh();
        });

        header("Shape");
        shapeSegs = segments(SHAPE_NAMES, i -> setShape(SHAPES[i]));
        buildStickers();

        header("Background");
        // The segment index is the background mode itself: 0 colour, 1 wallpaper, 2 photo.
        bgSegs = segments(new String[]{"Colour", "Wallpaper", "Photo"}, this::setBackground);
        palette("Background", c -> {
            // Picking a background colour also switches the mode to colour, so the choice shows at
            // once.
            theme.setColorBg(ThemeRepo.hex(c));
            setBackground(0);
        });

        // Bounds for the horizontal sliders below: notch and infility sizes go up to half of it,
        // hole X up to all of it.
        int w = ThemeRepo.screenWidth(this);
        header("Notch");
        notchSegs = segments(new String[]{"Off", "On"}, i -> {
            theme.setNotchCheck(i == 1);
            refresh();
        });
        slider("Notch top", 0, w / 2, theme.getNotchTop(), theme::setNotchTop);
        slider("Notch bottom", 0, w / 2, theme.getNotchBottom(), theme::setNotchBottom);
        slider("Notch height", 0, 300, theme.getNotchHeight(), theme::setNotchHeight);
        slider("Notch top radius", 0, 150, theme.getNotchRadiusTop(), theme::setNotchRadiusTop);
        slider("Notch bottom radius", 0, 150, theme.getNotchRadiusBottom(), theme::setNotchRadiusBottom);

        header("Camera hole");
        // The segments list the same strings EdgeLightAnimate.build compares the hole shape
        // against, so the picked index maps to a name the renderer knows.
        holeSegs = segments(EdgeLightAnimate.HOLE_SHAPES, i -> {
            theme.setHoleShape(EdgeLightAnimate.HOLE_SHAPES[i]);
            refresh();
        });
        slider("Hole X", 0, w, theme.getHoleX(), theme::setHoleX);
        slider("Hole Y", 0, 400, theme.getHoleY(), theme::setHoleY);
        slider("Hole width", 0, 200, theme.getHoleRadiusX(), theme::setHoleRadiusX);
        slider("Hole height", 0, 200, theme.getHoleRadiusY(), theme::setHoleRadiusY);
        slider("Hole corner", 0, 100, theme.getHoleCorner(), theme::setHoleCorner);

        header("Infility");
        // As for the hole, the stored name is the INFILITY_SHAPES entry at the picked index.
        infSegs = segments(EdgeLightAnimate.INFILITY_SHAPES, i -> {
            theme.setInfilityShape(EdgeLightAnimate.INFILITY_SHAPES[i]);
            refresh();
        });
        slider("Infility width", 0, w / 2, theme.getInfilityWidth(), theme::setInfilityWidth);
        slider("Infility height", 0, 300, theme.getInfilityHeight(), theme::setInfilityHeight);
        slider("Infility top radius", 0, 150, theme.getInfilityRadiusTop(), theme::setInfilityRadiusTop);
        slider("Infility bottom radius", 0, 150, theme.getInfilityRadiusBottom(), theme::setInfilityRadiusBottom);

        // Runs only after every segment row and colour slot exists, since refresh and
        // showBackground touch all of them.
        refresh();
        showBackground();
    }

    // ---------------------------------------------------------------- controls

    private void header(String text) {
        TextView t = Ui.label(this, text, 16, R.color.n_text, true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Ui.dp(this, 20);
        lp.bottomMargin = Ui.dp(this, 6);
        col.addView(t, lp);
    }

    /**
     * Writes through set before refresh, so the preview draws the new value.
     */
    private void slider(String label, int min, int max, int value, Ui.IntListener set) {
        // The stored value goes through Ui.clamp with the same bounds before it is shown; the
        // theme itself changes only when the listener fires.
        Ui.addSlider(col, label, min, max, Ui.clamp(value, min, max), "", v -> {
            set.onValue(v);
            refresh();
        });
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(this);
        r.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Ui.dp(this, 40));
        lp.topMargin = Ui.dp(this, 6);
        col.addView(r, lp);
        return r;
    }

    private View swatch(LinearLayout r, String desc, int color) {
        View v = new View(this);
        // Zero width with weight 1 shares the row's width equally among its swatches.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        lp.setMarginEnd(Ui.dp(this, 6));
        v.setBackground(Ui.rounded(color, 0, 0, 8, this));
        v.setContentDescription(desc);
        r.addView(v, lp);
        return v;
    }

    private void palette(String name, Ui.IntListener pick) {
        LinearLayout r = row();
        for (int c : PALETTE) {
            // Each listener captures its own c. The content description names the colour by hex
            // for screen readers.
            swatch(r, name + " " + ThemeRepo.hex(c), c).setOnClickListener(v -> pick.onValue(c));
        }
    }

    private TextView[] segments(String[] names, Ui.IntListener pick) {
        LinearLayout r = row();
        r.setBackgroundResource(R.drawable.n_bg_tile);
        r.setPadding(Ui.dp(this, 4), Ui.dp(this, 4), Ui.dp(this, 4), Ui.dp(this, 4));
        // Returned so that mark can style the chosen one later; pick receives the tapped index.
        TextView[] segs = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final int idx = i;
            TextView t = Ui.label(this, names[i], 13, R.color.n_muted, true);
            t.setGravity(Gravity.CENTER);
            t.setOnClickListener(v -> pick.onValue(idx));
            r.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            segs[i] = t;
        }
        return segs;
    }

    /** The stickers in assets/emoji, in list order: a sticker at index N is the shape "emoji<N>". */
    private void buildStickers() {
        ArrayList<String> stickers = new ArrayList<>();
        try {
            // A failed listing is ignored and leaves the grid empty.
            for (String f : getAssets().list("emoji")) stickers.add("file:///android_asset/emoji/" + f);
        } catch (IOException ignored) {
        }
        // Tapping sticker i sets the shape to emoji followed by i, for example emoji4.
        emojiAdapter = new EmojiAdapter(stickers, this, i -> setShape("emoji" + i));
        // Highlights the current sticker, or none (-1) when the shape is not a sticker.
        emojiAdapter.id = sticker(theme.getShape());
        RecyclerView rv = new RecyclerView(this);
        rv.setContentDescription("Stickers");
        rv.setLayoutManager(new GridLayoutManager(this, 6));
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(emojiAdapter);
        col.addView(rv);
    }

    private static int sticker(String shape) {
        // Example: emoji12 gives 12 and heart gives -1. Text after emoji that is not a whole
        // number makes parseInt throw.
        return shape.startsWith("emoji") ? Integer.parseInt(shape.substring(5)) : -1;
    }

    // ---------------------------------------------------------------- changes

    private void setShape(String shape) {
        theme.setShape(shape);
        // Keeps the grid's highlight in step: built-in shapes pass -1. In refresh, indexOf on
        // SHAPES gives -1 for stickers, so at most one shape control is marked.
        emojiAdapter.changeId(sticker(shape));
        refresh();
    }

    /** 0 colour, 1 system wallpaper; 2 asks for a photo first and switches once one arrives. */
    private void setBackground(int mode) {
        // Mode 2 returns before setting checkBackground, so a cancelled pick leaves the earlier
        // mode in place.
        if (mode == 2) {
            pickPhoto.launch("image/*");
            return;
        }
        theme.setCheckBackground(mode);
        showBackground();
    }

    /** Copies the picked photo into the app's own files, so the theme keeps it. */
    private void copyPhoto(Uri uri) {
        if (uri == null) return;
        // Each pick gets a new timestamped name, so an earlier photo file is not overwritten.
        File out = new File(getFilesDir(), "bg_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies until read reports the end. Try-with-resources closes both streams, even on
            // failure.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (IOException e) {
            // On failure the theme keeps its earlier background and mode.
            Toast.makeText(this, "Could not read that photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // The mode switches to photo only after the copy has succeeded.
        theme.setLinkBg(out.getAbsolutePath());
        theme.setCheckBackground(2);
        showBackground();
    }

    private void showBackground() {
        // CustomImage gets the mode together with both the colour and the path, whichever mode is
        // chosen.
        imgBg.changeBitmap(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
        mark(bgSegs, theme.getCheckBackground());
    }

    /** Draws the light with the current values and marks the chosen controls. */
    private void refresh() {
        // The whole theme goes to EdgeRender.showFull for the preview.
        EdgeRender.showFull(elv, theme);
        mark(shapeSegs, Arrays.asList(SHAPES).indexOf(theme.getShape()));
        mark(notchSegs, theme.isNotchCheck() ? 1 : 0);
        mark(holeSegs, Arrays.asList(EdgeLightAnimate.HOLE_SHAPES).indexOf(theme.getHoleShape()));
        mark(infSegs, Arrays.asList(EdgeLightAnimate.INFILITY_SHAPES).indexOf(theme.getInfilityShape()));
        for (int i = 0; i < slots.length; i++) {
            // The selected slot gets a 2-wide border in the n_text colour, and the others get
            // none.
            slots[i].setBackground(Ui.rounded(theme.getColor()[i], Ui.color(this, R.color.n_text),
                    i == slot ? 2 : 0, 8, this));
        }
    }

    /**
     * An active value of -1 clears every segment in the row.
     */
    private static void mark(TextView[] segs, int active) {
        for (int i = 0; i < segs.length; i++) Ui.styleSegment(segs[i], i == active);
    }

    private void save() {
        // Trimmed, so a title made only of spaces counts as empty and is refused.
        String title = edtTitle.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, "Give the theme a name", Toast.LENGTH_SHORT).show();
            return;
        }
        theme.setTitle(title);
        ThemeRepo repo = new ThemeRepo(this);
        if (update) repo.update(theme);
        else repo.insert(theme);
        // Closes the editor only after the write. An empty title returns earlier and keeps the
        // editor open.
        finish();
    }
}
