package com.example.heartcrownphotoeditor.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.DecorateView;
import com.makeup3d.camera.photo.editor.R;
import adjust.AdjustFragment;
import blur.BlurHelper;
import blur.BlurParams;
import crop.CropFragment;
import decorate.DecorateElement;
import effects.BlenderFragment;
import effects.ImageEffects;
import filter.BlurTarget;
import gesture.RotationGestureDetector;
import overlay.BlurOverlay;
import sticker.EraserView;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerView;
import task.ImageProcessor;
import utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {

    public BlenderFragment blenderFragment;
    public BlurOverlay blurOverlay;
    public SeekBar opacitySeekBar2;
    public Bitmap originalBitmap;
    public StickerView currentSticker;
    public Bitmap originalBitmap2;
    public Bitmap previewBitmap;
    public Matrix imageMatrix;
    public CanvasView canvasView;
    public int frameOrientation;
    public Bitmap previewBitmap2;
    public ImageEffects currentFragment;
    public Bitmap frameBitmap;
    public StickerManager frameLayerHelper;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout blurContainer;
    public float footerHeightPx;
    public FrameLayout blurContainer2;
    public LinearLayout bottomBar2;
    public HorizontalScrollView toolScroller;
    public final int defaultFrameId;
    public final int cropRequestCode;
    public final int requestCode;
    public final int cameraRequestCode;
    public final int galleryRequestCode;
    public final int paddingStart;
    public int actionFinish;
    public int actionShare;
    public int actionSetPath;
    public final int paddingEnd;
    public final String fileName;
    public Context appContext;
    public int currentTab;
    public int viewHeight;
    public int viewWidth;
    public int frameIndex;
    public int selectedIndex;
    public boolean bitmapReady;
    public CropFragment.CropListener blurCallback;
    public AdjustFragment.AdjustListener adjustListener;
    public int eraseMode;
    public EraserView.EraserListener stickerListener;

    public class CanvasView extends View {

        public float lastTouchX;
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
        public Paint bitmapPaint = new Paint(3);
        public Paint borderPaint = new Paint(3);
        public float[] centerPoint2 = new float[2];
        public boolean snapEnabled = true;
        public boolean guidesVisible = false;
        public float lastAngle = 0;
        public Matrix savedMatrix = new Matrix();
        public int blurLevel = 0;
        public int rotation = 0;
        public float pinchCenterX = 0;
        public float pinchCenterY = 0;
        public Path pathA = new Path();
        public Path horizontalPath = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationGestureDetector rotationDetector;

        /**
         * The width and height are read from the new bitmap before setScaleMatrix(0) resets the
         * view.
         */
        public void setBlurEraserBitmap(Bitmap blurEraserBitmap) {
            originalBitmap2 = blurEraserBitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are previous minus current, so they are negated to move the
                // image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                refreshImageRects(CanvasView.this);
                invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // Only in eraser frame mode is the factor applied unclamped, around the translate
                // point. Elsewhere each event's factor is limited to [0.1, 5] and pivots on the
                // mask center. For example, 1.02 passes unchanged and 7 becomes 5.
                if (isEraserMode(FrameEditorActivity.this) && isInFrameMode(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, getTranslateX(CanvasView.this),
                            getTranslateY(CanvasView.this));
                } else if (scaleGestureDetector.isInProgress()) {
                    float[] centerOfMask = getCenterOfMask();
                    imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), centerOfMask[0], centerOfMask[1]);
                } else {
                    float[] centerOfMask = getCenterOfMask();
                    imageMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), centerOfMask[0], centerOfMask[1]);

                }
                refreshImageRects(CanvasView.this);
                invalidate();
                return true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Both detectors see every event, including in the early-return paths below, so pinch
            // and scroll keep working in every mode.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
            // In this mode every event is consumed and only the pinch midpoint is kept. Sticker
            // matrices are not resynced here because the method returns before the sync at the
            // end.
            if (isEraserMode(FrameEditorActivity.this) && isInFrameMode(FrameEditorActivity.this)) {
                // Only the midpoint of a two-finger gesture is tracked here
                int count = motionEvent.getPointerCount();
                if (count == 2) {
                    float x0 = motionEvent.getX(0);
                    float x1 = motionEvent.getX(1);
                    float y0 = motionEvent.getY(0);
                    float y1 = motionEvent.getY(1);
                    pinchCenterX = (x0 + x1) / 2;
                    pinchCenterY = (y0 + y1) / 2;
                }
                return true;
            } else {
                rotationDetector.onTouchEvent(motionEvent);
                int actionMasked = motionEvent.getAction();
                // Without a frame index the event is left unhandled, but the rotation detector has
                // already seen it.
                if (frameIndex == -1) return false;

                // Masking with 255 drops the pointer index bits. The cases are DOWN 0, UP 1, MOVE
                // 2, CANCEL 3 and POINTER_UP 6.
                switch (actionMasked & 255) {
                    case 0:
                        float event_x = motionEvent.getX();
                        float event_y = motionEvent.getY();
                        lastTouchX = event_x;
                        lastTouchY = event_y;
                        activePointerId = motionEvent.getPointerId(0);

                        // A drag is allowed only if it starts inside imageBounds2. Touching
                        // outside sets snapEnabled, and MOVE then returns false.
                        if (event_x < imageBounds2.left
                                || event_x > imageBounds2.right
                                || event_y < imageBounds2.top
                                || event_y > imageBounds2.bottom) {
                            snapEnabled = true;
                        } else {
                            snapEnabled = false;
                        }
                        break;
                    case 1:
                    case 3:
                        activePointerId = -1;
                        guidesVisible = false;
                        break;
                    case 2:
                        // Returning here also skips the sticker matrix sync at the end of the
                        // method.
                        if (snapEnabled) return false;
                        int event_index = motionEvent.findPointerIndex(activePointerId);
                        float x = motionEvent.getX(event_index);
                        float y = motionEvent.getY(event_index);
                        // Moves by the delta since the last event, not since DOWN, so the image
                        // follows the finger step by step.
                        imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                        updateImageRects();
                        lastTouchX = x;
                        lastTouchY = y;
                        invalidate();
                        break;
                    case 6: // Second finger up
                        lastAngle = 0;
                        guidesVisible = false;
                        // The pointer index is read from the unmasked action value.
                        int pointerIndex = (actionMasked & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId2 = motionEvent.getPointerId(pointerIndex);
                        // The tracked pointer went up: continue with the remaining one
                        if (pointerId2 == activePointerId) {
                            // Picks another pointer that is still down, and resets the last
                            // position to it so the image does not jump.
                            int newIndex = (pointerIndex == 0) ? 1 : 0;
                            lastTouchX = motionEvent.getX(newIndex);
                            lastTouchY = motionEvent.getY(newIndex);
                            activePointerId = motionEvent.getPointerId(newIndex);
                        }
                        break;
                }
            }

            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();
            return true;
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        public void fitMatrixToView(Matrix matrix, float bitmapW, float bitmapH) {
            matrix.reset();

            // Uses the larger of the two ratios so the bitmap covers the whole frame and the
            // overflow is cropped. With a 1080x1620 frame and a 2000x1000 bitmap, scale =
            // max(0.54, 1.62) = 1.62, giving 3240x1620.
            float scale = Math.max(frameWidth / bitmapW, frameHeight / bitmapH);

            // Centers the scaled bitmap in the frame. In the example above, dx = offsetX + (1080 -
            // 3240) / 2 = offsetX - 1080 and dy = offsetY + 0.
            float dx = offsetX + (frameWidth - bitmapW * scale) / 2.0f;
            float dy = offsetY + (frameHeight - bitmapH * scale) / 2.0f;

            // Scale comes before translate so dx and dy are in view pixels and are not scaled
            // again.
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        public final void buildCrossHair() {
            pathA.reset();
            horizontalPath.reset();
            // Each guide line reaches a fifth past both edges. For a 1000x800 bitmap, the vertical
            // line is x=500 from y=-160 to 960, and the horizontal line is y=400 from x=-200 to
            // 1200.
            pathA.moveTo(bitmapWidth / 2, -bitmapHeight / 5);
            pathA.lineTo(bitmapWidth / 2, bitmapHeight * 6 / 5);
            horizontalPath.moveTo(-bitmapWidth / 5, bitmapHeight / 2);
            horizontalPath.lineTo(bitmapWidth * 6 / 5, bitmapHeight / 2);
        }

        public void saveMatrix() {
            savedMatrix.set(imageMatrix);
        }

        public void updateViewBounds() {
            frameWidth = viewWidth;
            // The footer is excluded from the frame, so 1920 - 240 px leaves 1680.
            frameHeight = viewHeight - footerHeightPx;
            buildCrossHair();
        }

        public void setBlurBitmap(int blurRadius) {

            // Negative radii are treated as 0.
            if (blurRadius < 0) blurRadius = 0;

            // Blurring is redone only when the radius changes. blurLevel starts at 0, so a request
            // for 0 before any blur leaves previewBitmap unchanged.
            if (blurLevel != blurRadius) {

                BlurParams params = new BlurParams();
                params.width = originalBitmap2.getWidth();
                params.height = originalBitmap2.getHeight();
                params.radius = blurRadius;

                previewBitmap = BlurHelper.blur(appContext, originalBitmap2, params);
                blurLevel = blurRadius;
                postInvalidate();
            }


        }

        /**
         * Modes: 0 resets, 1 fits originalBitmap to the frame, 2 and 3 rotate by +90 and -90, 4
         * flips horizontally and 5 flips vertically. Any other value only resyncs stickers and
         * redraws.
         */
        public void setScaleMatrix(int mode) {

            Matrix transformMatrix = new Matrix();

            if (mode == 0) {
                // Rotates the selected sticker by the negative of the accumulated rotation.
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).rotate(-rotation);
                updateMatrices();
                getBlurOverlay(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                fitMatrixToView(imageMatrix, originalBitmap.getWidth(), originalBitmap.getHeight());
            } else if (mode == 3) {
                // rotation accumulates in degrees and is never wrapped. Four calls with mode 3
                // give -360.
                rotation = rotation - 90;
                // The pivot is the bitmap center in bitmap coordinates. The selected sticker is
                // turned the opposite way.
                transformMatrix.postRotate(-90f, originalBitmap2.getWidth() / 2f, originalBitmap2.getHeight() / 2f);
                applyTransform(transformMatrix);
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).rotate(90);

            } else if (mode == 2) {
                rotation = rotation + 90;
                transformMatrix.postRotate(90f, originalBitmap2.getWidth() / 2f, originalBitmap2.getHeight() / 2f);

                applyTransform(transformMatrix);
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).rotate(-90);
            } else if (mode == 4) {
                transformMatrix.postScale(-1, 1, originalBitmap2.getWidth() / 2f, originalBitmap2.getHeight() / 2f);
                applyTransform(transformMatrix);
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).flip();
            } else if (mode == 5) {
                transformMatrix.postScale(1, -1, originalBitmap2.getWidth() / 2f, originalBitmap2.getHeight() / 2f);
                applyTransform(transformMatrix);
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).flip();
            }
            // Every mode ends by pushing the current transform to the stickers.
            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();
        }
    }

    public class SaveImageTask extends ImageProcessor<Object, Object, Object> {

        public int action = 0;
        public ProgressDialog progressDialog;
        public String filePath = null;

        @Override
        public void onPreExecute() {
            if (progressDialog != null) progressDialog = null;
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setMessage("Saving image ...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                // The first argument must be an Integer action code. With no arguments the action
                // stays 0.
                action = (Integer) objArr[0];
            }
            String summaryText = CanvasView.getSummaryText(canvasView);
            filePath = summaryText;
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Exceptions from closing the dialog are ignored so the chosen action still runs.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
            }
            // An action matching none of the three codes does nothing beyond closing the dialog.
            if (action == actionFinish) {
                super.onPostExecute(obj);
                FrameEditorActivity.this.finish();
            } else if (action == actionShare) {
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the receiver can read the
                        // shared URI.
                        shareIntent.setFlags(1);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", ImageUtils.getShareUri(FrameEditorActivity.this, new File(filePath), false));
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // The share is limited to one package. If it is not installed, startActivity
                    // throws and the catch below handles it.
                    shareIntent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(shareIntent);
                } catch (Exception e2) {
                    // Gravity 17 is CENTER and duration 1 is LENGTH_LONG. After the message, the
                    // file goes through the general save-and-share path instead.
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), 1);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    saveAndShareResult(filePath);
                }
            } else if (action == actionSetPath) {
                saveAndShareResult(filePath);
            }
        }
    }

    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewRemoved(View paramView1, View paramView2) {
        }

        /**
         * Every child added to the watched container is cast to DecorateView, so only DecorateView
         * children may be added.
         */
        @Override
        public void onChildViewAdded(View paramView1, View paramView2) {

            ((DecorateView) paramView2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onTouchUp(DecorateElement element) {
                    // When a touch ends, the element gets the current transform so it stays
                    // aligned with the image.
                    element.applyMatrix(getTransformMatrix());

                }
            });
        }
    }

    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Renders off the UI thread. The result is applied in onPostExecute.
            return canvasView.renderBitmap();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            // Stickers and the selection are cleared before the rendered bitmap replaces the
            // working one.
            stickerContainer.removeAllViews();
            setSelectedSticker(FrameEditorActivity.this, null);
            // The panel is restored only when sticker views remain.
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) restorePanel(FrameEditorActivity.this);

            canvasView.setBlurEraserBitmap(resultBitmap);
        }
    }

    public class ApplyFilterTask extends ImageProcessor<Object, Object, Object> {

        /**
         * Held weakly so a pending task does not keep the target alive. If it has been collected,
         * the task does nothing.
         */
        public final WeakReference<BlurTarget> targetRef;

        public int level;

        public ApplyFilterTask(BlurTarget blurTarget) {
            targetRef = new WeakReference<>(blurTarget);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                // The first argument must be an Integer level. Without arguments the level is 0.
                level = (Integer) objArr[0];
            } else {
                level = 0;
            }

            if (isCancelled()) {
                return null;
            }
            BlurTarget blurTarget = targetRef.get();
            if (blurTarget == null) {
                return null;
            }
            applyBlur(FrameEditorActivity.this, blurTarget, level, false);
            // The preview is fetched in onProgressUpdate after applyBlur rather than in this
            // method.
            publishProgress();
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            canvasView.invalidate();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onProgressUpdate(Object... objArr) {
            super.onProgressUpdate(objArr);
            previewBitmap = getGpuImage(FrameEditorActivity.this).h();
        }
    }
}
