package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

import blur.BlurHelper;
import blur.BlurParams;

/**
 * The sticker eraser, over the editor: shows a copy of the sticker's source where the sticker is
 * (the sticker is hidden meanwhile) and edits it by finger strokes: mode 2 erases, 3 paints the
 * original pixels back, 4 blurs along the stroke. Each stroke can be undone and redone.
 */
public class EraserView extends View {
    /** Told whenever undo or redo becomes possible or impossible. */
    public interface EraserListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    private final StickerView sticker;
    private final Bitmap original;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    private final Path path = new Path();
    private final ArrayDeque<Bitmap> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    private Bitmap edited, strokeBase;
    private Paint brush;
    private EraserListener listener;
    private Matrix pipMatrix;
    private View pipView;
    private int mode = 2, size = 50, hardness = 50;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.bitmap;
        edited = original.copy(Bitmap.Config.ARGB_8888, true);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /** 2 erase, 3 restore, 4 blur. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Brush diameter in screen pixels. */
    public void setSizeEraser(int px) {
        size = px;
    }

    public int getSizeEraser() {
        return size;
    }

    /** 0..100: 100 gives a hard brush edge, lower values a softer one. */
    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    /** The alpha the edited copy is shown with (the sticker's alpha). */
    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setUndoRedoStageChangeListener(EraserListener listener) {
        this.listener = listener;
    }

    /** The photo's matrix, kept as drawing context. */
    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    /** The photo's view, kept as drawing context. */
    public void setPipView(View view) {
        pipView = view;
    }

    /** The edited bitmap. */
    public Bitmap getSourceBitmap() {
        return edited;
    }

    /** Ends the edit: the undo history is dropped. */
    public void finishEdit() {
        undo.clear();
        redo.clear();
        notifyListener();
    }

    public void undo() {
        step(undo, redo);
    }

    public void redo() {
        step(redo, undo);
    }

    /** Makes the newest state of from current, keeping the current one in to. */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.push(edited);
        edited = from.pop();
        invalidate();
        notifyListener();
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        if (undo.isEmpty()) {
            listener.onUndoDisabled();
        } else {
            listener.onUndoEnabled();
        }
        if (redo.isEmpty()) {
            listener.onRedoDisabled();
        } else {
            listener.onRedoEnabled();
        }
    }

    /** Hides the sticker while its copy is edited here; the editor gives it its alpha back at the end. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sticker.setBitmapAlpha(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(edited, sticker.matrix, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Matrix inverse = new Matrix();
        sticker.matrix.invert(inverse);
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeBase = edited.copy(Bitmap.Config.ARGB_8888, true);
                undo.push(strokeBase);
                redo.clear();
                brush = brush(inverse.mapRadius(size / 2f));
                path.reset();
                path.moveTo(p[0], p[1]);
                path.lineTo(p[0], p[1]);
                notifyListener();
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(p[0], p[1]);
                break;
            default:
                return true;
        }
        Canvas canvas = new Canvas(edited);
        canvas.drawBitmap(strokeBase, 0, 0, copyPaint);
        canvas.drawPath(path, brush);
        invalidate();
        return true;
    }

    /** The stroke paint of the current mode, radius in bitmap pixels, its edge softened by the hardness. */
    private Paint brush(float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * radius);
        float soft = radius * (100 - hardness) / 200f;
        if (soft > 0) {
            paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        if (mode == 2) {
            paint.setColor(Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            return paint;
        }
        Bitmap fill = original;
        if (mode == 4) {
            BlurParams params = new BlurParams();
            params.width = strokeBase.getWidth();
            params.height = strokeBase.getHeight();
            params.radius = Math.max(2, (int) (radius / 2));
            fill = BlurHelper.blur(getContext(), strokeBase, params);
        }
        paint.setShader(new BitmapShader(fill, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setXfermode(copyPaint.getXfermode());
        return paint;
    }
}
