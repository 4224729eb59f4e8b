/*
 * Shows a preview background picked by changeBitmap as the system wallpaper, an image file or a
 * solid color, and always measures itself at a 9:16 portrait ratio from the width it is offered.
 * The background bitmap is built at the screen size in pixels, read once in the constructors, not
 * at the measured size.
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

public class RadioImageView extends ImageView {

    /**
     * Screen pixels, used as the Glide target size and the solid-color bitmap size.
     */
    private int width;
    private int height;

    public RadioImageView(Context context) {
        super(context);
        init();
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioImageView(Context context, AttributeSet attrs, int defStyle) {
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

            // Converted from the drawable returned by LisenerChangeWallpaper.systemWallpaper and
            // set at the end of the method.
            mbitmap = LisenerChangeWallpaper.drawableToBitmap(wallpaperDrawable);
        }else if(themeId == 2){
            if(url==null){
                // No path means no change to the current image.
                return;
            }else {
                File file = new File(url);
                if(file.exists()){
                    // The load is asynchronous and the image is set in onResourceReady; the early
                    // return skips the final setImageBitmap, since no bitmap exists yet.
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
                }else {
                    // A missing file is handled like a solid-color theme: the given color, or the
                    // fixed default when color is null.
                    mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas mcanvas = new Canvas(mbitmap);
                    if(color==null){
                        mcanvas.drawColor(Color.parseColor("#202020"));
                    }else {
                        mcanvas.drawColor(Color.parseColor(color));
                    }
                }
            }
        }else {
            mbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas mcanvas = new Canvas(mbitmap);
            if(color==null){
                mcanvas.drawColor(Color.parseColor("#202020"));
            }else {
                // parseColor throws IllegalArgumentException for a string it cannot parse, and
                // that exception reaches the caller.
                mcanvas.drawColor(Color.parseColor(color));
            }
        }
        setImageBitmap(mbitmap);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the size part of widthMeasureSpec, without its mode bits.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 16:9 with integer division, e.g. width 900 gives 1600 and width
        // 100 gives 1600 / 9 = 177; the parent's height spec is ignored.
        int height = width * 16 / 9;
        setMeasuredDimension(width, height);
    }
}
