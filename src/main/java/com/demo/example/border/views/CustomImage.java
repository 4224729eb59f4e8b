/*
 * Fills an ImageView with one of three backgrounds picked by changeBitmap: the system wallpaper,
 * an image file loaded through Glide, or a solid color. Width and height are the screen size in
 * pixels, read once at construction, and they size both the Glide load and the solid-color bitmap.
 */
package com.demo.example.border.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.demo.example.border.lisener.LisenerChangeWallpaper;

import java.io.File;

public class CustomImage extends ImageView {

    /**
     * Screen pixels from the display metrics, not this view's measured size; set only in the
     * constructors.
     */
    private int width;
    private int height;

    public CustomImage(Context context) {
        super(context);
        init();
    }

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        height = this.getContext().getResources().getDisplayMetrics().heightPixels;
    }
    // themeId: 1 = system wallpaper, 2 = image file, otherwise a solid color
    public void changeBitmap(int themeId, String color,String url) {
        Bitmap mbitmap;
        if(themeId == 1){
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.getContext());
            Drawable wallpaperDrawable = LisenerChangeWallpaper.systemWallpaper(wallpaperManager);

            // The drawable from LisenerChangeWallpaper.systemWallpaper is turned into a bitmap by
            // its drawableToBitmap and shown at the end of the method.
            mbitmap = LisenerChangeWallpaper.drawableToBitmap(wallpaperDrawable);
        }else if(themeId == 2){
            if(url==null){
                // A null path leaves the current image as it is.
                return;
            }else {
                File file = new File(url);
                if(file.exists()){
                    // Glide decodes asynchronously at the screen size and sets the image when
                    // ready, so the method returns right after and the final setImageBitmap is not
                    // reached.
                    Glide.with(getContext()).asBitmap().load(url).override(width, height).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap mbitmap, @Nullable Transition<? super Bitmap> transition) {
                            setImageBitmap(mbitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Do nothing
                        }
                    });
                    return;
                }else{
                    // A path to a missing file falls back to a solid color like any other themeId.
                    // A full-screen ARGB_8888 bitmap takes 4 bytes per pixel, e.g. 1080 x 2400 is
                    // about 10.4 MB.
                    mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas mcanvas = new Canvas(mbitmap);
                    if(color==null){
                        mcanvas.drawColor(Color.parseColor("#000000"));
                    }else {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and
                        // throws IllegalArgumentException for a string it cannot parse.
                        mcanvas.drawColor(Color.parseColor(color));
                    }
                }
            }
        }else {
            mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas mcanvas = new Canvas(mbitmap);
            if(color==null){
                mcanvas.drawColor(Color.parseColor("#000000"));
            }else {
                mcanvas.drawColor(Color.parseColor(color));
            }
        }
        setImageBitmap(mbitmap);
    }
}
