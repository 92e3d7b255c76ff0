package com.example.heartcrownphotoeditor.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import e4.ImageEffects;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import a4.TextData;
import com.makeup3d.camera.photo.editor.R;
import h7.ImageProcessor;
import p3.PatternAdapter;
import p4.EditorPanel;
import t3.ImageUtils;
import z3.EraserView;
import z3.PatternPickerListener;
import z3.StickerView;
import z3.StickerViewData;

public class FrameEditorActivity extends androidx.fragment.app.FragmentActivity implements PatternPickerListener {
    public ImageEffects currentFragment;
    public ImageProcessor filterHelper;
    public SeekBar opacitySeekBar;
    public int canvasSize;
    public Bitmap originalBitmap;
    public StickerView currentSticker;
    public Bitmap foregroundBitmap;
    public Bitmap originalBitmap2;
    public Bitmap previewBitmap;
    public EditorPanel brushHelper;
    public Matrix imageMatrix;
    public Matrix bitmapMatrix;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage2;
    public Matrix maskMatrix;
    public v3.AdjustHelper adjustHelper;
    public int activeTab;
    public TextView blurTextView;
    public CanvasView canvasView;
    public Bitmap frameBitmap;
    public LinearLayout skewLayout;
    public FrameLayout stickerContainer;
    public ViewFlipper viewFlipper;
    public HorizontalScrollView toolScroller;
    public LinearLayout bottomBar;
    public final int maxSize;
    public final int minSize;
    public final int defaultSize;
    public final int paddingStart;
    public final String fileName;
    public final int paddingTop;
    public int currentIndex;
    public androidx.fragment.app.FragmentActivity hostFragment;
    public Context appContext;
    public int viewHeight;
    public int viewWidth;
    public int frameIndex;
    public int activeToolIndex;
    public PatternAdapter headerHelper;
    public boolean bitmapReady;
    public boolean blurShowing;
    public EraserView.StickerListener stickerListener;

    /**
     * Editing surface that keeps the screen-space matrices for the image and derives the exported
     * output from them.
     */
    public class CanvasView extends View {
        public float availableHeight;
        public float stickerScale;
        public float startY;
        public float startX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float frameHeight;
        public float frameWidth;
        public float fitScale;
        public int maxDimension = 1280;
        public RectF displayRect = new RectF();
        public int activePointerId = -1;
        public RectF imageBounds2 = new RectF();
        public float minScale = 0.05F;
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint2 = new float[2];
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public boolean guidesVisible = false;
        public RectF cropRect = new RectF();
        public int rotation = 0;
        public int touchMode = 0;
        public float pinchCenterX = 0.0F;
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;

