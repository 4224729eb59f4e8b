/*
 * Carries one edge-light theme as plain fields. The constructor sets them all at once, and each
 * field but id can then be changed alone through its setter. Being Serializable lets the editor
 * put a theme into an Intent bundle and read it back. The class only holds values: it checks no
 * ranges and copies no arrays, so callers own both.
 */
package com.demo.example.border.models;

import java.io.Serializable;

/**
 * One row of the Themes table: how the edge light is drawn. The constructor takes the columns in
 * table order; color holds the six ring colours plus the first again to close the ring.
 */
public class Theme implements Serializable {
    /**
     * There is no setter, so id stays as constructed.
     */
    private int id;
    private String title;
    /**
     * The editor's sliders offer speed from 0 to 30 and size from 1 to 80; this class accepts any
     * int.
     */
    private int speed;
    private int size;
    /**
     * Corner radii, which the editor offers from 0 to 200.
     */
    private int cornerTop;
    private int cornerBottom;
    /**
     * The same array the caller passed in, not a copy: writing into it changes this theme, which
     * is why the editor clones it before changing a colour.
     */
    private int[] color;
    /**
     * The editor stores one of line, dot, heart, flower or square, or emoji followed by a
     * sticker's index in the assets list, such as emoji3.
     */
    private String shape;
    /**
     * Background mode as the editor sets it: 0 a colour, 1 the system wallpaper, 2 a photo.
     */
    private int checkBackground;
    /**
     * A colour string written by ThemeRepo.hex, used when the mode is 0.
     */
    private String colorBg;
    /**
     * Absolute path of the photo copy the editor writes into the app's files, used when the mode
     * is 2.
     */
    private String linkBg;
    /**
     * Notch sizes. The editor caps top and bottom at half the screen width and height at 300.
     */
    private int notchTop;
    private int notchBottom;
    private int notchHeight;
    private int notchRadiusBottom;
    private int notchRadiusTop;
    /**
     * Whether the notch is cut at all; the notch sizes are kept whichever way it is set.
     */
    private boolean notchCheck;
    /**
     * Hole centre. The editor offers X up to the screen width and Y up to 400.
     */
    private int holeX;
    private int holeY;
    private int holeRadiusX;
    private int holeRadiusY;
    private int holeCorner;
    /**
     * Holds an entry of EdgeLightAnimate.HOLE_SHAPES by name, and the editor finds the marked
     * segment with indexOf on that array.
     */
    private String holeShape;
    private int infilityWidth;
    private int infilityHeight;
    private int infilityRadiusTop;
    private int infilityRadiusBottom;
    /**
     * Holds an entry of EdgeLightAnimate.INFILITY_SHAPES by name, the same way the hole shape is
     * held.
     */
    private String infilityShape;

