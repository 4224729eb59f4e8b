/*
 * Turns stored preferences into settings on a shared EdgeLightAnimate: each lisenerChange method
 * reads one group of values (background, border, colors, hole, infility, notch or shape) and hands
 * them to the matching animate call. Every method chooses between two parallel preference sets by
 * comparing its key with Contants.Action_DemoLiveWallpaper, and any other key reads the FINISH_
 * keys instead. The constructor fills the emoji asset list first, so shape lookups by index have a
 * list to read. Photo and emoji images load through Glide and reach animate later, in a callback,
 * after the calling method has already returned.
 */
package com.demo.example.border.lisener;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.demo.example.border.R;
import com.demo.example.border.edgelight.EdgeLightAnimate;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LisenerChangeWallpaper {
    /**
     * Receiver of every change call; all methods write their results to this one instance.
     */
    public EdgeLightAnimate animate;
    /**
     * Pixel size of every background bitmap this class creates, scales or requests from Glide; it
     * is fixed at construction, so a new size needs a new instance.
     */
    private int width, height;
    private Context context;
    /**
     * Asset URIs of the emoji images in the order the asset listing returned them; the numeric
     * suffix of a shape name indexes into this list.
     */
    private ArrayList<String> listEmoji;

    public LisenerChangeWallpaper(EdgeLightAnimate animate, Context context, int width, int height) {
        this.animate = animate;
        this.context = context;
        this.width = width;
        this.height = height;
        // Runs before any other method can be called, so lisenerChangeType always finds listEmoji
        // set, though it may be empty.
        readAllAssetImage();
    }

    /**
     * Converts any drawable to a bitmap. A BitmapDrawable that holds a bitmap gives back that same
     * bitmap rather than a drawn copy. Every other drawable is drawn onto a new ARGB_8888 bitmap
     * at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a ColorDrawable, which reports -1, get a 1x1
        // bitmap; the single drawn pixel is later stretched to fill the whole target when the
        // result is scaled.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are set to the full bitmap first;
        // otherwise the draw would use whatever bounds the drawable had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The system wallpaper. Where getDrawable gives none (null here, a SecurityException on
     * Android 14), the phone's built-in wallpaper, as Android 13 itself gives.
     */
    public static Drawable systemWallpaper(WallpaperManager wallpaperManager) {
        Drawable drawable = null;
        try {
            drawable = wallpaperManager.getDrawable();
        } catch (SecurityException e) {
        }
        return drawable != null ? drawable : wallpaperManager.getBuiltInDrawable();
    }

    /**
     * Rebuilds the background bitmap from the BACKGROUND value: 1 uses the system wallpaper, 2 a
     * photo file at backgroundLink, and any other value a solid fill from backgroundColor.
     */
    public void lisenerChangeBackground(String key) {
        int background;
        String backgroundLink, backgroundColor;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            background = MySharePreferences.getInt(MySharePreferences.BACKGROUND, context);
            backgroundColor = MySharePreferences.getString(MySharePreferences.BACKGROUNDCOLOR, context);
            backgroundLink = MySharePreferences.getString(MySharePreferences.BACKGROUNDLINK, context);
        } else {
            background = MySharePreferences.getInt(MySharePreferences.FINISH_BACKGROUND, context);
            backgroundColor = MySharePreferences.getString(MySharePreferences.FINISH_BACKGROUNDCOLOR, context);
            backgroundLink = MySharePreferences.getString(MySharePreferences.FINISH_BACKGROUNDLINK, context);
        }
        Bitmap mb;
        if (background == 1) {        //use the system wallpaper
            mb = drawableToBitmap(systemWallpaper(WallpaperManager.getInstance(context)));
            // Stretches to exactly width by height without keeping the aspect ratio and without
            // filtering, so a 1080x1920 wallpaper on a 720x1280 target shrinks by a third in each
            // direction using nearest-pixel sampling.
            Bitmap out = Bitmap.createScaledBitmap(mb, width, height, false);
            animate.setBitmap(out);
        } else if (background == 2) {                //select photo bitmap
            // With no saved link the method returns without calling animate, so the previous
            // background stays in place.
            if (backgroundLink == null)
                return;
            File file = new File(backgroundLink);
            // A saved path whose file no longer exists gets the same solid fill as the final
            // branch instead of a Glide load.
            if (!file.exists()) {
                Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas comboImage = new Canvas(bmOverlay);
                int color;
                // Color.parseColor throws IllegalArgumentException for a malformed string, and
                // nothing here catches it, so a bad saved color reaches the caller.
                if (backgroundColor == null) {
                    color = Color.parseColor("#202020");
                } else {
                    color = Color.parseColor(backgroundColor);
                }
                comboImage.drawColor(color);
                animate.setBitmap(bmOverlay);
                return;
            }
            // Glide decodes the file at about width by height and delivers it in onResourceReady,
            // so this method returns before the new background is set.
            Glide.with(context)
                    .asBitmap()
                    .load(backgroundLink)
                    .override(width, height)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            animate.setBitmap(resource);
                        }

                        // Nothing is done when Glide clears the load, so animate keeps the bitmap
                        // it last received.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            Bitmap bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(bmOverlay);
            int color;
            // Same fallback and same parse rule as the missing-file case above; both branches must
            // stay in step if the default changes.
            if (backgroundColor == null) {
                color = Color.parseColor("#202020");
            } else {
                color = Color.parseColor(backgroundColor);
            }
            comboImage.drawColor(color);
            animate.setBitmap(bmOverlay);
        }
    }

    /**
     * Reads speed, size and the top and bottom corner radii, then applies them through three
     * separate animate calls in that order.
     */
    public void lisenerChangeBorder(String key) {
        int speed, size, radiusTop, radiusBottom;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            speed = MySharePreferences.getInt(MySharePreferences.SPEED, context);
            size = MySharePreferences.getInt(MySharePreferences.SIZE, context);
            radiusTop = MySharePreferences.getInt(MySharePreferences.RADIUSTOP, context);
            radiusBottom = MySharePreferences.getInt(MySharePreferences.RADIUSBOTTOM, context);
        } else {
            speed = MySharePreferences.getInt(MySharePreferences.FINISH_SPEED, context);
            size = MySharePreferences.getInt(MySharePreferences.FINISH_SIZE, context);
            radiusTop = MySharePreferences.getInt(MySharePreferences.FINISH_RADIUSTOP, context);
            radiusBottom = MySharePreferences.getInt(MySharePreferences.FINISH_RADIUSBOTTOM, context);
        }
        animate.changeSpeed(speed);
        animate.changeSize(size);
        animate.changeRadius(radiusTop, radiusBottom);
    }

    /**
     * Builds one int array of six colors in slot order 1 to 6. Each null slot falls back to its
     * own fixed default on its own, so a partly saved set mixes saved and default colors.
     */
    public void lisenerChangeColor(String key) {
        String color1, color2, color3;
        String color5, color6, color4;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            color1 = MySharePreferences.getString(MySharePreferences.COLOR1, context);
            color2 = MySharePreferences.getString(MySharePreferences.COLOR2, context);
            color3 = MySharePreferences.getString(MySharePreferences.COLOR3, context);
            color4 = MySharePreferences.getString(MySharePreferences.COLOR4, context);
            color5 = MySharePreferences.getString(MySharePreferences.COLOR5, context);
            color6 = MySharePreferences.getString(MySharePreferences.COLOR6, context);
        } else {
            color1 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR1, context);
            color2 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR2, context);
            color3 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR3, context);
            color4 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR4, context);
            color5 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR5, context);
            color6 = MySharePreferences.getString(MySharePreferences.FINISH_COLOR6, context);
        }
        if (color1 == null) color1 = "#EB1111";
        if (color2 == null) color2 = "#1A11EB";
        if (color3 == null) color3 = "#EB11DA";
        if (color4 == null) color4 = "#11D6EB";
        if (color5 == null) color5 = "#EBDA11";
        if (color6 == null) color6 = "#11EB37";

        // Array index i holds color i+1, so changeColor receives the slots in a fixed order; a
        // malformed saved string makes parseColor throw here before changeColor runs.
        int[] linearColors = new int[]{Color.parseColor(color1), Color.parseColor(color2), Color.parseColor(color3)
                , Color.parseColor(color4), Color.parseColor(color5), Color.parseColor(color6)};
        animate.changeColor(linearColors);
    }

    /**
     * A missing shape string becomes "No"; the X radius comes from the HOLERADIUS key and the Y
     * radius from HOLERADIUSY.
     */
    public void lisenerChangeHole(String key) {
        String holeSharp;
        int holeX, holeY, holeRadiusX, holeRadiusY, holeCorner;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            holeSharp = MySharePreferences.getString(MySharePreferences.HOLESHARP, context);
            if (holeSharp == null) holeSharp = "No";
            holeX = MySharePreferences.getInt(MySharePreferences.HOLEX, context);
            holeY = MySharePreferences.getInt(MySharePreferences.HOLEY, context);
            holeRadiusX = MySharePreferences.getInt(MySharePreferences.HOLERADIUS, context);
            holeRadiusY = MySharePreferences.getInt(MySharePreferences.HOLERADIUSY, context);
            holeCorner = MySharePreferences.getInt(MySharePreferences.HOLECORNER, context);
        } else {
            holeSharp = MySharePreferences.getString(MySharePreferences.FINISH_HOLESHARP, context);
            if (holeSharp == null) holeSharp = "No";
            holeX = MySharePreferences.getInt(MySharePreferences.FINISH_HOLEX, context);
            holeY = MySharePreferences.getInt(MySharePreferences.FINISH_HOLEY, context);
            holeRadiusX = MySharePreferences.getInt(MySharePreferences.FINISH_HOLERADIUS, context);
            holeRadiusY = MySharePreferences.getInt(MySharePreferences.FINISH_HOLERADIUSY, context);
            holeCorner = MySharePreferences.getInt(MySharePreferences.FINISH_HOLECORNER, context);
        }
        animate.changeHole(holeSharp, holeX, holeY, holeRadiusX, holeRadiusY, holeCorner);
    }

    /**
     * A missing shape string becomes "No"; the first radius comes from the INFILITYRADIUS key and
     * the second from INFILITYRADIUSB.
     */
    public void lisenerChangeInfility(String key) {
        String infilitySharp;
        int infilityWidth, infilityHeight, infilityRadiusA, infilityRadiusB;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            infilitySharp = MySharePreferences.getString(MySharePreferences.INFILITYSHARP, context);
            if (infilitySharp == null) infilitySharp = "No";
            infilityWidth = MySharePreferences.getInt(MySharePreferences.INFILITYWIDTH, context);
            infilityHeight = MySharePreferences.getInt(MySharePreferences.INFILITYHEIGHT, context);
            infilityRadiusA = MySharePreferences.getInt(MySharePreferences.INFILITYRADIUS, context);
            infilityRadiusB = MySharePreferences.getInt(MySharePreferences.INFILITYRADIUSB, context);
        } else {
            infilitySharp = MySharePreferences.getString(MySharePreferences.FINISH_INFILITYSHARP, context);
            if (infilitySharp == null) infilitySharp = "No";
            infilityWidth = MySharePreferences.getInt(MySharePreferences.FINISH_INFILITYWIDTH, context);
            infilityHeight = MySharePreferences.getInt(MySharePreferences.FINISH_INFILITYHEIGHT, context);
            infilityRadiusA = MySharePreferences.getInt(MySharePreferences.FINISH_INFILITYRADIUS, context);
            infilityRadiusB = MySharePreferences.getInt(MySharePreferences.FINISH_INFILITYRADIUSB, context);
        }
        animate.changeInfility(infilitySharp, infilityWidth, infilityHeight, infilityRadiusA, infilityRadiusB);
    }

    public void lisenerChangeNotch(String key) {
        boolean isCheckNotch;
        int notchBottom, notchTop, notchHeight, notchRadiusTop, notchRadiusBottom;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            isCheckNotch = MySharePreferences.getBooleanValue(MySharePreferences.CHECKNOTCH, context);
            notchTop = MySharePreferences.getInt(MySharePreferences.NOTCHTOP, context);
            notchRadiusTop = MySharePreferences.getInt(MySharePreferences.NOTCHRADIUSTOP, context);
            notchRadiusBottom = MySharePreferences.getInt(MySharePreferences.NOTCHRADIUSBOTTOM, context);
            notchBottom = MySharePreferences.getInt(MySharePreferences.NOTCHBOTTOM, context);
            notchHeight = MySharePreferences.getInt(MySharePreferences.NOTCHHEIGHT, context);
        } else {
            isCheckNotch = MySharePreferences.getBooleanValue(MySharePreferences.FINISH_CHECKNOTCH, context);
            notchTop = MySharePreferences.getInt(MySharePreferences.FINISH_NOTCHTOP, context);
            notchRadiusTop = MySharePreferences.getInt(MySharePreferences.FINISH_NOTCHRADIUSTOP, context);
            notchRadiusBottom = MySharePreferences.getInt(MySharePreferences.FINISH_NOTCHRADIUSBOTTOM, context);
            notchBottom = MySharePreferences.getInt(MySharePreferences.FINISH_NOTCHBOTTOM, context);
            notchHeight = MySharePreferences.getInt(MySharePreferences.FINISH_NOTCHHEIGHT, context);
        }
        // changeNotch takes top, bottom, height and then the two radii, while the reads above run
        // in a different order, so argument positions must be kept aligned when either side is
        // edited.
        animate.changeNotch(isCheckNotch, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom);
    }

    /**
     * A null shape returns early and leaves the current shape unchanged. Five fixed names map to
     * bundled drawables, which are decoded on the calling thread; any other name is loaded as an
     * emoji from listEmoji. typeElement is assigned exactly once on each path, which keeps it
     * effectively final so the Glide callback can capture it.
     */
    public void lisenerChangeType(String key) {
        String typeElement;
        if (key.equals(Contants.Action_DemoLiveWallpaper)) {
            typeElement = MySharePreferences.getString(MySharePreferences.SHAPE, context);
        } else {
            typeElement = MySharePreferences.getString(MySharePreferences.FINISH_SHAPE, context);
        }
        if (typeElement == null) return;
        Bitmap bm;
        // For example, "dot" decodes theme3 and passes both the name and its bitmap, so animate
        // receives the shape name together with the image drawn for it.
        if (typeElement.equals("line")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme0);
            animate.changeShape(typeElement, bm);
        } else if (typeElement.equals("heart")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme2);
            animate.changeShape(typeElement, bm);
        } else if (typeElement.equals("dot")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme3);
            animate.changeShape(typeElement, bm);
        } else if (typeElement.equals("flower")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme4);
            animate.changeShape(typeElement, bm);
        } else if (typeElement.equals("square")) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme5);
            animate.changeShape(typeElement, bm);
        } else {
            try {
                // any other shape carries an emoji index after a five-character prefix
                final int emojiIndex = Integer.parseInt(typeElement.substring(5));
                // For example, "emoji3" would give index 3. A non-numeric suffix, a value shorter
                // than five characters or an index past the list end throws, and the catch below
                // leaves the shape unchanged. A successful load applies the shape asynchronously.
                Glide.with(context).asBitmap()
                        .load(listEmoji.get(emojiIndex))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                animate.changeShape(typeElement, resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            } catch (Exception ex) {

            }
        }
    }

    public void readAllAssetImage() {
        listEmoji = new ArrayList<>();
        try {
            String[] listBg = context.getAssets().list("emoji");
            for (String string : listBg) {
                // File.separator is "/" on Android, which matches the path separator of the asset
                // URI.
                listEmoji.add("file:///android_asset/emoji" + File.separator + string);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
