package com.example.heartcrownphotoeditor.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PatternAdapter;
import adjust.AdjustHelper;
import brush.BrushController;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerController;
import com.example.heartcrownphotoeditor.widgets.CircleSizePaint;
import com.makeup3d.camera.photo.editor.R;
import crop.CropFragment;
import effect.EffectParameter;
import gallery.GalleryPicker;
import hair.HairColorTool;
import options.ImageOptions;
import overlay.BlurOverlay;
import panel.EditorPanel;
import processing.ImageProcessor;
import sticker.EraserView;
import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerSkewHandler;
import sticker.StickerView;
import tools.BlenderFragment;
import tools.BlurFragment;
import tools.BrushesFragment;
import tools.EffectController;
import tools.FilterFragment;
import tools.FrameTool;
import tools.ImageEffects;
import tools.MotionFragment;
import utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameEditorActivity extends FragmentActivity
    implements PatternPickerListener {
  static {
    // Runs once when the class is first loaded, before any instance exists. If the native library
    // cannot be found, class initialization fails and the activity cannot be created.
    System.loadLibrary("NativeImageProcessor");
  }

  public final int paddingStart = 0;
  public final int cameraRequestCode = 1;
  public final int stickerRequestCode = 2;
  public final int galleryRequestCode = 3;
  public final int initialSize = 4;
  public final int paddingEnd = 6;
  public final int maxSize = 7;
  public final int cropRequestCode = 10;
  public final int defaultFrameId = 11;
  public int actionFinish = 4;
  public int actionShare = 5;
  public int actionSetPath = 3;
  public final int frameRequestId = -1;
  public final int toolCount = 8;
  public final String fileName = "ShopFragmentTab";
  public final int frameHeight = 2311;
  public int currentIndex = 600;
  public int activeIndex;
  /**
   * Both fields hold this activity itself, set during construction. appContext is therefore the
   * activity context, not the application context.
   */
  public FragmentActivity hostActivity = this;
  public Context appContext = this;
  public int frameOrientation = 2;
  public Matrix baseMatrix = new Matrix();
  public Matrix overlayMatrix = new Matrix();
  public int viewWidth = 0;
  public int viewHeight = 0;
  public int selectedIndex = -1;
  public int textFragmentContainerId = R.id.pip_text_view_fragment_container;
  public int frameIndex = -1;
  public PatternAdapter patternAdapter = null;
  public boolean hasFrame = true;
  /**
   * Starts fully opaque at 255, the top of Paint's alpha range. Only the foreground seek bar
   * changes it, when the drag ends.
   */
  public int maskAlpha = 255;
  public boolean hasAdjustApplied = false;
  public boolean cropUpdated = false;
  public boolean hasAdjustDone = false;
  public boolean hasOverlays = false;
  public boolean isOverlayVisible = false;
  public boolean isEraserMode = false;
  public boolean isStickerEditMode = false;
  public int pendingIndex = -1;
  public boolean hasAdjustApply = true;
  public boolean cutTransformActive = true;
  /**
   * Duplicated stickers are added here with their saved bitmap, at the same time they are added to
   * stickerContainer.
   */
  public Map<StickerView, Bitmap> bitmapCache = new HashMap<>();
  public ArrayList<View> stickerViews = new ArrayList<>();

  public RelativeLayout filterPanel;
  public EffectController effectController;
  public LinearLayout blendPanel;
  public FilterFragment filterFragment;
  public LinearLayout blurLayout;
  public BlenderFragment blenderFragment;
  public BrushController brushController;
  public SeekBar opacitySeekBar;
  public List<OverlayPattern> overlayPatterns;
  public EraserView eraserView;
  public BlurOverlay blurOverlay;
  public StickerView currentSticker;
  public boolean isSaveImage;
  public RelativeLayout effectPanel;
  public ImageProcessor imageProcessor;
  public LinearLayout skewLayout;
  public RelativeLayout editOverlayLayout;
  public SeekBar blurSeekBar;
  public SeekBar motionDistanceSeekBar;
  public int currentTab;
  public SeekBar motionAngleSeekBar;
  public SeekBar hardnessSeekBar;
  public SeekBar sizeSeekBar;
  public SeekBar focalVerticalSeekBar;
  public SeekBar opacitySeekBar2;
  public SeekBar focalHorizontalSeekBar;
  public TextView seekTextView;
  public GalleryPicker galleryPicker;
  public TextView hardnessCountText;
  public Bitmap displayBitmap;
  public CircleSizePaint circleSizePaint;
  public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
  public ImageButton blurModeButton;
  public int lastResId;
  public LinearLayout brushButton;
  public Bitmap foregroundBitmap;
  public LinearLayout textureButton;
  public String[] cutAssetNames;
  public LinearLayout blurButton;
  public ImageView foregroundView;
  public ImageButton eraseModeButton;
  public Bitmap originalBitmap;
  public ImageButton redrawCutButton;
  public StickerView frameView;
  public Bitmap originalBitmap2;
  public ImageButton backEraserButton;
  public Bitmap frameBitmap;
  public StickerSkewHandler skewView;
  public View addTextWatermarkView;
  public Bitmap previewBitmap2;
  public View watermarkOptionsView;
  public int pendingFrameIndex;
  public EditorPanel editorPanel;
  public RelativeLayout editorContainer;
  public Matrix bitmapMatrix;
  public CropFragment cropFragment;
  public Matrix imageMatrix;
  public jp.co.cyberagent.android.gpuimage.a_2 gpuImage2;
  public Matrix savedMatrix;
  public AdjustHelper adjustHelper;
  public int selectedToolIndex;
  public ImageEffects imageEffects;
  public TextView blurTextView;
  public HairColorTool hairColorTool;
  public CanvasView canvasView;
  public int activeTab;
  public Animation slideDownAnimation;
  public Bitmap bufferBitmap;
  public FrameTool frameTool;
  public Animation fadeOutAnimation;
  public Bitmap cachedBitmap;
  public BlurFragment blurFragment;
  public Animation fadeInAnimation2;
  public LinearLayout bottomBar;
  public Animation fadeInAnimation;
  public MotionFragment motionFragment;
  public StickerManager stickerManager;
  public ImageOptions imageOptions;
  public Button[] toolButtons;
  public LinearLayout bottomBar2;
  public BrushesFragment brushesFragment;
  public FrameLayout stickerContainer;
  public TextView frameTransparentText;
  public FrameLayout blurContainer;
  public PatternAdapter brushAdapter;
  public RecyclerView toolRecycler;
  public TextStickerController textStickerController;
  public FrameLayout stickerEditContainer;
  public float txtHeight;
  public FrameLayout dispersionContainer;
  public ViewFlipper viewFlipper;
  public LinearLayout stickerToolsLayout;
  public HorizontalScrollView toolScroller;
  public LinearLayout hairColorLayout;

  /**
   * Normal icons, one per tool. Each index must match the selected icon at the same index in
   * colorIds. Both arrays hold eight entries, the same as toolCount.
   */
  public static final int[] toolIds =
      new int[] {
        R.drawable.ic_overlay,
        R.drawable.ic_add_frame,
        R.drawable.ic_tool,
        R.drawable.ic_sticker,
        R.drawable.ic_transparent,
        R.drawable.ic_blur,
        R.drawable.ic_watermark,
        R.drawable.ic_eraser_default
      };
  public static final int[] colorIds =
      new int[] {
        R.drawable.ic_overlay_white,
        R.drawable.ic_add_frame_sel,
        R.drawable.ic_tool_selected,
        R.drawable.ic_sticker_sel,
        R.drawable.ic_transparent_selected,
        R.drawable.ic_blur_sel,
        R.drawable.ic_watermark_active,
        R.drawable.ic_eraser_active_24_dp
      };

  /**
   * Cancel runs the fragment transaction and leaves the canvas and the crop fragment's bitmap as
   * they were.
   */
  public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
    @Override
    public void onCancel() {
      getSupportFragmentManager().beginTransaction().p(getCropFragment(FrameEditorActivity.this)).h();
    }

    @Override
    public void onCrop(int left, int top, int right, int bottom) {
      // The canvas is cropped first, then the fragment's bitmap is cleared and the transaction
      // runs. The refresh comes last so that the cropped result is what gets drawn.
      FrameEditorActivity.this.canvasView.cropTo(left, top, right, bottom);
      getCropFragment(FrameEditorActivity.this).setBitmap(null);
      getSupportFragmentManager().beginTransaction().p(getCropFragment(FrameEditorActivity.this)).h();
      accessRefreshCanvas(FrameEditorActivity.this);
    }
  };

  public AdjustHelper.AdjustListener adjustListener = new AdjustHelper.AdjustListener() {};

  public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    // Sticker opacity and blur follow the drag live. Each change is dropped when no sticker is
    // selected.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      int id = seekBar.getId();
      if (id == R.id.seekbar_sticker_opacity) {
        if (getSelectedSticker(FrameEditorActivity.this) != null) {
          getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
        }
      } else if (id == R.id.seekbar_sticker_blur && getSelectedSticker(FrameEditorActivity.this) != null) {
        // The progress is mapped through toBlurRadius and then truncated to an int before it
        // reaches the sticker.
        int blurRadius = (int) ImageUtils.toBlurRadius(progress);
        getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Background and foreground alpha are applied only when the drag ends, not on every progress
    // step. The sticker motion and focal bars are also handled here, on release.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      int id = seekBar.getId();
      int progress = seekBar.getProgress();

      // This is assigned only on the background and foreground branches. Every other id returns
      // before the shared alpha update at the end.
      Paint paint;
      if (id == R.id.skb_pip_background) {
        paint = FrameEditorActivity.this.canvasView.overlayPaint;
      } else if (id == R.id.skb_pip_foreground) {
        // The foreground value is kept in maskAlpha as well as in bitmapPaint.
        setMaskAlpha(FrameEditorActivity.this, progress);
        paint = FrameEditorActivity.this.canvasView.bitmapPaint;
      } else {
        if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
          if (getSelectedSticker(FrameEditorActivity.this) != null) {
            // Both bars are read together, so moving either one sends the full distance and angle
            // pair. Dividing by 1.0F only converts to float. For example, progress 30 becomes
            // 30.0F.
            float distance = getMotionDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
            float angle = getMotionAngleSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
            getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
          }
          return;
        }

        if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal)
            && getSelectedSticker(FrameEditorActivity.this) != null) {
          // As with motion blur, both focal bars are sent together, here as raw int progress
          // values.
          int vertical = getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress();
          int horizontal = getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress();
          getSelectedSticker(FrameEditorActivity.this).setFocalZoom(vertical, horizontal);
        }
        // Ids that match no branch end here with no effect.
        return;
      }

      // Progress is used directly as the alpha, so these seek bars reach full opacity only if
      // their range tops out at 255. postInvalidate schedules the redraw and can be called from
      // any thread.
      paint.setAlpha(progress);
      FrameEditorActivity.this.canvasView.postInvalidate();
    }
  };

  /**
   * The eraser's undo and redo buttons are enabled and disabled only by these callbacks from
   * EraserView.
   */
  public EraserView.EraserListener eraserListener = new EraserView.EraserListener() {
    @Override
    public void onRedoEnabled() {
      FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(true);
    }

    @Override
    public void onRedoDisabled() {
      FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(false);
    }

    @Override
    public void onUndoEnabled() {
      FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(true);
    }

    @Override
    public void onUndoDisabled() {
      FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(false);
    }
  };

  public StickerView.EditModeListener stickerEditModeListener = new StickerView.EditModeListener() {
    @Override
    public void onEditModeExited(StickerView stickerView) {
      setSelectedSticker(FrameEditorActivity.this, null);
      getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
      getStickerToolsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
      if (!isEditLocked(FrameEditorActivity.this)) {
        setStickerEditing(FrameEditorActivity.this, false);
        accessUpdateEditMode(FrameEditorActivity.this, false);
      }
    }

    // The copy gets the same selection and edit-mode listeners as other stickers, so it can enter
    // edit mode on its own.
    @Override
    public void onDuplicate(Bitmap bitmap, Matrix matrix) {
      FrameEditorActivity activity = FrameEditorActivity.this;
      setDuplicatedSticker(activity,
          new StickerView(activity, bitmap, null, activity.bufferBitmap, activity.cachedBitmap, "", ""));
      getDuplicatedSticker(activity)
          .setTextAndStickerSelectedListner(StickerManager.createListener(activity.stickerContainer));
      getDuplicatedSticker(activity)
          .setStickerViewEditModeListener(getStickerEditModeListener(activity));
      getDuplicatedSticker(activity).initView();
      // Offset the copy so it does not cover the original sticker.
      matrix.postTranslate(100.0F, 0.0F);
      // The matrix is set before addView, so the copy is first drawn at the offset position. It is
      // then registered, shown and cached, in that order.
      getDuplicatedSticker(activity).setMatix(matrix);
      activity.registerSticker(getDuplicatedSticker(activity));
      activity.stickerContainer.addView(getDuplicatedSticker(activity));
      activity.bitmapCache.put(getDuplicatedSticker(activity),
          getDuplicatedSticker(activity).getSavedStickerBitmap());
    }

    // Entering sticker edit mode hides every other tool panel, so only the sticker panels stay
    // visible.
    @Override
    public void onEditModeEntered(StickerView stickerView) {
      setStickerEditing(FrameEditorActivity.this, true);
      FrameEditorActivity.this.setToolPanelVisibility(View.GONE);
      // -1 leaves no tool selected while a sticker is being edited.
      setSelectedToolIndex(FrameEditorActivity.this, -1);
      setSelectedSticker(FrameEditorActivity.this, stickerView);
      getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
      getStickerToolsLayout(FrameEditorActivity.this).setVisibility(View.VISIBLE);
      getFilterPanel(FrameEditorActivity.this).setVisibility(View.GONE);
      getBlendPanel(FrameEditorActivity.this).setVisibility(View.GONE);
      getBlurLayout(FrameEditorActivity.this).setVisibility(View.GONE);
      // Raises the sticker edit container above its siblings so that other panels cannot cover it.
      getStickerEditContainer(FrameEditorActivity.this).bringToFront();
      getEffectPanel(FrameEditorActivity.this).setVisibility(View.GONE);
      getSkewLayout(FrameEditorActivity.this).setVisibility(View.GONE);
      getEditOverlayLayout(FrameEditorActivity.this).setVisibility(View.GONE);
      accessResetTools(FrameEditorActivity.this);
    }
  };

  /**
   * Applying sets the bitmap as the canvas blur-eraser bitmap, runs the transaction on the hair
   * color tool and then refreshes the canvas.
   */
  public BlurFragment.ToolListener hairColorListener = new BlurFragment.ToolListener() {
    @Override
    public void onApply(Bitmap bitmap) {
      FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
      getSupportFragmentManager().beginTransaction().p(getHairColorTool(FrameEditorActivity.this)).h();
      accessRefreshCanvas(FrameEditorActivity.this);
    }

    @Override
    public void onCancel() {
      getSupportFragmentManager().beginTransaction().p(getHairColorTool(FrameEditorActivity.this)).h();
    }
  };

  public BlurFragment.ToolListener blurListener = new BlurFragment.ToolListener() {
    @Override
    public void onApply(Bitmap bitmap) {
      // Same order as the crop path: update the canvas, clear the fragment's bitmap, run the
      // transaction, then refresh.
      FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
      getBlurFragment(FrameEditorActivity.this).setBitmap(null);
      getSupportFragmentManager().beginTransaction().p(getBlurFragment(FrameEditorActivity.this)).h();
      accessRefreshCanvas(FrameEditorActivity.this);
    }

    @Override
    public void onCancel() {
      getSupportFragmentManager().beginTransaction().p(getBlurFragment(FrameEditorActivity.this)).h();
    }
  };

  public MotionFragment.MotionListener motionListener = new MotionFragment.MotionListener() {
    @Override
    public void onApply(Bitmap bitmap) {
      // The canvas is not refreshed on this path.
      FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
      getMotionFragment(FrameEditorActivity.this).setBitmap(null);
      getSupportFragmentManager().beginTransaction().p(getMotionFragment(FrameEditorActivity.this)).h();
      // This second transaction runs only when a hair color tool exists and v0() returns true.
      if (getHairColorTool(FrameEditorActivity.this) != null
          && getHairColorTool(FrameEditorActivity.this).v0()) {
        getSupportFragmentManager().beginTransaction().p(getHairColorTool(FrameEditorActivity.this)).h();
      }
    }

    @Override
    public void onCancel() {
      getSupportFragmentManager().beginTransaction().p(getMotionFragment(FrameEditorActivity.this)).h();
    }
  };

  public BrushesFragment.BrushesListener brushesListener = new BrushesFragment.BrushesListener() {};

  // Static accessors used by the callbacks and helper classes of the editor.
  public static int getPendingIndex(FrameEditorActivity activity) {
    return activity.pendingIndex;
  }

  public static int setPendingIndex(FrameEditorActivity activity, int pendingIndex) {
    activity.pendingIndex = pendingIndex;
    return pendingIndex;
  }

  public static BlurOverlay getBlurOverlay(FrameEditorActivity activity) {
    return activity.blurOverlay;
  }

  public static void accessUpdateBitmap(FrameEditorActivity activity, Bitmap bitmap) {
    activity.updateBitmap(bitmap);
  }

  public static int getActiveTab(FrameEditorActivity activity) {
    return activity.activeTab;
  }

  public static int setActiveTab(FrameEditorActivity activity, int activeTab) {
    activity.activeTab = activeTab;
    return activeTab;
  }

  public static void accessApplyEffect(FrameEditorActivity activity, EffectParameter parameter, int value, boolean apply) {
    activity.applyEffect(parameter, value, apply);
  }

  public static int getMaskAlpha(FrameEditorActivity activity) {
    return activity.maskAlpha;
  }

  public static List accessLoadPatterns(FrameEditorActivity activity) {
    return activity.loadPatterns();
  }

  public static int setMaskAlpha(FrameEditorActivity activity, int alpha) {
    activity.maskAlpha = alpha;
    return alpha;
  }

  public static void accessShowPatterns(FrameEditorActivity activity, List patterns, boolean show) {
    activity.showPatterns(patterns, show);
  }

  public static PatternAdapter getPatternAdapter(FrameEditorActivity activity) {
    return activity.patternAdapter;
  }

  public static ImageProcessor getImageProcessor(FrameEditorActivity activity) {
    return activity.imageProcessor;
  }

  public static ImageProcessor setImageProcessor(FrameEditorActivity activity, ImageProcessor imageProcessor) {
    activity.imageProcessor = imageProcessor;
    return imageProcessor;
  }

  public static int getCurrentTab(FrameEditorActivity activity) {
    return activity.currentTab;
  }

  public static int setCurrentTab(FrameEditorActivity activity, int tab) {
    activity.currentTab = tab;
    return tab;
  }

  public static HorizontalScrollView getToolScroller(FrameEditorActivity activity) {
    return activity.toolScroller;
  }

  public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
    return activity.filterFragment;
  }

  public static void accessSelectPattern(FrameEditorActivity activity, OverlayPattern pattern, int position) {
    activity.selectPattern(pattern, position);
  }

  public static SeekBar getMotionDistanceSeekBar(FrameEditorActivity activity) {
    return activity.motionDistanceSeekBar;
  }

  public static PatternAdapter getBrushAdapter(FrameEditorActivity activity) {
    return activity.brushAdapter;
  }

  public static GalleryPicker getGalleryPicker(FrameEditorActivity activity) {
    return activity.galleryPicker;
  }

  public static int getPendingFrameIndex(FrameEditorActivity activity) {
    return activity.pendingFrameIndex;
  }

  public static void accessUpdateBitmaps(FrameEditorActivity activity, int index, Bitmap bitmap, Bitmap secondBitmap) {
    activity.updateBitmaps(index, bitmap, secondBitmap);
  }

  public static void accessToggleTools(FrameEditorActivity activity, boolean show) {
    activity.toggleTools(show);
  }

  public static EditorPanel getEditorPanel(FrameEditorActivity activity) {
    return activity.editorPanel;
  }

  public static EraserView getEraserView(FrameEditorActivity activity) {
    return activity.eraserView;
  }

  public static CropFragment getCropFragment(FrameEditorActivity activity) {
    return activity.cropFragment;
  }

  public static TextView getSeekTextView(FrameEditorActivity activity) {
    return activity.seekTextView;
  }

  public static void accessRefreshCanvas(FrameEditorActivity activity) {
    activity.refreshCanvas();
  }

  public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
    return activity.circleSizePaint;
  }

  public static int setSelectedToolIndex(FrameEditorActivity activity, int index) {
    activity.selectedToolIndex = index;
    return index;
  }

  public static TextView getHardnessCountText(FrameEditorActivity activity) {
    return activity.hardnessCountText;
  }

  public static FrameLayout getStickerEditContainer(FrameEditorActivity activity) {
    return activity.stickerEditContainer;
  }

  public static SeekBar getMotionAngleSeekBar(FrameEditorActivity activity) {
    return activity.motionAngleSeekBar;
  }

  public static ImageEffects getImageEffects(FrameEditorActivity activity) {
    return activity.imageEffects;
  }

  public static LinearLayout getStickerToolsLayout(FrameEditorActivity activity) {
    return activity.stickerToolsLayout;
  }

  public static HairColorTool getHairColorTool(FrameEditorActivity activity) {
    return activity.hairColorTool;
  }

  private void hideBottomBarsNow() {
    hideBottomBars();
  }

  public static RelativeLayout getFilterPanel(FrameEditorActivity activity) {
    return activity.filterPanel;
  }

  public static FrameTool getFrameTool(FrameEditorActivity activity) {
    return activity.frameTool;
  }
}
