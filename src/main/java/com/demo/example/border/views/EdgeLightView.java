/*
 * Hosts the animated border: each frame is drawn by an EdgeLightAnimate, and each onDraw posts the
 * next invalidate to keep the animation running. Settings reach the animator by two paths: methods
 * taking numbers or color arrays call it directly, while methods taking a single string hand it to
 * a LisenerChangeWallpaper built around the same animator. init creates the animator first because
 * that helper takes it in its constructor, and it fills the emoji asset list that non-built-in
 * shape names index into.
 */
package com.demo.example.border.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.demo.example.border.R;
import com.demo.example.border.edgelight.EdgeLightAnimate;
import com.demo.example.border.lisener.LisenerChangeWallpaper;
import com.demo.example.border.ultis.Contants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EdgeLightView extends View {
    /**
     * Public, so callers can drive the animator directly as well as through this view.
     */
    public EdgeLightAnimate animate;
    private LisenerChangeWallpaper changeWallpaper;
    private ArrayList<String> listEmoji;
    public EdgeLightView(Context context) {
        super(context);
        init();
    }
    public EdgeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public EdgeLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        animate = new EdgeLightAnimate(getContext());
        // Display size in pixels goes to the helper; the animator gets the view's real size later
        // in onLayout.
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        readAllAssetImage();
        changeWallpaper = new LisenerChangeWallpaper(animate,getContext(),width,height);
    }

    public void changeBorder(int topsize,int bottomsize){
        animate.changeRadius(topsize,bottomsize);
    }

    public void changeColor(String theme){
        changeWallpaper.lisenerChangeColor(theme);
    }
    public void changeColor(int[] lstColor){
        animate.changeColor(lstColor);
    }

    /**
     * Applies colors, speed, one radius for both top and bottom, size, and then shape; shape must
     * be non-null because equals is called on it.
     */
    public void changeCustomTheme(int speed,int size,int radius,int[] lstColor,String shape){
        animate.changeColor(lstColor);
        animate.changeSpeed(speed);
        animate.changeRadius(radius,radius);
        animate.changeSize(size);
        // Built-in shape names map to drawable resources decoded synchronously here.
        if(shape.equals("line")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme0));
        }else if(shape.equals("heart")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme2));
        }else if(shape.equals("dot")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme3));
        }else if(shape.equals("flower")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme4));
        }else if(shape.equals("square")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme5));
        }else {
            // emoji shapes carry the asset index after a five-character prefix
            try {
                // The index is the text from position 5 on, e.g. "abcde7" gives 7. A shorter
                // string, a non-number or an index outside listEmoji throws and is swallowed, so
                // the previous shape stays. On success the shape changes only once Glide finishes,
                // after this method has returned.
                Glide.with(getContext()).asBitmap().load(listEmoji.get(Integer.parseInt(shape.substring(5)))).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resourceBitmap, @Nullable Transition<? super Bitmap> transition) {
                        animate.changeShape(shape, resourceBitmap);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Do nothing
                    }
                });
            }catch (Exception e){
            }
        }
    }

    /**
     * Same shape mapping as the end of changeCustomTheme, without touching colors, speed, radius
     * or size; a new shape name has to be added in both places.
     */
    public void changeType(String shape){
        if(shape.equals("line")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme0));
        }else if(shape.equals("heart")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme2));
        }else if(shape.equals("dot")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme3));
        }else if(shape.equals("flower")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme4));
        }else if(shape.equals("square")){
            animate.changeShape(shape, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.theme5));
        }else {
            // emoji shapes carry the asset index after a five-character prefix
            try {
                Glide.with(getContext()).asBitmap().load(listEmoji.get(Integer.parseInt(shape.substring(5)))).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resourceBitmap, @Nullable Transition<? super Bitmap> transition) {
                        animate.changeShape(shape, resourceBitmap);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Do nothing
                    }
                });
            }catch (Exception e){
            }
        }
    }
    /**
     * String overloads of notch, hole, infility, size, radius and speed go through the helper;
     * their numeric overloads skip it and call the animator.
     */
    public void changeNotch(String notch){
        changeWallpaper.lisenerChangeNotch(notch);
    }
    public void changeNotch(boolean enabled,int top,int bottom,int height,int radiusTop,int radiusBottom){
        animate.changeNotch(enabled,top,bottom,height,radiusTop,radiusBottom);
    }
    public void changeHole(String hole){
        changeWallpaper.lisenerChangeHole(hole);
    }
    public void changeHole(String shape,int x,int y,int radiusX,int radiusY,int corner){
        animate.changeHole(shape,x,y,radiusX,radiusY,corner);
    }
    public void changeInfility(String infility){
        changeWallpaper.lisenerChangeInfility(infility);
    }
    public void changeInfility(String shape,int width, int height, int radiusTop, int radiusBottom){
        animate.changeInfility(shape,width, height, radiusTop, radiusBottom);
    }
    public void changeSize(int size){
        animate.changeSize(size);
    }
    /**
     * changeSize, changeRadius and changeSpeed with a String all pass it unchanged to
     * lisenerChangeBorder, so the three behave the same.
     */
    public void changeSize(String border){
        changeWallpaper.lisenerChangeBorder(border);
    }
    public void changeRadius(String border){
        changeWallpaper.lisenerChangeBorder(border);
    }
    public void changeSpeed(int speed){
        animate.changeSpeed(speed);
    }
    public void changeSpeed(String border){
        changeWallpaper.lisenerChangeBorder(border);
    }
    public void changeRotate(boolean rotate){
        animate.changeRotate(rotate);
    }
    @Override
    public void onDraw(Canvas canvas) {
        if(animate != null){
            animate.onDraw(canvas);
            // Schedules the next frame 30 ms later, about 33 frames a second, for as long as the
            // view keeps being drawn; nothing else in this class advances the animation.
            postInvalidateDelayed(30);
        }
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(animate != null){
            // Gives the animator the laid-out size so the border fits the view, then redraws at
            // once instead of waiting for the next posted frame.
            animate.onLayout(getWidth(),getHeight());
            invalidate();
        }
    }

    public void readAllAssetImage() {
        listEmoji = new ArrayList<>();
        try {
            for(String imageFile: getContext().getAssets().list("emoji")){
                listEmoji.add("file:///android_asset/" + "emoji" + File.separator + imageFile);
            }
        } catch (IOException e) {
            // After an IOException the list stays empty or partial, and emoji indexes past its end
            // are later swallowed in changeType and changeCustomTheme.
            e.printStackTrace();
        }
    }

    public void setBitmap(){
        // Passes Contants.Action_DemoLiveWallpaper to the helper's lisenerChangeBackground.
        changeWallpaper.lisenerChangeBackground(Contants.Action_DemoLiveWallpaper);
    }

    public void setShape(String shape){
        // Routes the shape through the helper's lisenerChangeType rather than this view's
        // changeType.
        changeWallpaper.lisenerChangeType(shape);
    }
}