    /**
     * Mind the argument order: notchRadiusBottom comes before notchRadiusTop, while the infility
     * radii go top then bottom, so the two pairs are easy to swap at a call site.
     */
    public Theme(int id, String title, int speed, int size, int cornerTop, int cornerBottom, int[] color, String shape, int checkBackground, String colorBg, String linkBg, int notchTop, int notchBottom, int notchHeight, int notchRadiusBottom, int notchRadiusTop, boolean notchCheck, int holeX, int holeY, int holeRadiusX, int holeRadiusY, int holeCorner, String holeShape, int infilityWidth, int infilityHeight, int infilityRadiusTop, int infilityRadiusBottom, String infilityShape) {
        this.id = id;
        this.title = title;
        this.speed = speed;
        this.size = size;
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        this.color = color;
        this.shape = shape;
        this.checkBackground = checkBackground;
        this.colorBg = colorBg;
        this.linkBg = linkBg;
        this.notchTop = notchTop;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notchRadiusBottom = notchRadiusBottom;
        this.notchRadiusTop = notchRadiusTop;
        this.notchCheck = notchCheck;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusX = holeRadiusX;
        this.holeRadiusY = holeRadiusY;
        this.holeCorner = holeCorner;
        this.holeShape = holeShape;
        this.infilityWidth = infilityWidth;
        this.infilityHeight = infilityHeight;
        this.infilityRadiusTop = infilityRadiusTop;
        this.infilityRadiusBottom = infilityRadiusBottom;
        this.infilityShape = infilityShape;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCornerTop() {
        return cornerTop;
    }

    public void setCornerTop(int cornerTop) {
        this.cornerTop = cornerTop;
    }

    public int getCornerBottom() {
        return cornerBottom;
    }

    public void setCornerBottom(int cornerBottom) {
        this.cornerBottom = cornerBottom;
    }

    public int[] getColor() {
        return color;
    }

    /**
     * Replaces the reference. The editor passes a fresh clone on each colour change.
     */
    public void setColor(int[] color) {
        this.color = color;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public int getCheckBackground() {
        return checkBackground;
    }

    public void setCheckBackground(int checkBackground) {
        this.checkBackground = checkBackground;
    }

    public String getColorBg() {
        return colorBg;
    }

    public void setColorBg(String colorBg) {
        this.colorBg = colorBg;
    }

    public String getLinkBg() {
        return linkBg;
    }

    public void setLinkBg(String linkBg) {
        this.linkBg = linkBg;
    }

    public int getNotchTop() {
        return notchTop;
    }

    public void setNotchTop(int notchTop) {
        this.notchTop = notchTop;
    }

    public int getNotchBottom() {
        return notchBottom;
    }

    public void setNotchBottom(int notchBottom) {
        this.notchBottom = notchBottom;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int getNotchRadiusBottom() {
        return notchRadiusBottom;
    }

    public void setNotchRadiusBottom(int notchRadiusBottom) {
        this.notchRadiusBottom = notchRadiusBottom;
    }

    public int getNotchRadiusTop() {
        return notchRadiusTop;
    }

    public void setNotchRadiusTop(int notchRadiusTop) {
        this.notchRadiusTop = notchRadiusTop;
    }

    public boolean isNotchCheck() {
        return notchCheck;
    }

    public void setNotchCheck(boolean notchCheck) {
        this.notchCheck = notchCheck;
    }

    public int getHoleX() {
        return holeX;
    }

    public void setHoleX(int holeX) {
        this.holeX = holeX;
    }

    public int getHoleY() {
        return holeY;
    }

    public void setHoleY(int holeY) {
        this.holeY = holeY;
    }

    public int getHoleRadiusX() {
        return holeRadiusX;
    }

    public void setHoleRadiusX(int holeRadiusX) {
        this.holeRadiusX = holeRadiusX;
    }

    public int getHoleRadiusY() {
        return holeRadiusY;
    }

    public void setHoleRadiusY(int holeRadiusY) {
        this.holeRadiusY = holeRadiusY;
    }

    public int getHoleCorner() {
        return holeCorner;
    }

    public void setHoleCorner(int holeCorner) {
        this.holeCorner = holeCorner;
    }

    public String getHoleShape() {
        return holeShape;
    }

    /**
     * Takes any string, though the editor only offers the names in HOLE_SHAPES.
     */
    public void setHoleShape(String holeShape) {
        this.holeShape = holeShape;
    }

    public int getInfilityWidth() {
        return infilityWidth;
    }

    public void setInfilityWidth(int infilityWidth) {
        this.infilityWidth = infilityWidth;
    }

    public int getInfilityHeight() {
        return infilityHeight;
    }

    public void setInfilityHeight(int infilityHeight) {
        this.infilityHeight = infilityHeight;
    }

    public int getInfilityRadiusTop() {
        return infilityRadiusTop;
    }

    public void setInfilityRadiusTop(int infilityRadiusTop) {
        this.infilityRadiusTop = infilityRadiusTop;
    }

    public int getInfilityRadiusBottom() {
        return infilityRadiusBottom;
    }

    public void setInfilityRadiusBottom(int infilityRadiusBottom) {
        this.infilityRadiusBottom = infilityRadiusBottom;
    }

    public String getInfilityShape() {
        return infilityShape;
    }

    /**
     * Takes any string, though the editor only offers the names in INFILITY_SHAPES.
     */
    public void setInfilityShape(String infilityShape) {
        this.infilityShape = infilityShape;
    }
}
