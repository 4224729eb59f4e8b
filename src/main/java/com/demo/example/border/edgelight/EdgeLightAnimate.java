package com.demo.example.border.edgelight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws the edge light: the background, then a border round the screen edge in a ring of colours
 * that turns by `speed` degrees each frame. The border follows the screen's outline less the
 * notch, the infility cut and the camera hole, so it dips round each of them. The outline is built
 * in the device's portrait frame; in landscape the frame is turned a quarter, which puts the
 * cut-outs on the right (the service mirrors the view when the device's top is on the left).
 */
public class EdgeLightAnimate {
    // The only place the cut-out names live: the editor offers exactly these. "No" draws none.
    public static final String[] HOLE_SHAPES = {"No", "Circle", "Oval", "Rectangle"};
    public static final String[] INFILITY_SHAPES = {"No", "Waterdrop", "U"};

    private final Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stamp = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Rect area = new Rect();
    private final RectF box = new RectF();
    private Bitmap background, shapeBitmap;
    private int[] colors;
    private String shape = "line";
    private int width, height, speed, size, radiusTop, radiusBottom;
    private boolean notch, landscape;
    private int notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom;
    private String holeShape = HOLE_SHAPES[0];
    private int holeX, holeY, holeRadiusX, holeRadiusY, holeCorner;
    private String infilityShape = INFILITY_SHAPES[0];
    private int infilityWidth, infilityHeight, infilityRadiusTop, infilityRadiusBottom;
    private float angle, centerX, centerY;
    // Rebuilt on the next frame after any change of size or shape (null until then).
    private Path outline;
    private ArrayList<PointF> stamps;

    public EdgeLightAnimate(Context context) {
        light.setStyle(Paint.Style.STROKE);
        // Stamps are drawn white into a layer, then the gradient is kept only where they are.
        tint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void onLayout(int width, int height) {
        this.width = width;
        this.height = height;
        area.set(0, 0, width, height);
        outline = null;
    }

    public void onDraw(Canvas canvas) {
        if (background != null) canvas.drawBitmap(background, null, area, null);
        // Views draw before they are laid out and before the settings arrive: nothing to light yet.
        if (width <= 0 || height <= 0 || size <= 0 || colors == null || colors.length == 0) return;
        if (outline == null) build();
        int count = canvas.save();
        if (landscape) {
            canvas.translate(width, 0);
            canvas.rotate(90);
        }
        canvas.clipPath(outline);
        matrix.setRotate(angle, centerX, centerY);
        light.getShader().setLocalMatrix(matrix);
        if (stamps == null) {
            // Twice the width, centred on the outline: the clip keeps the inner half.
            canvas.drawPath(outline, light);
        } else {
            canvas.saveLayer(null, null);
            float half = size / 2f;
            for (PointF p : stamps) {
                box.set(p.x - half, p.y - half, p.x + half, p.y + half);
                canvas.drawBitmap(shapeBitmap, null, box, stamp);
            }
            canvas.drawPaint(tint);
        }
        canvas.restoreToCount(count);
        angle = (angle + speed) % 360;
    }

    private void build() {
        float w = landscape ? height : width, h = landscape ? width : height;
        float[] radii = {radiusTop, radiusTop, radiusTop, radiusTop, radiusBottom, radiusBottom, radiusBottom, radiusBottom};
        outline = new Path();
        outline.addRoundRect(0, 0, w, h, radii, Path.Direction.CW);
        if (notch) {
            outline.op(cut(w, notchTop, notchBottom, notchHeight, notchRadiusTop, notchRadiusBottom), Path.Op.DIFFERENCE);
        }
        float half = infilityWidth / 2f;
        if (INFILITY_SHAPES[1].equals(infilityShape)) {          // Waterdrop: narrows to half its width
            outline.op(cut(w, w / 2 - half, w / 2 - half / 2, infilityHeight, infilityRadiusTop, infilityRadiusBottom), Path.Op.DIFFERENCE);
        } else if (INFILITY_SHAPES[2].equals(infilityShape)) {   // U: straight sides
            outline.op(cut(w, w / 2 - half, w / 2 - half, infilityHeight, infilityRadiusTop, infilityRadiusBottom), Path.Op.DIFFERENCE);
        }
        Path hole = new Path();
        box.set(holeX - holeRadiusX, holeY - holeRadiusY, holeX + holeRadiusX, holeY + holeRadiusY);
        if (HOLE_SHAPES[1].equals(holeShape)) {                  // Circle
            hole.addCircle(holeX, holeY, holeRadiusX, Path.Direction.CW);
        } else if (HOLE_SHAPES[2].equals(holeShape)) {           // Oval
            hole.addOval(box, Path.Direction.CW);
        } else if (HOLE_SHAPES[3].equals(holeShape)) {           // Rectangle
            hole.addRoundRect(box, holeCorner, holeCorner, Path.Direction.CW);
        }
        outline.op(hole, Path.Op.DIFFERENCE);

        centerX = w / 2;
        centerY = h / 2;
        int[] ring = colors;
        if (ring.length < 2 || ring[0] != ring[ring.length - 1]) {
            // Close the ring so the colours run on without a seam.
            ring = Arrays.copyOf(colors, colors.length + 1);
            ring[colors.length] = colors[0];
        }
        Shader shader = new SweepGradient(centerX, centerY, ring, null);
        light.setShader(shader);
        light.setStrokeWidth(2 * size);
        tint.setShader(shader);

        stamps = null;
        if ("line".equals(shape) || shapeBitmap == null) return;
        // The stamps sit on the middle of the border: the outline less a band half the width.
        Paint band = new Paint();
        band.setStyle(Paint.Style.STROKE);
        band.setStrokeWidth(size);
        Path edge = new Path();
        band.getFillPath(outline, edge);
        Path middle = new Path(outline);
        middle.op(edge, Path.Op.DIFFERENCE);
        stamps = new ArrayList<>();
        PathMeasure measure = new PathMeasure(middle, false);
        float[] pos = new float[2];
        do {
            // One stamp per `size` px, spread evenly over each closed contour.
            int n = Math.round(measure.getLength() / size);
            for (int i = 0; i < n; i++) {
                measure.getPosTan(measure.getLength() * i / n, pos, null);
                stamps.add(new PointF(pos[0], pos[1]));
            }
        } while (measure.nextContour());
    }

    // A cut hanging from the top edge of a frame w wide, symmetric about its centre: its top edge
    // runs from `top` to w - top, its bottom edge from `bottom` to w - bottom, `depth` px down.
    private static Path cut(float w, float top, float bottom, float depth, float radiusTop, float radiusBottom) {
        return polygon(new float[]{0, -1, top, 0, bottom, depth, w - bottom, depth, w - top, 0, w, -1},
                new float[]{0, radiusTop, radiusBottom, radiusBottom, radiusTop, 0});
    }

    // A closed polygon of (x, y) points whose corner i is rounded off over r[i] px of each side.
    private static Path polygon(float[] p, float[] r) {
        Path path = new Path();
        int n = p.length / 2;
        for (int i = 0; i < n; i++) {
            int a = (i + n - 1) % n * 2, b = i * 2, c = (i + 1) % n * 2;
            float in = part(p, b, a, r[i]), out = part(p, b, c, r[i]);
            float startX = p[b] + (p[a] - p[b]) * in, startY = p[b + 1] + (p[a + 1] - p[b + 1]) * in;
            if (i == 0) path.moveTo(startX, startY);
            else path.lineTo(startX, startY);
            path.quadTo(p[b], p[b + 1], p[b] + (p[c] - p[b]) * out, p[b + 1] + (p[c + 1] - p[b + 1]) * out);
        }
        path.close();
        return path;
    }

    // The share of the side from point b to point a that a rounding of r px takes: at most half.
    private static float part(float[] p, int b, int a, float r) {
        float d = (float) Math.hypot(p[a] - p[b], p[a + 1] - p[b + 1]);
        return d > 0 ? Math.min(r, d / 2) / d : 0;
    }

    public void setBitmap(Bitmap bitmap) {
        background = bitmap;
    }

    public void changeColor(int[] colors) {
        this.colors = colors;
        outline = null;
    }

    public void changeSpeed(int speed) {
        this.speed = speed;
    }

    public void changeSize(int size) {
        this.size = size;
        outline = null;
    }

    public void changeRadius(int top, int bottom) {
        radiusTop = top;
        radiusBottom = bottom;
        outline = null;
    }

    public void changeShape(String shape, Bitmap bitmap) {
        this.shape = shape;
        shapeBitmap = bitmap;
        outline = null;
    }

    public void changeNotch(boolean enabled, int top, int bottom, int height, int radiusTop, int radiusBottom) {
        notch = enabled;
        notchTop = top;
        notchBottom = bottom;
        notchHeight = height;
        notchRadiusTop = radiusTop;
        notchRadiusBottom = radiusBottom;
        outline = null;
    }

    public void changeHole(String shape, int x, int y, int radiusX, int radiusY, int corner) {
        holeShape = shape;
        holeX = x;
        holeY = y;
        holeRadiusX = radiusX;
        holeRadiusY = radiusY;
        holeCorner = corner;
        outline = null;
    }

    public void changeInfility(String shape, int width, int height, int radiusTop, int radiusBottom) {
        infilityShape = shape;
        infilityWidth = width;
        infilityHeight = height;
        infilityRadiusTop = radiusTop;
        infilityRadiusBottom = radiusBottom;
        outline = null;
    }

    public void changeRotate(boolean landscape) {
        this.landscape = landscape;
        outline = null;
    }
}
