package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.DecorateView;

import blur.BlurHelper;
import blur.BlurParams;

/**
 * An image sticker over the editor: draws its source, with colour, blur, motion and zoom blur
 * applied, under {@code matrix}. Selected, it shows a border, a delete handle (top left) and a
 * zoom/rotate handle (bottom right). A tap selects it, a double tap enters or leaves edit mode, a
 * long press duplicates it, a drag moves it.
 */
public class StickerView extends DecorateView {
    /** Told when a tap selects the sticker. */
    public interface OnSelectedListener {
        void onSelected(StickerView view);
    }

    /** Told when the sticker enters or leaves edit mode, or asks to be duplicated. */
    public interface EditModeListener {
        void onEditModeEntered(StickerView v);

        void onEditModeExited(StickerView v);

        void onDuplicate(Bitmap bitmap, Matrix matrix);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    /** The view whose width bounds the eraser size (this view). */
    public View contentView = this;
    /** The uncoloured source. */
    public Bitmap originalBitmap;
    /** The current source: the colour bitmap if one is set, else originalBitmap. */
    public Bitmap bitmap;
    /** Carries the sticker's alpha, on screen and on export. */
    public final Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private final Bitmap deleteIcon, zoomIcon;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private OnSelectedListener selectedListener;
    private EditModeListener editModeListener;
    private Bitmap rendered;
    private boolean placed, editMode;
    private int colorIndex, blurRadius, focalVertical, focalHorizontal;
    private float motionDistance, motionAngle, lastX, lastY;
    private int touchMode;

