/*
 * Renders an EdgeLightView into bitmaps under native graphics and checks single pixels to confirm
 * where the border ring, the background, the notch, the holes and the infility cuts end up. view()
 * sizes and lays out a view exactly, frame() draws one frame to a fresh bitmap, and pixels are
 * judged either by colour within a tolerance (assertNear) or by full opacity (lit). Settings reach
 * the renderer by two routes: values stored in MySharePreferences, pulled in by the view's change*
 * calls, or a Theme from theme() pushed through EdgeRender.showFull. Each draw advances the
 * animation, so two frames of the same view differ.
 */
package com.demo.example.border.edgelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.demo.example.border.models.Theme;
import com.demo.example.border.ui.EdgeRender;
import com.demo.example.border.ui.ThemeRepo;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.views.EdgeLightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightAnimateTest {
    // Robolectric's screen is 320 x 470 px; the border is 20 px wide.
    private static final int W = 320, H = 470, SIZE = 20;
    /**
     * Robolectric's application, used both to build views and as the preferences store that the
     * first test writes and the view then reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Measures with EXACTLY specs and lays out at the origin so getWidth and getHeight equal w and
     * h; without the layout the view stays 0 by 0 and frame() would ask Bitmap.createBitmap for a
     * zero size, which throws.
     */
    private EdgeLightView view(int w, int h) {
        EdgeLightView v = new EdgeLightView(ctx);
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        return v;
    }

    /**
     * Draws the view once onto a new ARGB_8888 bitmap that starts fully transparent, so any pixel
     * the renderer leaves alone reads as 0.
     */
    private static Bitmap frame(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Compares only red, green and blue, each within 11, and ignores alpha; for example expected
     * 0xFFFF0000 against actual 0xFFF50802 differs by 10, 8 and 2 and passes. On failure the
     * message is the actual pixel in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    /**
     * Only alpha 255 counts as lit, so cleared pixels (0) and half-covered anti-aliased edges both
     * count as unlit.
     */
    private static boolean lit(int pixel) {
        return Color.alpha(pixel) == 255;
    }

    /**
     * Default theme with a 20 px border and corner radii of 30 at top and bottom; the callers then
     * set the hole or infility fields on it.
     */
    private Theme theme() {
        Theme t = ThemeRepo.newDefault(ctx);
        t.setSize(SIZE);
        t.setCornerTop(30);
        t.setCornerBottom(30);
        return t;
    }

    // The overlay's path: LisenerChangeWallpaper reads the plain keys into the view's renderer.
    @Test
    public void savedThemeDrawsMovingColoursRoundTheBackgroundAndDipsRoundTheNotch() throws Exception {
        // Colour keys and hex values pair by index, so colour 1 is red and colour 4 is cyan, the
        // two that the ring assertions look for.
        String[] keys = {MySharePreferences.COLOR1, MySharePreferences.COLOR2, MySharePreferences.COLOR3,
                MySharePreferences.COLOR4, MySharePreferences.COLOR5, MySharePreferences.COLOR6};
        String[] hex = {"#FF0000", "#FFFF00", "#00FF00", "#00FFFF", "#0000FF", "#FF00FF"};
        for (int i = 0; i < 6; i++) MySharePreferences.setString(ctx, keys[i], hex[i]);
        MySharePreferences.setString(ctx, MySharePreferences.BACKGROUNDCOLOR, "#203040");
        MySharePreferences.setInt(MySharePreferences.SPEED, 7, ctx);
        MySharePreferences.setInt(MySharePreferences.SIZE, SIZE, ctx);
        MySharePreferences.setInt(MySharePreferences.RADIUSTOP, 40, ctx);
        MySharePreferences.setInt(MySharePreferences.RADIUSBOTTOM, 40, ctx);
        MySharePreferences.putBoolean(MySharePreferences.CHECKNOTCH, true, ctx);
        MySharePreferences.setInt(MySharePreferences.NOTCHTOP, 100, ctx);
        MySharePreferences.setInt(MySharePreferences.NOTCHBOTTOM, 110, ctx);
        MySharePreferences.setInt(MySharePreferences.NOTCHHEIGHT, 40, ctx);
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSTOP, 10, ctx);
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSBOTTOM, 15, ctx);
        MySharePreferences.setString(ctx, MySharePreferences.HOLESHARP, "Circle");
        MySharePreferences.setInt(MySharePreferences.HOLEX, W / 2, ctx);
        MySharePreferences.setInt(MySharePreferences.HOLEY, 120, ctx);
        MySharePreferences.setInt(MySharePreferences.HOLERADIUS, 25, ctx);
        // The view is created and configured only after every preference is written, because the
        // change* calls below read the stored keys at the moment they run.
        EdgeLightView v = view(W, H);
        v.setBitmap();
        v.changeColor(Contants.Action_DemoLiveWallpaper);
        v.changeSize(Contants.Action_DemoLiveWallpaper);
        v.changeNotch(Contants.Action_DemoLiveWallpaper);
        v.changeHole(Contants.Action_DemoLiveWallpaper);

        Bitmap first = frame(v);
        try (FileOutputStream out = new FileOutputStream("/tmp/render-check.png")) {
            first.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int bg = Color.parseColor("#203040");
        // Exact equality holds at the centre because the 20 px ring is far from it and nothing is
        // blended over the background there.
        assertEquals(bg, first.getPixel(W / 2, H / 2));
        // The ring starts with colour 1 at 0 degrees (right of centre), colour 4 is at 180.
        assertNear(Color.RED, first.getPixel(W - SIZE / 2, H / 2));
        assertNear(Color.CYAN, first.getPixel(SIZE / 2, H / 2));
        // The top edge is lit beside the notch, the notch itself is background, lit below.
        assertTrue(lit(first.getPixel(60, SIZE / 2)) && first.getPixel(60, SIZE / 2) != bg);
        // At x = 160 the notch is 40 px tall, so y = 20 lies inside the cut-out and shows plain
        // background.
        assertEquals(bg, first.getPixel(W / 2, 20));
        // y = 40 + 10 = 50 is the middle of the 20 px band that runs along the notch's lower edge,
        // between y 40 and 60.
        assertTrue(first.getPixel(W / 2, 40 + SIZE / 2) != bg);

        // A second draw of the same view advances the animation, so the whole bitmap differs and
        // the colour at the right-hand sample point changes.
        Bitmap next = frame(v);
        assertFalse(first.sameAs(next));
        assertFalse(next.getPixel(W - SIZE / 2, H / 2) == first.getPixel(W - SIZE / 2, H / 2));
    }

    // The preview's path (EdgeRender.showFull); no background given, so it stays transparent.
    @Test
    public void eachHoleShapeLeavesItsAreaClearWithARingOfLightRoundIt() {
        // Every hole shape gets a fresh theme with the hole centred, 30 px across and 20 px down
        // from its middle, and a corner of 8.
        for (String shape : EdgeLightAnimate.HOLE_SHAPES) {
            Theme t = theme();
            t.setHoleShape(shape);
            t.setHoleX(W / 2);
            t.setHoleY(H / 2);
            t.setHoleRadiusX(30);
            t.setHoleRadiusY(20);
            t.setHoleCorner(8);
            EdgeLightView v = view(W, H);
            EdgeRender.showFull(v, t);
            Bitmap b = frame(v);
            // The centre pixel must be exactly 0: with no background and the hole cleared, nothing
            // at all is drawn there.
            assertEquals(shape, 0, b.getPixel(W / 2, H / 2));
            // x = 160 + 30 + 10 = 200 is the middle of a 20 px ring just outside the hole's
            // horizontal radius; every shape lights it except "No", which draws no ring.
            assertEquals(shape, !shape.equals("No"), lit(b.getPixel(W / 2 + 30 + SIZE / 2, H / 2)));
            // The left border band at (10, 235) stays lit whatever the hole, so the hole never
            // blanks the outer ring.
            assertTrue(shape, lit(b.getPixel(SIZE / 2, H / 2)));
        }
    }

    // Turned to landscape the cuts follow the device's top edge, now on the right of the view.
    @Test
    public void infilityCutsStayOnTheDevicesTopEdgeInLandscape() {
        // Each infility shape cuts 100 px wide and 50 px deep, with radii of 20.
        for (String shape : EdgeLightAnimate.INFILITY_SHAPES) {
            Theme t = theme();
            t.setInfilityShape(shape);
            t.setInfilityWidth(100);
            t.setInfilityHeight(50);
            t.setInfilityRadiusTop(20);
            t.setInfilityRadiusBottom(20);
            // The view is H wide and W tall (470 x 320), so it is in landscape.
            EdgeLightView v = view(H, W);
            EdgeRender.showFull(v, t);
            // Called after showFull so that the rotation applies to the cut that showFull has just
            // set up.
            v.changeRotate(true);
            Bitmap b = frame(v);
            boolean cut = !shape.equals("No");
            // (460, 160) is the middle of the right border band at mid-height; a cut there removes
            // the light, while "No" leaves the band lit.
            assertEquals(shape, !cut, lit(b.getPixel(H - SIZE / 2, W / 2)));
            // x = 470 - 50 - 10 = 410 is the middle of the band that follows the cut's inner edge,
            // 50 px in from the right; without a cut this point is interior and dark.
            assertEquals(shape, cut, lit(b.getPixel(H - 50 - SIZE / 2, W / 2)));
            assertTrue(shape, lit(b.getPixel(H / 2, SIZE / 2)));
        }
    }

    /**
     * First checks that the renderer survives onDraw before onLayout and before any setting, then
     * compares the line and dot styles along one vertical column.
     */
    @Test
    public void dotsStampSeparateMarksWhereALineIsContinuous() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        EdgeLightAnimate early = new EdgeLightAnimate(ctx);
        early.onDraw(canvas); // views draw before layout and before any setting arrives
        // Once the size is known, drawing runs again on the same canvas.
        early.onLayout(W, H);
        early.onDraw(canvas);

        // The same six colours are used for both styles, so only the shape argument changes
        // between the two renders.
        int[] colors = ThemeRepo.colors("FF1926", "FF1926", "FF1926", "FF28AF", "FF28AF", "FF28AF");
        for (String shape : new String[]{"line", "dot"}) {
            EdgeLightView v = view(W, H);
            v.changeCustomTheme(0, 40, 0, colors, shape);
            Bitmap b = frame(v);
            int on = 0, off = 0;
            // Samples the column x = 300 from y 100 to 369 (270 pixels), counting strongly opaque
            // (alpha above 200) and nearly clear (below 20) pixels.
            for (int y = 100; y < H - 100; y++) {
                int a = Color.alpha(b.getPixel(W - 20, y));
                if (a > 200) on++;
                if (a < 20) off++;
            }
            // Both styles must light more than 100 samples; only "dot" may leave more than 10
            // nearly clear gaps, so a line with gaps fails and dots without gaps fail.
            assertTrue(shape, on > 100);
            assertEquals(shape, shape.equals("dot"), off > 10);
        }
    }
}
