/*
 * Drives CustomizeActivity, the theme editor, as it is opened from the home Create tab, the
 * preview's Customize button and the classic MainActivity and Single_ThemeActivity screens.
 * Widgets are found by content description or text with find(), then clicked or stepped like a
 * keyboard would. A RecordingAnimate swapped into a preview view shows what the editor pushes
 * live. Results are read back from ThemeRepo, where a new theme is expected at the end (last())
 * and an edit keeps its id and the count. editorStartedBy ties the screens together by launching
 * the editor from the intent the previous activity started.
 */
package com.demo.example.border.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.MainActivity;
import com.demo.example.border.R;
import com.demo.example.border.RecordingAnimate;
import com.demo.example.border.activities.Single_ThemeActivity;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.MySharePreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeRepo repo = new ThemeRepo(app);

    /**
     * Depth-first, pre-order search returning the first view of the type whose content description
     * or text equals s, or null. A null description is compared as the string "null" by
     * String.valueOf.
     */
    private static <T extends View> T find(View v, Class<T> type, String s) {
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (type.isInstance(v) && (s.equals(String.valueOf(v.getContentDescription()))
                || text != null && s.contentEquals(text))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, s);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * If nothing matches, find returns null and performClick throws, failing the test.
     */
    private static void click(Activity a, String s) {
        find(a.getWindow().getDecorView(), View.class, s).performClick();
    }

    /** Moves a slider by whole steps as its keyboard control does. */
    private static void slide(Activity a, String label, int steps) {
        // Each DPAD_RIGHT key-down moves the slider by one step, so steps counts slider steps, not
        // value units.
        Slider s = find(a.getWindow().getDecorView(), Slider.class, label);
        for (int i = 0; i < steps; i++) {
            s.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    /**
     * Asserts that the last started intent targets CustomizeActivity and builds the editor from
     * that same intent, so the theme or mode the caller put in it arrives.
     */
    private static CustomizeActivity editorStartedBy(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(CustomizeActivity.class, i).setup().get();
    }

    private static void title(Activity ed, String t) {
        ((EditText) ed.findViewById(R.id.edtTitle)).setText(t);
    }

    private static String shownTitle(Activity ed) {
        return ((EditText) ed.findViewById(R.id.edtTitle)).getText().toString();
    }

    /**
     * A successful save finishes the editor, so save() fails if the editor refuses to close.
     */
    private static void save(Activity ed) {
        ed.findViewById(R.id.btnSave).performClick();
        assertTrue(ed.isFinishing());
    }

    /**
     * Relies on a newly saved theme being the last one in all().
     */
    private Theme last() {
        List<Theme> all = repo.all();
        return all.get(all.size() - 1);
    }

    @Test
    public void createTabSavesANewThemeThatTheGridLists() {
        // The Create tab is used with a logged-in, subscribed account.
        AppPrefs.login(app, "5550100");
        AppPrefs.setSubscribed(app, true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        BottomNavigationView nav = home.get().findViewById(R.id.bottomNav);
        nav.setSelectedItemId(R.id.nav_create);
        CustomizeActivity ed = editorStartedBy(home.get());
        // Replaces the renderer of the editor's preview view so that each setting the editor
        // pushes is recorded.
        RecordingAnimate live = RecordingAnimate.into(ed.findViewById(R.id.elvPreview), ed);
        int before = repo.count();

        title(ed, "Sunset");
        // "Colour 2" picks the second slot and the swatch then fills it, which is why index 1
        // changes below.
        click(ed, "Colour 2");
        click(ed, "Colour #FF4D4D");
        click(ed, "Heart");
        slide(ed, "Size", 10);
        // Each change reaches the live preview at once.
        assertEquals(0xFFFF4D4D, live.colors[1]);
        assertEquals("heart", live.shape);
        assertEquals(30, live.size);
        save(ed);

        // Saving from the Create tab adds exactly one theme, and it carries the title, shape, size
        // and colour set in the editor.
        assertEquals(before + 1, repo.count());
        Theme t = last();
        assertEquals("Sunset", t.getTitle());
        assertEquals("heart", t.getShape());
        assertEquals(30, t.getSize());
        assertEquals(0xFFFF4D4D, t.getColor()[1]);

        // Back on the themes grid, the search text "sunset" still lists the title "Sunset", so the
        // search does not depend on letter case.
        nav.setSelectedItemId(R.id.nav_themes);
        shadowOf(Looper.getMainLooper()).idle();
        View grid = home.get().findViewById(R.id.rvThemes);
        ((EditText) home.get().findViewById(R.id.edtSearch)).setText("sunset");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(grid, TextView.class, "Sunset"));
    }

    @Test
    public void previewCustomizeUpdatesTheThemeAndThePreviewShowsIt() {
        Theme t = repo.all().get(1);
        int speed = t.getSpeed(), before = repo.count();
        ActivityController<ThemePreviewActivity> pv = Robolectric.buildActivity(
                ThemePreviewActivity.class, ThemePreviewActivity.open(app, t.getId())).setup();
        pv.get().findViewById(R.id.btnCustomize).performClick();
        CustomizeActivity ed = editorStartedBy(pv.get());
        assertEquals(t.getTitle(), shownTitle(ed));

        title(ed, "Night Drive");
        slide(ed, "Speed", 3);
        save(ed);
        // Cycles the preview through stop and restart so that it shows the saved theme when it
        // comes back to the front.
        pv.pause().stop().restart().start().resume();

        assertEquals("Night Drive", ((TextView) pv.get().findViewById(R.id.txtName)).getText().toString());
        assertTrue(((TextView) pv.get().findViewById(R.id.txtDesc)).getText().toString()
                .contains("speed " + (speed + 3)));
        // Editing keeps the count and the id, so the theme is updated in place.
        assertEquals(before, repo.count());
        assertEquals("Night Drive", repo.byId(t.getId()).getTitle());
    }

    @Test
    public void classicScreensOpenTheSameEditorWithTheThemeTheyPass() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.li_create_theme).performClick();
        CustomizeActivity ed = editorStartedBy(main);
        // The classic Create button opens the editor with "Custem color  " (two trailing spaces);
        // it is saved as "Custem color" with a first colour of 0xFFEB1111.
        assertEquals("Custem color  ", shownTitle(ed));
        int before = repo.count();
        save(ed);
        assertEquals(before + 1, repo.count());
        assertEquals("Custem color", last().getTitle());
        assertEquals(0xFFEB1111, last().getColor()[0]);

        Theme t = repo.all().get(0);
        Bundle b = new Bundle();
        b.putSerializable("theme", t);
        // Single_ThemeActivity gets the theme serialised in a Bundle under "bundle", with "active"
        // set to "update".
        Intent in = new Intent(app, Single_ThemeActivity.class).putExtra("bundle", b).putExtra("active", "update");
        ActivityController<Single_ThemeActivity> sc = Robolectric.buildActivity(Single_ThemeActivity.class, in).setup();
        Single_ThemeActivity single = sc.get();
        // Records the classic screen's renderer before the edit, so the check after returning
        // shows what that screen pushes.
        RecordingAnimate shown = RecordingAnimate.into(single.findViewById(R.id.itemThemeEdlighting), single);
        single.findViewById(R.id.li_customizetheme).performClick();
        ed = editorStartedBy(single);
        assertEquals(t.getTitle(), shownTitle(ed));
        title(ed, "Classic edit");
        click(ed, "Colour 1");
        click(ed, "Colour #7A5CFF");
        save(ed);
        // Still one more than before: the classic edit updates the existing theme and adds none.
        assertEquals(before + 1, repo.count());
        assertEquals("Classic edit", repo.byId(t.getId()).getTitle());

        // Back on the classic screen, the saved theme is shown and applied.
        sc.pause().stop().restart().start().resume();
        assertEquals(0xFF7A5CFF, shown.colors[0]);
        single.findViewById(R.id.li_applytheme).performClick();
        // Applying from the classic screen writes the finish colour as "#" plus six upper-case hex
        // digits.
        assertEquals("#7A5CFF", MySharePreferences.getString(MySharePreferences.FINISH_COLOR1, app));
    }

    @Test
    public void stickerAndPhotoSurviveTheSaveAndThePreviewDrawsThem() throws Exception {
        CustomizeActivity ed = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createNew(app)).setup().get();
        title(ed, "Sticker photo");
        // The sticker list is found by its "Stickers" description; position 1 is the sticker that
        // is saved as "emoji1".
        RecyclerView stickers = find(ed.getWindow().getDecorView(), RecyclerView.class, "Stickers");
        View sticker = stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgEmoji);
        // The measured width and height, with no state bits, both equal the laid-out width.
        assertEquals(sticker.getWidth(), sticker.getMeasuredWidthAndState()); // a square of its width
        assertEquals(sticker.getWidth(), sticker.getMeasuredHeightAndState());
        sticker.performClick();

        // An 8 x 8 green PNG in the cache directory serves as the picked photo.
        File photo = new File(app.getCacheDir(), "picked.png");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF00FF00);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        click(ed, "Photo");
        // "Photo" opens ACTION_GET_CONTENT for a result, which comes back with the file's Uri.
        Intent pick = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        save(ed);

        Theme t = last();
        assertEquals("emoji1", t.getShape());
        // A picked photo is stored as background kind 2; the wallpaper test expects 1.
        assertEquals(2, t.getCheckBackground());
        File copy = new File(t.getLinkBg());
        // The saved path points to a copy in the app's files directory, byte-for-byte equal to the
        // picked file.
        assertEquals(app.getFilesDir().getCanonicalFile(), copy.getParentFile().getCanonicalFile());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));

        ActivityController<ThemePreviewActivity> pv = Robolectric.buildActivity(
                ThemePreviewActivity.class, ThemePreviewActivity.open(app, t.getId())).create();
        RecordingAnimate rec = RecordingAnimate.into(pv.get().findViewById(R.id.elvFull), pv.get());
        pv.start().resume().visible();
        ImageView bg = pv.get().findViewById(R.id.imgBg);
        // Both the stamp and the background image can arrive after resume, so the loop idles the
        // looper up to 250 times, 20 ms apart, until both are set.
        for (int i = 0; i < 250 && (rec.stamp == null || bg.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("emoji1", rec.shape);
        assertNotNull(rec.stamp);
        assertNotNull(bg.getDrawable());
    }

    @Test
    public void wallpaperBackgroundShowsThePhonesWallpaperAndIsSaved() {
        CustomizeActivity ed = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createNew(app)).setup().get();
        title(ed, "On wallpaper");
        click(ed, "Wallpaper");
        // Choosing Wallpaper keeps the editor open and shows a bitmap larger than 1 x 1 in imgBg.
        assertFalse(ed.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) ed.findViewById(R.id.imgBg)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 1 && shown.getHeight() > 1);
        save(ed);
        assertEquals(1, last().getCheckBackground());
    }

    @Test
    public void emptyTitleIsRefusedAndBackKeepsTheStoredTheme() {
        Theme t = repo.all().get(2);
        String name = t.getTitle();
        int size = t.getSize(), before = repo.count();
        CustomizeActivity ed = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.edit(app, t)).setup().get();
        // Sets a new size, then a title of only spaces, which Save rejects with a toast and leaves
        // the editor open.
        slide(ed, "Size", 5);
        title(ed, "   ");
        ed.findViewById(R.id.btnSave).performClick();
        assertEquals("Give the theme a name", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());

        // Back closes the editor without saving: the count, the title and the size in the
        // repository stay as they were.
        ed.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ed.isFinishing());
        assertEquals(before, repo.count());
        assertEquals(name, repo.byId(t.getId()).getTitle());
        assertEquals(size, repo.byId(t.getId()).getSize());
    }
}