    /** style and path name where the sticker came from; the view does not need them. */
    public StickerView(Context context, Bitmap sticker, Bitmap colorBitmap, Bitmap deleteIcon, Bitmap zoomIcon,
            String style, String path) {
        super(context);
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        originalBitmap = sticker;
        bitmap = colorBitmap != null ? colorBitmap : sticker;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setViewSelected(true);
                if (selectedListener != null) {
                    selectedListener.onSelected(StickerView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isSelected() || editModeListener == null) {
                    return false;
                }
                editMode = !editMode;
                if (editMode) {
                    editModeListener.onEditModeEntered(StickerView.this);
                } else {
                    editModeListener.onEditModeExited(StickerView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (editModeListener != null) {
                    editModeListener.onDuplicate(bitmap.copy(Bitmap.Config.ARGB_8888, true), new Matrix(matrix));
                }
            }
        });
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    /** The index of the colour picked for the sticker (0 = none), kept for the colour list. */
    public void setColorStickerIndex(int index) {
        colorIndex = index;
    }

    public int getColorStickerIndex() {
        return colorIndex;
    }

    /** Shows a recoloured version of originalBitmap instead of it; null shows originalBitmap. */
    public void setColorBitmap(Bitmap colorBitmap) {
        bitmap = colorBitmap != null ? colorBitmap : originalBitmap;
        refresh();
    }

    /** Blur radius in pixels (0 = none). */
    public void setBlurSticker(int radius) {
        blurRadius = radius;
        refresh();
    }

    public int getBlurSticker() {
        return blurRadius;
    }

    /** Motion blur: distance 0..100 (up to a fifth of the sticker's longer side), angle 0..100 (0..360 degrees). */
    public void setMotionBlur(float distance, float angle) {
        motionDistance = distance;
        motionAngle = angle;
        refresh();
    }

    public float getMotionBlurDistance() {
        return motionDistance;
    }

    public float getMotionBlurAngle() {
        return motionAngle;
    }

    /** Zoom blur around the point at (horizontal %, vertical %) of the sticker; off while both are 0. */
    public void setFocalZoom(int vertical, int horizontal) {
        focalVertical = vertical;
        focalHorizontal = horizontal;
        refresh();
    }

    public int getFocalZoomHorizontal() {
        return focalHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalVertical;
    }

    public void setTextAndStickerSelectedListner(OnSelectedListener listener) {
        selectedListener = listener;
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    /** Re-initialises the view: deselected, and placed centred again at the next layout. */
    public void initView() {
        placed = false;
        release();
        requestLayout();
    }

    /** Sets the sticker's matrix (and so its placement). */
    public void setMatix(Matrix m) {
        matrix.set(m);
        placed = true;
        invalidate();
    }

    /** Moves by (dx, dy), rotates by degrees about the centre, then flips about it where flipX/flipY are non-zero. */
    public void applyTransform(float dx, float dy, int degrees, int flipX, int flipY) {
        matrix.postTranslate(dx, dy);
        float[] c = center();
        matrix.postRotate(degrees, c[0], c[1]);
        matrix.postScale(flipX != 0 ? -1 : 1, flipY != 0 ? -1 : 1, c[0], c[1]);
        invalidate();
    }

    public void rotate(int degrees) {
        applyTransform(0, 0, degrees, 0, 0);
    }

    /** Mirrors the sticker horizontally about its centre. */
    public void flip() {
        applyTransform(0, 0, 0, 1, 0);
    }

    /** The source with colour, blur, motion and zoom blur applied, at source size (alpha not applied). */
    public Bitmap getSavedStickerBitmap() {
        if (rendered == null) {
            rendered = render();
        }
        return rendered;
    }

    /** Replaces source and original (dropping the colour bitmap), keeping the sticker's centre on screen. */
    public void setBitmapSticker(Bitmap newBitmap) {
        float[] before = center();
        originalBitmap = bitmap = newBitmap;
        float[] after = center();
        matrix.postTranslate(before[0] - after[0], before[1] - after[1]);
        refresh();
    }

    public void setStickerSource(Bitmap newBitmap) {
        setBitmapSticker(newBitmap);
    }

    /** Shows or hides the border and handles. */
    public void setViewSelected(boolean selected) {
        setSelected(selected);
        invalidate();
    }

    /** Renders the effects again and redraws. */
    public void refresh() {
        rendered = null;
        invalidate();
    }

    /** Deselects the sticker, leaving edit mode without telling the listener. */
    public void release() {
        editMode = false;
        setViewSelected(false);
    }

    public StickerViewData getStickerData() {
        StickerViewData data = new StickerViewData();
        data.matrix.set(matrix);
        return data;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!placed && getWidth() > 0) {
            float scale = getWidth() / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                    (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getSavedStickerBitmap(), matrix, stickerPaint);
        if (!isSelected()) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
        }
        canvas.drawBitmap(deleteIcon, p[0] - deleteIcon.getWidth() / 2f, p[1] - deleteIcon.getHeight() / 2f, null);
        canvas.drawBitmap(zoomIcon, p[4] - zoomIcon.getWidth() / 2f, p[5] - zoomIcon.getHeight() / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (isSelected() && near(x, y, p[0], p[1], deleteIcon)) {
                    touchMode = DELETE;
                } else if (isSelected() && near(x, y, p[4], p[5], zoomIcon)) {
                    touchMode = ZOOM;
                } else if (contains(x, y)) {
                    touchMode = DRAG;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == ZOOM) {
                    zoomAndRotate(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == DRAG) {
                    gestures.onTouchEvent(e);
                }
                boolean delete = touchMode == DELETE && e.getActionMasked() == MotionEvent.ACTION_UP;
                touchMode = NONE;
                notifyTouchUp();
                if (delete) {
                    if (editMode && editModeListener != null) {
                        editModeListener.onEditModeExited(this);
                    }
                    editMode = false;
                    ((ViewGroup) getParent()).removeView(this);
                }
                return true;
            default:
                break;
        }
        if (touchMode == DRAG) {
            gestures.onTouchEvent(e);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Scales and rotates about the centre so that the zoom handle follows the finger. */
    private void zoomAndRotate(float x, float y) {
        float[] c = center();
        float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
        if (before > 0) {
            float scale = (float) Math.hypot(x - c[0], y - c[1]) / before;
            matrix.postScale(scale, scale, c[0], c[1]);
        }
        double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
        matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
    }

    private boolean near(float x, float y, float hx, float hy, Bitmap icon) {
        float radius = Math.max(Math.max(icon.getWidth(), icon.getHeight()) / 2f,
                24 * getResources().getDisplayMetrics().density);
        return Math.hypot(x - hx, y - hy) <= radius;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
    }

    /** The source's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    private float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private Bitmap render() {
        Bitmap out = bitmap;
        if (blurRadius > 0) {
            BlurParams params = new BlurParams();
            params.width = out.getWidth();
            params.height = out.getHeight();
            params.radius = blurRadius;
            out = BlurHelper.blur(getContext(), out, params);
        }
        float reach = Math.max(out.getWidth(), out.getHeight()) / 5f;
        if (motionDistance > 0) {
            double angle = Math.toRadians(motionAngle * 3.6);
            float length = reach * motionDistance / 100;
            int samples = samples(length);
            out = streak(out, samples, (float) Math.cos(angle) * length / samples,
                    (float) Math.sin(angle) * length / samples, 0, 0, 0);
        }
        if (focalHorizontal > 0 || focalVertical > 0) {
            int samples = samples(reach / 2);
            out = streak(out, samples, 0, 0, out.getWidth() * focalHorizontal / 100f,
                    out.getHeight() * focalVertical / 100f, 0.2f / samples);
        }
        return out;
    }

    private static int samples(float length) {
        return Math.max(2, Math.min(24, (int) length));
    }

    /**
     * Averages, for each pixel p, n samples at p + (i - (n - 1) / 2) * (step + (focus - p) * k):
     * a line blur along step (k = 0), or a zoom blur towards the focus (step 0). Colours are
     * weighted by alpha so that transparent pixels add no dark fringe.
     */
    private static Bitmap streak(Bitmap source, int n, float stepX, float stepY, float fx, float fy, float k) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float vx = stepX + (fx - x) * k, vy = stepY + (fy - y) * k;
                long a = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < n; i++) {
                    float t = i - (n - 1) / 2f;
                    int sx = Math.round(x + t * vx), sy = Math.round(y + t * vy);
                    if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
                        continue;
                    }
                    int c = in[sy * w + sx], ca = c >>> 24;
                    a += ca;
                    r += ((c >> 16) & 0xFF) * ca;
                    g += ((c >> 8) & 0xFF) * ca;
                    b += (c & 0xFF) * ca;
                }
                out[y * w + x] = a == 0 ? 0
                        : (int) (a / n) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
