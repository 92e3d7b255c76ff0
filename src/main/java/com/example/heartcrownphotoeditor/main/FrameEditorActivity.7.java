package com.example.heartcrownphotoeditor.main;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import adapter.ExactSizePatternAdapter;
import blur.HairColorTool;
import com.makeup3d.camera.photo.editor.R;
import crop.CropFragment;
import dispersion.DispersionFragment;
import effects.EffectController;
import effects.FilterFragment;
import effects.FrameTool;
import effects.ImageEffects;
import effects.MotionTool;
import gesture.RotationGestureDetector;
import java.util.ArrayList;
import java.util.List;
import options.ImageOptions;
import processing.ImageProcessor;

import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerView;

public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
  public static final int[] RESOURCE_IDS;
  public EffectController effectController;
  public ImageEffects currentFragment;
  public FilterFragment filterFragment;
  public ImageProcessor filterHelper;
  public SeekBar opacitySeekBar;
  public SeekBar blurSeekBar;
  public ImageButton backEraserButton;
  public Bitmap originalBitmap;
  public StickerView currentSticker;
  public Bitmap foregroundBitmap;
  public Bitmap originalBitmap2;
  public Bitmap previewBitmap;
  public RelativeLayout editorContainer;
  public Matrix imageMatrix;
  public Matrix bitmapMatrix;
  public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
  public Matrix maskMatrix;
  public DispersionFragment adjustHelper;
  public int selectedTab;
  public FrameTool adjustFragment;
  public HairColorTool blurFragment;
  public CanvasView canvasView;
  public ImageOptions effectSource;
  public FrameLayout stickerContainer;
  public ExactSizePatternAdapter brushPanel;
  public FrameLayout blurContainer;
  public FrameLayout dispersionContainer;
  public ViewFlipper viewFlipper;
  public LinearLayout bottomBar;
  public HorizontalScrollView tabLayout;
  public LinearLayout skewLayout;
  public final int actionFinish;
  public final int actionSetPath;
  public final int actionShare;
  public final int actionSettings;
  public final int actionSave;
  public final int actionBack;
  public final int actionCrop;
  public final int actionFlip;
  public final int actionRotate;
  public int paddingHeight;
  public int paddingWidth;
  public int screenHeight;
  public final int maxProgress;
  public final int defaultProgress;
  public final int minProgress;
  public int alphaValue;
  public FragmentActivity hostFragment;
  public Context appContext;
  public int frameOrientation;
  public Matrix baseMatrix;
  public int viewHeight;
  public int viewWidth;
  public int frameIndex;
  public int toolIndex;
  public boolean dispersionEnabled;
  public CropFragment.CropListener blurCallback;
  public DispersionFragment.DispersionListener adjustListener;
  public MotionTool.ToolListener2 effectCallback;

  public final void showDispersionFragment() {
    ((FrameLayout) findViewById(R.id.pip_dispersion_fragment_container)).bringToFront();
    // Looked up by tag so a fragment already held by the fragment manager is reused. Both branches
    // set this activity's listener and a current bitmap on it.
    adjustHelper = (DispersionFragment) this.M().j0("dispersion_fragment");
    if (adjustHelper == null) {
      adjustHelper = new DispersionFragment();
      adjustHelper.setListener(adjustListener);
      adjustHelper.setBitmap(originalBitmap2);
      adjustHelper.M1(getIntent().getExtras());
      this.M().m().c(R.id.pip_dispersion_fragment_container, adjustHelper, "dispersion_fragment").i();
    } else {
      adjustHelper.setListener(adjustListener);
      // The filtered preview is only used for orientations 0 and 2
      if (previewBitmap != null && !previewBitmap.isRecycled()) {
        if (frameOrientation == 0 || frameOrientation == 2) {
          adjustHelper.setBitmap(previewBitmap);
        } else {
          adjustHelper.setBitmap(originalBitmap2);
        }
      } else {
        adjustHelper.setBitmap(originalBitmap2);
      }
      if (adjustHelper.l0()) {
        this.M().m().u(adjustHelper).i();
      }
    }
  }

  /**
   * Linear map of a 0..100 progress value. Progress 25 from 0 to 200 gives 50. The result is not
   * clamped, so progress outside 0..100 extrapolates.
   */
  public float interpolate(int progress, float start, float end) {
    return start + (end - start) * progress / 100.0f;
  }

  public final void showBlurFragment() {
    ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
    blurFragment = (HairColorTool) this.M().j0("effect_blur_fragment");
    if (blurFragment == null) {
      blurFragment = HairColorTool.newInstance();
      blurFragment.setListener(effectCallback);
      if (previewBitmap != null && !previewBitmap.isRecycled()) {
        if (frameOrientation == 0 || frameOrientation == 2) {
          blurFragment.setBitmap(previewBitmap);
        } else {
          blurFragment.setBitmap(originalBitmap2);
        }
      } else {
        blurFragment.setBitmap(originalBitmap2);
      }
      blurFragment.M1(getIntent().getExtras());
      this.M().m().c(R.id.motion_fragment_container, blurFragment, "effect_blur_fragment").i();
    } else {
      blurFragment.setListener(effectCallback);
      if (previewBitmap != null && !previewBitmap.isRecycled()) {
        if (frameOrientation == 0 || frameOrientation == 2) {
          blurFragment.setBitmap(previewBitmap);
        } else {
          blurFragment.setBitmap(originalBitmap2);
        }
      } else {
        blurFragment.setBitmap(originalBitmap2);
      }
    }
  }

  /**
   * Children are collected first and removed afterwards, since removing inside the index loop
   * would shift later children down and skip some.
   */
  public final void removeStickerViews() {
    int childCount = stickerContainer.getChildCount();
    List<View> stickers = new ArrayList<>();
    for (int i = 0; i < childCount; i++) {
      View child = stickerContainer.getChildAt(i);
      if (child instanceof StickerView) {
        stickers.add(child);
      }
    }
    for (int i = 0; i < stickers.size(); i++) {
      stickerContainer.removeView(stickers.get(i));
    }
  }

  public final void initFilterFragment() {
    if (filterFragment == null) {
      filterFragment = new FilterFragment();
      filterFragment.setBitmap(originalBitmap2);
      filterFragment.setPreviewMode(true);
      filterFragment.setHost(this);
      filterFragment.setListener(
          new FilterFragment.FilterListener() {
            @Override
            public void onFilterChanged(Bitmap bitmap) {
              // postInvalidate is used because it also works when called off the UI thread.
              previewBitmap = bitmap;
              canvasView.postInvalidate();
            }

            @Override
            public void onFilterApplied(Bitmap bitmap) {
              previewBitmap = bitmap;
              canvasView.postInvalidate();
            }
          });
    }
  }

  public void tintFooterButtons() {
    LinearLayout footerInner = findViewById(R.id.square_footer_inner_container);
    for (int i = 0; i < footerInner.getChildCount(); i++) {
      View child = footerInner.getChildAt(i);
      // Pattern-matching instanceof needs Java 16 or later.
      if (child instanceof Button btn) {
        btn.setTextColor(Color.parseColor("#000000"));
      }
    }
  }

  public void showFullFragment() {
    // Runs only while currentFragment is null, so later calls keep the existing fragment and
    // listener. A fragment found by tag is reloaded with the current photo instead of being
    // rebuilt.
    if (currentFragment == null) {
      currentFragment = (ImageEffects) M().j0("FULL_FRAGMENT");
      if (currentFragment == null) {
        currentFragment = new ImageEffects();
        currentFragment.M1(getIntent().getExtras());
        currentFragment.setBitmap(originalBitmap2);
        try {
          M().m().c(R.id.pip_effect_fragment_container, currentFragment, "FULL_FRAGMENT").i();
        } catch (Exception e) {
        }
      } else {
        currentFragment.reload(originalBitmap2, effectSource);
      }
      try {
        M().m().o(currentFragment).i();
      } catch (Exception e) {
      }

      currentFragment.setListener(
          new ImageEffects.EffectListener() {
            @Override
            public void onApply(Bitmap bitmap, ImageOptions options) {
              FrameEditorActivity.applyBitmap(FrameEditorActivity.this, bitmap);
              FrameEditorActivity.this.M().m()
                  .o(FrameEditorActivity.getCurrentFragment(FrameEditorActivity.this)).i();
              canvasView.postInvalidate();
            }

            @Override
            public void onModeSelected(int mode) {
              FrameEditorActivity.selectIndex(FrameEditorActivity.this, mode);
            }

            @Override
            public void onCancel() {
              updateEffectFragment(false);
              canvasView.postInvalidate();
            }
          });
      findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }
  }

  /**
   * frameIndex -1 means no frame, and the photo itself is used. Any other negative index, or a
   * missing adapter, does nothing.
   */
  public final void applySelectedResource() {
    Bitmap resBitmap;
    if (frameIndex == -1) {
      resBitmap = originalBitmap2;
    } else {
      if (brushPanel == null || frameIndex < 0) {
        return;
      }
      OverlayPattern resource = brushPanel.getItem(frameIndex);
      resBitmap = BitmapFactory.decodeResource(getResources(), resource.drawableId);
    }
    rebuildBlurOverlay(resBitmap);
  }

  public class CanvasView extends android.view.View {

    public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
      public DragGestureListener() {
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // distanceX and distanceY are previous minus current position, so they are negated to move
        // the image with the finger.
        imageMatrix.postTranslate(-dx, -dy);
        CanvasView.refreshImageRects(CanvasView.this);
        invalidate();
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent e2) {
        return super.onDoubleTap(e2);
      }
    }

    public float availableHeight;
    public float stickerScale;
    public float bitmapX;
    public float bitmapY;
    public float lastTouchX;
    public float lastTouchY;
    public float offsetX;
    public float offsetY;
    public float startX;
    public float startY;
    public float oldDist;
    public int maxDimension = 1280;
    public RectF displayRect = new RectF();
    public RectF imageBounds = new RectF();
    public int activePointerId = -1;
    public RectF warpRect = new RectF();
    public float minScale = 0.05f;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public float[] centerPoint2 = new float[2];
    public RectF layerRect = new RectF();
    public boolean snapEnabled = true;
    public float[] matrixValues = new float[9];
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public float[] centerPoints = new float[2];
    public PointF centerPoint = new PointF();
    public Path transformedPathA = new Path();
    public Path transformedPathB = new Path();
    public boolean guidesVisible = false;
    public RectF cropRect = new RectF();
    public float lastAngle = 0.0f;
    public float snapThreshold = 4.0f;
    public Matrix savedMatrix = new Matrix();
    public RotationGestureDetector.OnRotationListener rotationListener =
        new RotationGestureDetector.OnRotationListener() {

          @Override
          public void onRotation(RotationGestureDetector detector) {
            float currentAngle = detector.getAngle();
            float totalRotation = getRotationAngle(imageMatrix);
            // Small turns away from an exact right angle are held back so the image snaps there
            if (totalRotation == 0.0f || totalRotation == 90.0f || totalRotation == 180.0f || totalRotation == -180.0f || totalRotation == -90.0f) {
              if (Math.abs(lastAngle - currentAngle) < snapThreshold) {
                guidesVisible = true;
                return;
              }
            }
            // Show the guides when the new rotation is close to a right angle
            guidesVisible = false;
            // totalRotation - lastAngle + currentAngle is the angle getRotationAngle will report
            // after this event's postRotate. Example: at -85 with lastAngle 10 and currentAngle 7
            // it gives -88, which is within 4 of -90, so the guides show.
            if (Math.abs(((totalRotation - lastAngle) + currentAngle)) < snapThreshold) {
              guidesVisible = true;
            }
            if (Math.abs(90.0f - (((totalRotation - lastAngle) + currentAngle))) < snapThreshold) {
              guidesVisible = true;
            }
            if (Math.abs(180.0f - (((totalRotation - lastAngle) + currentAngle))) < snapThreshold) {
              guidesVisible = true;
            }
            if (Math.abs(-180.0f - (((totalRotation - lastAngle) + currentAngle))) < snapThreshold) {
              guidesVisible = true;
            }
            if (Math.abs(-90.0f - (((totalRotation - lastAngle) + currentAngle))) < snapThreshold) {
              guidesVisible = true;
            }

            PointF pivot = getCenterOfImage();
            // Rotates by the change since the last accepted event. lastAngle only moves here, so
            // while the snap above holds the turn back, the change keeps accumulating and is
            // applied in one step once it reaches snapThreshold. Example: at 90 with lastAngle 10,
            // currentAngle 7 is held (3 < 4), and currentAngle 5.5 applies 4.5 degrees at once.
            imageMatrix.postRotate(lastAngle - currentAngle, pivot.x, pivot.y);
            lastAngle = currentAngle;
            invalidate();
          }
        };
    public Paint guidePaint = new Paint();
    public int touchMode = 0;
    public int pointerCount = 0;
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
     * Needs originalBitmap2 to be non-null, because its size is read below. Dash length is a
     * fortieth of the view width: 1080 px gives 27 px dashes and gaps with a 4.5 px stroke, and a
     * width of 0 falls back to 5 px dashes.
     */
    public CanvasView(Context context) {
      super(context);
      // SRC_IN keeps source pixels only where the destination already has alpha. This paint
      // therefore shows nothing unless the mask is already in the layer.
      borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      baseWidth = FrameEditorActivity.this.viewWidth;

      updateViewBounds();
      updateMatrices();
      scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
      gestureDetector =
          new GestureDetector(
              context,
              new DragGestureListener());

      bitmapWidth = (float) originalBitmap2.getWidth();
      bitmapHeight = (float) originalBitmap2.getHeight();
      rotationDetector = new RotationGestureDetector(rotationListener);
      cropRect.set(0.0f, 0.0f, bitmapWidth, bitmapHeight);
      float dotSize = ((float) viewWidth) / 40.0f;
      if (dotSize <= 0.0f) {
        dotSize = 5.0f;
      }
      float strokeWidth = dotSize / 6.0f;
      if (strokeWidth <= 0.0f) {
        strokeWidth = 5.0f;
      }
      guidePaint.setStrokeWidth(strokeWidth);
      guidePaint.setPathEffect(new DashPathEffect(new float[]{dotSize, dotSize}, 0));
      guidePaint.setStyle(Paint.Style.STROKE);
      buildCrossHair();
    }

    public static float getPinchCenterX(CanvasView view) {
      return view.pinchCenterX;
    }

    public static float getPinchCenterY(CanvasView view) {
      return view.pinchCenterY;
    }

    public static void refreshImageRects(CanvasView view) {
      view.updateImageRects();
    }

    public static String exportImage(CanvasView view) {
      return view.saveToFile();
    }

    public static float getStickerScale(CanvasView view) {
      return view.stickerScale;
    }

    /**
     * displayRect is the bitmap's bounds in view coordinates, while imageBounds stays unmapped.
     * Call this after every change to imageMatrix so stickers follow the image.
     */
    public final void updateImageRects() {
      displayRect.set(
          0, 0, originalBitmap2.getWidth(), originalBitmap2.getHeight());
      imageMatrix.mapRect(displayRect);
      imageBounds.set(
          0,
          0,
          originalBitmap2.getWidth(),
          originalBitmap2.getHeight());
      applyMatrixToStickers(getTransformMatrix());
    }

    public final void drawImageLayers(Canvas canvas) {
      if (frameIndex != -1) {
        layerRect.set(0f, 0f, viewWidth, viewHeight);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
          // The mask and photo go into an offscreen layer so SRC_IN tests against the mask's alpha
          // only, not against what the view already drew. restoreToCount merges the result back.
          int layer = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
          canvas.drawBitmap(originalBitmap, maskMatrix, overlayPaint);

          if (originalBitmap2 != null && !originalBitmap2.isRecycled()) {
            Bitmap drawSource;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
              drawSource = (frameOrientation == 0 || frameOrientation == 2) ? previewBitmap : originalBitmap2;
            } else {
              drawSource = originalBitmap2;
            }

            // Clipped to the mask drawn just before
            canvas.drawBitmap(drawSource, imageMatrix, borderPaint);
          }
          canvas.restoreToCount(layer);
        }
        // Drawn after the layer is restored, so the foreground is not cut by the mask and sits
        // over the photo.
        if (foregroundBitmap != null && !foregroundBitmap.isRecycled()) {
          canvas.drawBitmap(foregroundBitmap, bitmapMatrix, bitmapPaint);
        }
      } else if (originalBitmap2 != null && !originalBitmap2.isRecycled()) {
        Bitmap drawSource;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
          drawSource = (frameOrientation == 0 || frameOrientation == 2) ? previewBitmap : originalBitmap2;
        } else {
          drawSource = originalBitmap2;
        }

        canvas.drawBitmap(drawSource, imageMatrix, bitmapPaint);
      }

      // Guide paths are mapped through imageMatrix so they turn and move with the image.
      if (guidesVisible) {
        pathA.transform(imageMatrix, transformedPathA);
        horizontalPath.transform(imageMatrix, transformedPathB);

        canvas.drawPath(transformedPathA, guidePaint);
        canvas.drawPath(transformedPathB, guidePaint);
      }
    }

    /**
     * Returns a shared PointF that the next call overwrites, so copy it to keep it. Example: a
     * 1000x800 bitmap under the identity matrix gives (500, 400).
     */
    public PointF getCenterOfImage() {
      if (centerPoint == null) {
        centerPoint = new PointF();
      }
      if (centerPoints == null) {
        centerPoints = new float[2];
      }
      float centerY = bitmapHeight / 2.0f;
      centerPoints[0] = bitmapWidth / 2.0f;
      centerPoints[1] = centerY;
      imageMatrix.mapPoints(centerPoints);
      centerPoint.set(centerPoints[0], centerPoints[1]);
      return centerPoint;
    }

    /**
     * Needs originalBitmap to be non-null. Returns a shared array that the next call overwrites.
     */
    public float[] getCenterOfMask() {
      centerPoint2[0] = (float) originalBitmap.getWidth() / 2.0f;
      centerPoint2[1] = (float) originalBitmap.getHeight() / 2.0f;
      maskMatrix.mapPoints(centerPoint2);

      return centerPoint2;
    }

    public float getOffsetX() {
      return offsetX;
    }

    public float getOffsetY() {
      return offsetY;
    }

    /**
     * Returns the negative of the angle passed to postRotate, since MSKEW_X holds -sin while
     * MSCALE_X holds cos. It is rounded to whole degrees, so the exact comparisons in onRotation
     * match within half a degree. The range is -180 to 180.
     */
    public float getRotationAngle(Matrix matrix) {
      float[] values = new float[9];
      matrix.getValues(values);
      double angle = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
      return (float) Math.round(Math.toDegrees(angle));
    }

    /**
     * Scales the sticker to baseWidth and compares the resulting height. Example: baseWidth 1080
     * and a 540x600 sticker give scale 2 and height 1200, so it fits only when availableHeight is
     * at least 1200.
     */
    public boolean fitsHeight(Bitmap stickerBitmap) {
      float scaleFactor = baseWidth / (float) stickerBitmap.getWidth();
      return availableHeight >= (float) stickerBitmap.getHeight() * scaleFactor;
    }

    /**
     * updateImageRects runs before invalidate so stickers return to place with the image.
     */
    public void resetMatrix() {
      imageMatrix.set(savedMatrix);
      updateImageRects();
      invalidate();
    }

    /**
     * Bakes m into a new filtered bitmap and makes it the photo. The view is then rebuilt because
     * the constructor reads the bitmap size into bitmapWidth, bitmapHeight and cropRect, and those
     * do not follow a new bitmap otherwise.
     */
    public void applyTransform(Matrix m) {
      Bitmap bitmap =
          Bitmap.createBitmap(originalBitmap2, 0, 0, originalBitmap2.getWidth(), originalBitmap2.getHeight(), m, true);
      FrameEditorActivity.applyBitmap(FrameEditorActivity.this, bitmap);
      if (FrameEditorActivity.getStickerHolder(FrameEditorActivity.this) != null) {
        FrameEditorActivity.getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
        if (FrameEditorActivity.getTextEditor(FrameEditorActivity.this).x != 0
            || FrameEditorActivity.getTextEditor(FrameEditorActivity.this).y != 0) {
          FrameEditorActivity.getStickerHolder(FrameEditorActivity.this)
              .restoreOptions(FrameEditorActivity.getTextEditor(FrameEditorActivity.this));
        }

        FrameEditorActivity.getStickerHolder(FrameEditorActivity.this)
            .applyOptions(FrameEditorActivity.getActiveToolIndex(FrameEditorActivity.this),
                FrameEditorActivity.getTextEditor(FrameEditorActivity.this));
      }

      // The old view is removed before the new one is added at index 0, which keeps the canvas
      // beneath the container's other children.
      editorContainer.removeView(canvasView);
      canvasView = new CanvasView(hostFragment);
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // -1 is RelativeLayout.TRUE, the value that turns a verb rule on.
      params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
      // A fresh paint starts fully opaque, so the current opacity is copied over.
      canvasView.bitmapPaint.setAlpha(FrameEditorActivity.getOpacity(FrameEditorActivity.this));
      editorContainer.addView(canvasView, 0, params);
      FrameEditorActivity.resetEditor(FrameEditorActivity.this);
    }
  }
}