        // Renders the image, stickers and watermark at full size and writes them to external storage
        public final String saveToFile() {
            int finalImgDim = ImageUtils.getTargetSize(FrameEditorActivity.this.appContext, maxDimension);
            FrameEditorActivity activity = FrameEditorActivity.this;
            float dx;
            float dy;
            float _fitScale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix drawMatrix;

            if (activity.frameIndex == -1) {
                float actualWidth = activity.originalBitmap2.getWidth();
                float actualHeight = activity.originalBitmap2.getHeight();
                float fitRatio;
                if (fitsHeight(activity.originalBitmap2)) {
                    fitRatio = baseWidth / activity.originalBitmap2.getWidth();
                    dx = (int) ((activity.viewWidth - frameWidth) / 2.0F);
                } else {
                    fitRatio = availableHeight / activity.originalBitmap2.getHeight();
                    dx = activity.viewWidth / 2.0F - activity.originalBitmap2.getWidth() * fitRatio / 2.0F;
                }
                dy = activity.viewHeight / 2.0F - activity.originalBitmap2.getHeight() * fitRatio / 2.0F;
                int scaledWidth = (int) (actualWidth * fitRatio);
                int scaledHeight = (int) (actualHeight * fitRatio);
                // This scales the longer scaled side to finalImgDim. For example, a 540x720
                // on-screen image with finalImgDim 1280 gives about 1.78 and a 960x1280 output.
                _fitScale = (float) finalImgDim / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * _fitScale);
                int outputHeight = (int) (scaledHeight * _fitScale);
                // Falls back to the on-screen size when the output size rounds to zero. If that is
                // zero too, createBitmap throws IllegalArgumentException.
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawMatrix = new Matrix();
            } else {
                dx = offsetX;
                dy = offsetY;
                float actualWidth = activity.foregroundBitmap.getWidth();
                float actualHeight = activity.foregroundBitmap.getHeight();
                float fitRatio;
                if (fitsHeight(activity.foregroundBitmap)) {
                    fitRatio = Math.min(frameWidth / actualWidth, frameHeight / actualHeight);
                } else {
                    fitRatio = fitScale;
                }
                int scaledWidth = (int) (actualWidth * fitRatio);
                int scaledHeight = (int) (actualHeight * fitRatio);
                _fitScale = (float) finalImgDim / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * _fitScale);
                int outputHeight = (int) (scaledHeight * _fitScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            // Translate first, in screen pixels, so the image's top-left lands at the origin, then
            // scale to output size. In the reverse order the offset would have to be given in
            // output pixels.
            drawMatrix.postTranslate(-dx, -dy);
            drawMatrix.postScale(_fitScale, _fitScale);

            // Assign new matrix to canvas
            canvas.setMatrix(drawMatrix);

            // draw image
            drawImageLayers(canvas);
            // Saved with drawMatrix in place, so the restore after the sticker loop puts
            // drawMatrix back and the watermark is drawn in screen coordinates.
            canvas.save();
            // draw sticker
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix stickerMatrix = new Matrix();
                View view = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerViewData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    // Adjust sticker position with drawMatrix
                    stickerMatrix.postTranslate(-dx, -dy);
                    stickerMatrix.postScale(_fitScale, _fitScale);
                    canvas.setMatrix(stickerMatrix);

                    // Render the sticker's bitmap
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left, stickerData.top, stickerView.stickerPaint);
                    }
                } else if (view instanceof com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView) {
                    TextData textData = ((com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView) view)
                            .getTextData();
                    // With no stored matrix the identity is kept, so the text is placed only by
                    // the screen-to-output transform.
                    if (!textData.isMatrixEmpty()) {
                        stickerMatrix.set(textData.getMatrix());
                    }
                    stickerMatrix.postTranslate(-dx, -dy);
                    stickerMatrix.postScale(_fitScale, _fitScale);
                    canvas.setMatrix(stickerMatrix);
                    com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextDrawer.drawText(canvas, textData,
                            FrameEditorActivity.this.viewWidth);
                }
            }
            canvas.restore();

            // draw watermark if needed
            if (getWatermark(FrameEditorActivity.this) != null) {
                if (!getWatermark(FrameEditorActivity.this).isHidden())
                    canvas.drawText(getWatermark(FrameEditorActivity.this).getWaterMarkText(),
                            getWatermark(FrameEditorActivity.this).getWaterMarkPositionX(),
                            getWatermark(FrameEditorActivity.this).getWaterMarkPositionY(),
                            getWatermark(FrameEditorActivity.this).getWaterMarkTextPaint());
            }

            // Translucent layers are saved as PNG, everything else as JPEG
            boolean isPng = FrameEditorActivity.this.canvasView.bitmapPaint.getAlpha() < 255
                    || FrameEditorActivity.this.canvasView.overlayPaint.getAlpha() < 255;
            String imagePath;
            // Up to API 32 the file goes under the root of external storage, and from API 33 under
            // the public Pictures directory. R.string.directory is concatenated without
            // separators, so it must begin and end with one.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                imagePath = Environment.getExternalStorageDirectory().toString()
                        + FrameEditorActivity.this.getString(R.string.directory)
                        + String.valueOf(System.currentTimeMillis()) + (isPng ? ".png" : ".jpg");
            } else {
                imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                        + FrameEditorActivity.this.getString(R.string.directory)
                        + String.valueOf(System.currentTimeMillis()) + (isPng ? ".png" : ".jpg");
            }

            File tempFile = new File(imagePath);
            // The result of mkdirs is not checked; if the directory cannot be created,
            // FileOutputStream throws FileNotFoundException.
            tempFile.getParentFile().mkdirs();
            try {
                OutputStream fout = new FileOutputStream(imagePath);
                if (isPng) {
                    // PNG is lossless, so the quality argument has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                }
                fout.flush();
                fout.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // The bitmap is freed here because only the path is handed back. renderBitmap instead
            // returns its bitmap and leaves freeing it to the caller.
            bitmap.recycle();
            return imagePath;
        }

        // main render function
        public Bitmap renderBitmap() {
            int finalImgDim = ImageUtils.getTargetSize(FrameEditorActivity.this.appContext, maxDimension);
            FrameEditorActivity activity = FrameEditorActivity.this;
            float dx;
            float dy;
            float _fitScale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix drawMatrix;

            if (activity.frameIndex == -1) {
                float actualWidth = activity.originalBitmap2.getWidth();
                float actualHeight = activity.originalBitmap2.getHeight();
                float fitRatio;
                if (fitsHeight(activity.originalBitmap2)) {
                    fitRatio = baseWidth / activity.originalBitmap2.getWidth();
                    dx = (int) ((activity.viewWidth - frameWidth) / 2.0F);
                } else {
                    fitRatio = availableHeight / activity.originalBitmap2.getHeight();
                    dx = activity.viewWidth / 2.0F - activity.originalBitmap2.getWidth() * fitRatio / 2.0F;
                }
                dy = activity.viewHeight / 2.0F - activity.originalBitmap2.getHeight() * fitRatio / 2.0F;
                int scaledWidth = (int) (actualWidth * fitRatio);
                int scaledHeight = (int) (actualHeight * fitRatio);
                _fitScale = (float) finalImgDim / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * _fitScale);
                int outputHeight = (int) (scaledHeight * _fitScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawMatrix = new Matrix();
            } else {
                dx = offsetX;
                dy = offsetY;
                float actualWidth = activity.foregroundBitmap.getWidth();
                float actualHeight = activity.foregroundBitmap.getHeight();
                float fitRatio;
                if (fitsHeight(activity.foregroundBitmap)) {
                    fitRatio = Math.min(frameWidth / actualWidth, frameHeight / actualHeight);
                } else {
                    fitRatio = fitScale;
                }
                int scaledWidth = (int) (actualWidth * fitRatio);
                int scaledHeight = (int) (actualHeight * fitRatio);
                _fitScale = (float) finalImgDim / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * _fitScale);
                int outputHeight = (int) (scaledHeight * _fitScale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            drawMatrix.postTranslate(-dx, -dy);
            drawMatrix.postScale(_fitScale, _fitScale);

            // Change canvas' matrix
            canvas.setMatrix(drawMatrix);

            // Draw image
            drawImageLayers(canvas);
            // draw sticker
            canvas.save();
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix stickerMatrix = new Matrix();
                View view = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerViewData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    // Adjust sticker position with drawMatrix
                    stickerMatrix.postTranslate(-dx, -dy);
                    stickerMatrix.postScale(_fitScale, _fitScale);
                    canvas.setMatrix(stickerMatrix);

                    // Render the sticker's bitmap
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left, stickerData.top, stickerView.stickerPaint);
                    }
                } else if (view instanceof com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView) {
                    TextData textData = ((com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView) view)
                            .getTextData();
                    if (!textData.isMatrixEmpty()) {
                        stickerMatrix.set(textData.getMatrix());
                    }
                    stickerMatrix.postTranslate(-dx, -dy);
                    stickerMatrix.postScale(_fitScale, _fitScale);
                    canvas.setMatrix(stickerMatrix);
                    com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextDrawer.drawText(canvas, textData,
                            FrameEditorActivity.this.viewWidth);
                }
            }
            canvas.restore();
            return bitmap;
        }

        public void cropTo(int cropRectLeft, int cropRectTop, int cropRectRight, int cropRectBottom) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            Bitmap tmpCropSrc = activity.originalBitmap2;

            // Only the right and bottom edges are clamped to the current bitmap size.
            if (cropRectRight > this.bitmapWidth) {
                cropRectRight = (int) this.bitmapWidth;
            }

            if (cropRectBottom > this.bitmapHeight) {
                cropRectBottom = (int) this.bitmapHeight;
            }

            int cropWidth = cropRectRight - cropRectLeft;
            // An empty or inverted rectangle leaves everything unchanged.
            if (cropWidth > 0) {
                int cropHeight = cropRectBottom - cropRectTop;
                if (cropHeight > 0) {
                    activity.originalBitmap2 = Bitmap.createBitmap(tmpCropSrc, cropRectLeft, cropRectTop, cropWidth, cropHeight);
                    activity.previewBitmap = activity.originalBitmap2;
                    getStickerHolder(activity).setSourceBitmap(activity.originalBitmap2);
                    // Image options are reapplied to the new bitmap only when a horizontal or
                    // vertical value is set.
                    if (getTextEditor(activity).horizontalValue != 0 || getTextEditor(activity).verticalValue != 0) {
                        getStickerHolder(activity).applyImageOptions(getTextEditor(activity));
                    }
                    getStickerHolder(activity).updatePreview(getPreviewWidth(activity), getTextEditor(activity));
                    activity.canvasView.bitmapPaint.setAlpha(getOverlayAlpha(activity));

                    // Bitmap.createBitmap may return the source itself when the crop covers it
                    // unchanged. Recycling it then would free the bitmap just installed as
                    // originalBitmap2 and previewBitmap.
                    if (tmpCropSrc != activity.originalBitmap2) {
                        tmpCropSrc.recycle(); // deallocate memory of the previous bitmap
                    }
                    // The size fields are refreshed from the new bitmap before cropRect and the
                    // view bounds are rebuilt from them.
                    bitmapHeight = activity.originalBitmap2.getHeight();
                    bitmapWidth = activity.originalBitmap2.getWidth();

                    cropRect.set(0.0F, 0.0F, this.bitmapWidth, this.bitmapHeight);
                    updateViewBounds();
                    buildCrossHair();
                    this.setScaleMatrix(0);
                }
            }
        }

        /**
         * Rebuilds imageMatrix, bitmapMatrix and maskMatrix from the current bitmaps and view
         * size, then applies the transform to the stickers. Does nothing while originalBitmap2 is
         * null.
         */
        public void updateMatrices() {
            if (FrameEditorActivity.this.originalBitmap2 != null) {
                updateViewBounds();

                this.touchMode = 0;
                FrameEditorActivity activity = FrameEditorActivity.this;
                this.baseWidth = activity.viewWidth;

                float sourceWidth, sourceHeight;
                // Falls back to the cropped bitmap's size when there is no originalBitmap.
                if (activity.originalBitmap == null) {
                    sourceWidth = activity.originalBitmap2.getWidth();
                    sourceHeight = activity.originalBitmap2.getHeight();
                } else {
                    sourceWidth = activity.originalBitmap.getWidth();
                    sourceHeight = activity.originalBitmap.getHeight();
                }
                float croppedWidth = activity.originalBitmap2.getWidth();
                float croppedHeight = activity.originalBitmap2.getHeight();
                // scale that makes the cropped bitmap cover the source/frame bitmap
                float coverScale = Math.max(sourceWidth / croppedWidth, sourceHeight / croppedHeight);

                // For calculating the top padding
                float headerHeight = getHeaderHeight(activity) == 0
                        ? getResources().getDimension(R.dimen.header_height)
                        : getHeaderHeight(activity);

                // When getHeaderHeight returns 0, header_height is subtracted twice, once as
                // itself and once as headerHeight.
                availableHeight = activity.viewHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - getResources().getDimension(R.dimen.header_height)
                        - headerHeight;

                boolean fitsHeight;
                int _width, _height;
                if (activity.foregroundBitmap == null) {
                    fitsHeight = fitsHeight(activity.originalBitmap2);
                    _width = activity.originalBitmap2.getWidth();
                    _height = activity.originalBitmap2.getHeight();
                } else {
                    fitsHeight = fitsHeight(activity.foregroundBitmap);
                    _width = activity.foregroundBitmap.getWidth();
                    _height = activity.foregroundBitmap.getHeight();
                }

                // Either the view width is filled, with offsetX centring a frameWidth-wide area,
                // or availableHeight is filled and the scaled width is centred.
                if (fitsHeight) {
                    fitScale = baseWidth / _width;
                    offsetX = (int) ((activity.viewWidth - frameWidth) / 2.0F);
                } else {
                    fitScale = availableHeight / _height;
                    offsetX = activity.viewWidth / 2.0F - _width * fitScale / 2.0F;
                }

                // determine top position for sticker
                offsetY = activity.viewHeight / 2.0F - _height * fitScale / 2.0F;
                // These scale and offset formulas are repeated in saveToFile and renderBitmap,
                // which invert them to map screen pixels to output pixels. Change them together,
                // or exported images shift against what is shown on screen.
                if (activity.frameIndex == -1) {
                    // image crop matrix
                    if (activity.imageMatrix == null) {
                        activity.imageMatrix = new Matrix();
                    }
                    activity.imageMatrix.reset();
                    if (fitsHeight(activity.originalBitmap2)) {
                        stickerScale = baseWidth / activity.originalBitmap2.getWidth();
                        startX = (int) ((activity.viewWidth - frameWidth) / 2.0F);
                    } else {
                        stickerScale = availableHeight / activity.originalBitmap2.getHeight();
                        startX = activity.viewWidth / 2.0F - activity.originalBitmap2.getWidth() * stickerScale / 2.0F;
                    }
                    startY = activity.viewHeight / 2.0F - activity.originalBitmap2.getHeight() * stickerScale / 2.0F;

                    // Scale before translate so startX and startY stay in screen pixels.
                    activity.imageMatrix.postScale(stickerScale, stickerScale);
                    activity.imageMatrix.postTranslate(startX, startY);
                } else {
                    if (activity.imageMatrix == null) {
                        activity.imageMatrix = new Matrix();
                    }
                    activity.imageMatrix.reset();
                    activity.imageMatrix.postScale(coverScale, coverScale);
                }

                // This is half the overflow of the covered bitmap, negated. For example, source
                // 1000x800 and cropped 500x500 give coverScale 2, a 1000x1000 cover, dx 0 and dy
                // -100.
                float dx = -(croppedWidth * coverScale - sourceWidth) / 2.0F;
                float dy = -(coverScale * croppedHeight - sourceHeight) / 2.0F;

                activity.bitmapMatrix = new Matrix();
                activity.bitmapMatrix.reset();
                activity.bitmapMatrix.postScale(fitScale, fitScale);
                activity.bitmapMatrix.postTranslate(offsetX, offsetY);

                activity.maskMatrix = new Matrix();
                activity.maskMatrix.reset();
                activity.maskMatrix.postScale(fitScale, fitScale);

                // fitScale must come after coverScale and before the translate below so that the
                // translate stays in screen pixels.
                if (activity.frameIndex != -1)
                    activity.imageMatrix.postScale(fitScale, fitScale);

                activity.maskMatrix.postTranslate(offsetX, offsetY);

                if (activity.frameIndex != -1) {
                    activity.imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // Requires originalBitmap to be non-null whenever frameIndex is not -1.
                    // imageBounds2 becomes the source bitmap's rectangle on screen.
                    imageBounds2.set(0.0F, 0.0F, activity.originalBitmap.getWidth(), activity.originalBitmap.getHeight());
                    activity.maskMatrix.mapRect(imageBounds2);
                }
                activity.applyMatrixToStickers(activity.getTransformMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawImageLayers(canvas);
        }
    }
}
