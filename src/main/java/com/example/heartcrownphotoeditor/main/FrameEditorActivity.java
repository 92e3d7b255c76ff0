/*
 * Runs one editing screen for a single photo. The photo comes from the intent's selectedImagePath,
 * orientationImage and MAX_SIZE extras and is decoded into originalBitmap2. The inner CanvasView
 * draws it, optionally through a frame whose transparent window becomes a mask, under a sticker
 * container and a watermark container. Footer buttons go through myClickHandler either to
 * switchToolPanel, which flips a ViewFlipper between panels, or to tool fragments that hand a
 * bitmap back through listeners; those results replace originalBitmap2, refresh the overlay holder
 * and refit the canvas. Stickers are baked in by BlurBitmapTask, and SaveImageTask writes the
 * final image through CanvasView.saveToFile and then returns or shares its path. State is shared
 * through public fields, which static accessors expose to the anonymous listeners and helper
 * classes.
 */
package com.example.heartcrownphotoeditor.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PatternAdapter;
import adjust.AdjustHelper;
import bitmap.BitmapLoader;
import bitmap.ImageLoader;
import blur.BlurHelper;
import blur.BlurParams;
import brush.BrushController;
import cartoon.CartoonAdapter;
import cartoon.CartoonRepository;
import com.example.heartcrownphotoeditor.MainActivity;
import com.example.heartcrownphotoeditor.main.activity.SaveAndShareActivity;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.DecorateView;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextData;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerManager;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView;
import com.example.heartcrownphotoeditor.widgets.CircleSizePaint;
import com.makeup3d.camera.photo.editor.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import common.ColorTable;
import common.DialogUtils;
import compat.PermissionRequester;
import control.OverlayController;
import crop.CropFragment;
import data.OverlayRepository;
import data.ScreenMetrics;
import decorate.DecorateElement;
import decorate.TransformMatrix;
import effect.EffectParameter;
import effects.BlockFilter;
import effects.ColorShiftFilter;
import effects.FadeFilter;
import effects.JitterFilter;
import effects.NoiseFilter;
import effects.RgbSplitFilter;
import effects.RippleFilter;
import effects.ScanlineFilter;
import effects.SliceFilter;
import effects.SmearFilter;
import effects.StripeFilter;
import effects.TintFilter;
import effects.WaveFilter;
import font.FontManager;
import fragments.BaseEffectFragment;
import gallery.GalleryPicker;
import gesture.RotationGestureDetector;
import gpufilter.BitmapFilter;
import gpufilter.BulgeFilter;
import gpufilter.DistortFilter;
import gpufilter.GlowFilter;
import gpufilter.ImageFilter;
import gpufilter.PixelateFilter;
import gpufilter.ShadowFilter;
import gpufilter.VignetteFilter;
import grain.GrainFilter;
import hair.HairColorTool;
import imageedit.ImageEditActivity;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import menu.ToolMenu;
import options.ImageOptions;
import overlay.BlurOverlay;
import panel.EditorPanel;
import permissions.PermissionUtils;
import prefs.AppPrefs;
import prefs.PrefsUtils;
import processing.ImageProcessor;
import sticker.DecorationPanel;
import sticker.EraserView;
import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerItem;
import sticker.StickerManager;
import sticker.StickerSkewHandler;
import sticker.StickerView;
import sticker.StickerViewData;
import task.TaskController;
import theme.ThemeColors;
import tools.BlenderFragment;
import tools.BlurFragment;
import tools.BrushesFragment;
import tools.EffectController;
import tools.FilterFragment;
import tools.FrameTool;
import tools.GlitchFragment;
import tools.ImageEffects;
import tools.MotionFragment;
import tools.ShopFragment;
import tools.ToolPanel;
import util.UriUtils;
import utils.ImageUtils;
import watermark.WatermarkAdapter;
import watermark.WatermarkRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Editor screen for a framed photo. It owns the sticker, text, blur and effect layers, switches
 * the bottom tool panels, and returns or shares the saved image.
 * <p>
 * Editor screen for frame and PIP edits. As a PatternPickerListener it receives addSticker when a
 * pattern is picked, and it keeps the panel state and working bitmaps for the open image.
 * <p>
 * Frame editor screen: patterns, stickers, eraser, blur and crop tools.
 */
public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    static {
        // Loads the native library when the class is initialised, before any onCreate runs. The
        // photofilters Filter used in applyColorFilter depends on it. If the library is missing,
        // loading fails here with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    public final int paddingStart = 0;
    public final int cameraRequestCode = 1;
    public final int stickerRequestCode = 2;
    public final int galleryRequestCode = 3;
    public final int initialSize = 4;
    public final int paddingEnd = 6;
    /**
     * Largest side in pixels for decoded photos. onCreate reads it from the MAX_SIZE extra, and
     * selectPattern reuses it through getCanvasSize when a gallery photo replaces the picture.
     */
    public int maxSize;
    public final int cropRequestCode = 10;
    public final int defaultFrameId = 11;
    /**
     * Action codes passed to runBackgroundTask and compared in SaveImageTask.onPostExecute: 4
     * finishes the activity, 5 shares the file, and 3 hands the saved path to saveAndShareResult.
     * The save button and the permission result both pass actionSetPath.
     */
    public int actionFinish = 4;
    public int actionShare = 5;
    public int actionSetPath = 3;
    public final int frameRequestId = -1;
    public final int toolCount = 8;
    /**
     * Holds the same text as the tag that showShopFragment uses when it looks up and adds the shop
     * fragment.
     */
    public final String fileName = "ShopFragmentTab";
    public final int frameHeight = 2311;
    public int currentIndex;
    public int activeIndex;

    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    /**
     * Starts at 2. For 2 and 0, the drawing code and the tool fragments use previewBitmap rather
     * than originalBitmap2 while previewBitmap exists and is not recycled.
     */
    public int frameOrientation = 2;
    /**
     * Scratch matrices for getTransformMatrix. baseMatrix is the object it returns, so the next
     * call overwrites any result a caller kept.
     */
    public Matrix baseMatrix = new Matrix();
    public Matrix overlayMatrix = new Matrix();
    public int viewWidth;
    public int viewHeight;
    public int selectedIndex;
    /**
     * Container id passed to the text sticker manager when it attaches or restores its editor.
     */
    public int decorContainerId = R.id.pip_text_view_fragment_container;
    /**
     * -1 means no frame: the photo is drawn plainly with imageMatrix, and onTouchEvent returns
     * before its drag code. Any other value means the photo is drawn through the mask and
     * foreground that setFrameBitmaps installed.
     */
    public int frameIndex = -1;
    public PatternAdapter brushPanel;
    public boolean hasFrame = true;

    /**
     * Last value of the foreground bar (skb_pip_foreground). applyTransform and cropTo copy it
     * onto the CanvasView's bitmapPaint, so a rebuilt or refitted canvas keeps the chosen
     * transparency.
     */
    public int maskAlpha = 255;
    public boolean hasAdjustApplied = false;
    public boolean cropUpdated = false;
    public boolean hasAdjustDone = false;
    public boolean hasOverlays;
    public boolean isOverlayVisible = false;
    /**
     * addSticker sets it once a sticker is placed. While it is true, the save button bakes
     * stickers instead of saving and cancel drops them. Back first closes sticker tools, and with
     * a frame shown the canvas scales about the pinch midpoint.
     */
    public boolean eraserMode;
    public boolean isStickerEditMode = false;
    /**
     * Mode chosen in ImageEffects.onModeSelected, -1 until one is picked. applyTransform and
     * cropTo pass it to the overlay holder's updatePreview together with effectSource.
     */
    public int pendingIndex = -1;
    public boolean hasAdjustApply = true;
    public boolean cutTransformActive = true;

    /**
     * Each image sticker's saved bitmap, keyed by its view. addSticker and the duplicate handler
     * in frameListener fill it.
     */
    public Map<StickerView, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Text sticker views parked by removeStickerViews. addStickerViews puts them back after
     * BlurBitmapTask clears the container.
     */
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
    public ImageProcessor filterHelper;
    public LinearLayout skewLayout;
    public RelativeLayout editOverlayLayout;
    public SeekBar blurSeekBar;
    public SeekBar motionDistanceSeekBar;
    public int currentTab;
    public SeekBar motionAngleSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar focalVerticalSeekBar;
    public SeekBar focalHorizontalSeekBar;
    public TextView seekTextView;
    public GalleryPicker galleryPicker;
    public TextView hardnessCountText;
    /**
     * Set to the decoded photo in onCreate, right after decoding.
     */
    public Bitmap displayBitmap;
    public CircleSizePaint circleSizePaint;
    public GPUImage gpuImage;
    public ImageButton blurModeButton;
    public int lastResId;
    public LinearLayout brushButton;
    /**
     * The frame drawable drawn over the photo with bitmapMatrix. setFrameBitmaps recycles the old
     * one before storing a new one.
     */
    public Bitmap foregroundBitmap;
    public LinearLayout textureButton;
    public String[] cutAssetNames;
    public LinearLayout blurButton;
    public ImageView foregroundView;
    public ImageButton eraseModeButton;
    /**
     * The mask made from the frame's transparent window. drawImageLayers draws the photo through
     * it with SRC_IN. Its size also sets the cover scale in updateMatrices and the pivot in
     * getCenterOfMask.
     */
    public Bitmap originalBitmap;
    public ImageButton restoreModeButton;
    /**
     * The working photo. Crops, tool results, turns, flips and gallery picks replace it. Drawing,
     * saving and the tool fragments start from it, or from previewBitmap for orientations 0 and 2.
     */
    public Bitmap originalBitmap2;
    public ImageButton backEraserButton;
    public Bitmap frameBitmap;
    public StickerSkewHandler pipStickerView;
    public View addTextWatermarkView;
    public Bitmap previewBitmap2;
    public View watermarkOptionsView;
    public int pendingFrameIndex;
    public EditorPanel brushHelper;
    public RelativeLayout editorContainer;
    /**
     * Screen placement of foregroundBitmap: scaled by fitScale and moved to offsetX, offsetY.
     * updateMatrices rebuilds it.
     */
    public Matrix bitmapMatrix;
    public CropFragment cropFragment;
    /**
     * Screen placement of the photo. Drags, pinches and turns post onto it, and updateMatrices
     * rebuilds it from scratch.
     */
    public Matrix imageMatrix;
    public GPUImage gpuImage2;
    public Matrix savedMatrix;
    public AdjustHelper adjustHelper;
    /**
     * Index into toolButtons of the highlighted footer button, or -1 for none. updateToolSelection
     * restores that button's normal icon before it highlights another.
     */
    public int activeToolIndex;
    public ImageEffects currentFragment;
    public TextView blurTextView;
    public HairColorTool blurFragment;
    public CanvasView canvasView;
    /**
     * Id of the footer button whose panel is open, or -1. When myClickHandler sees the same id
     * again, it closes the panel instead.
     */
    public int activeTab;
    public Animation slideDownAnimation;
    public FrameTool frameTool;
    public Animation fadeOutAnimation;
    public Bitmap cachedBitmap;
    public BlurFragment blurFragment2;
    public Animation fadeInAnimation2;
    public LinearLayout bottomBar;
    public Animation fadeInAnimation;
    public MotionFragment motionFragment;
    public StickerManager frameLayerHelper;
    public ImageOptions effectSource;
    public Button[] toolButtons;
    public LinearLayout bottomBar2;
    public BrushesFragment brushesFragment;
    public FrameLayout stickerContainer;
    public TextView frameTransparentText;
    public FrameLayout blurContainer;
    public RecyclerView toolRecycler;
    public TextStickerManager textStickerManager;
    public FrameLayout stickerEditContainer;
    public float txtHeight;
    public FrameLayout dispersionContainer;
    public ViewFlipper viewFlipper;
    public HorizontalScrollView toolScroller;
    public LinearLayout hairColorLayout;

    /**
     * Normal footer icons by tool index 0 to 7, matching toolButtons 0 to 7. updateToolSelection
     * puts one back when its button loses the highlight.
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

    /**
     * Highlighted icons in the same order as toolIds, so index i in both arrays belongs to the
     * same footer button.
     */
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
    /** The selected icons by tool index, as updateToolSelection reads them: the colorIds. */
    public static final int[] selectedToolIds = colorIds;

    /**
     * Crop fragment listener. onCrop crops the photo to the chosen rectangle in bitmap pixels,
     * drops the fragment's bitmap reference and removes the fragment. onCancel only removes the
     * fragment.
     */
    public CropFragment.CropListener blurCallback = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(getCropFragment(FrameEditorActivity.this)).commit();
        }

        @Override
        public void onCrop(int left, int top, int right, int bottom) {
            // cropTo clamps right and bottom to the bitmap and ignores an empty rectangle, then
            // refits the canvas through setScaleMatrix(0).
            FrameEditorActivity.this.canvasView.cropTo(left, top, right, bottom);
            getCropFragment(FrameEditorActivity.this).setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(getCropFragment(FrameEditorActivity.this)).commit();
            // Runs after cropTo, so the stickers are remapped with the refitted imageMatrix.
            accessRefreshCanvas(FrameEditorActivity.this);
        }
    };

    /** The dispersion result becomes the photo, like the other tool results. */
    public AdjustHelper.AdjustListener adjustListener = new AdjustHelper.AdjustListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // setDispersionBitmap replaces originalBitmap2, updates the overlay holder and refits
            // the canvas before the fragment is removed.
            FrameEditorActivity.this.canvasView.setDispersionBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.adjustHelper).commit();
            accessRefreshCanvas(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.adjustHelper).commit();
        }
    };

    /**
     * One listener for several bars, told apart by view id. Sticker opacity and blur follow the
     * thumb as it moves; every other bar acts only when the thumb is released.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_sticker_opacity) {
                if (getSelectedSticker(FrameEditorActivity.this) != null) {
                    // The bar's progress is used directly as the sticker's bitmap alpha.
                    // showBlendPanel seeds the bar with the sticker's current alpha.
                    getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (id == R.id.seekbar_sticker_blur && getSelectedSticker(FrameEditorActivity.this) != null) {
                // ImageUtils turns the bar position into a blur radius. showBlurPanel uses
                // blurToProgress for the reverse when the panel opens.
                int blurRadius = (int) ImageUtils.toBlurRadius(progress);
                getSelectedSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            int progress = seekBar.getProgress();

            // Only the two PIP bars reach the paint update at the end; every other branch returns
            // first.
            Paint paint;
            if (id == R.id.skb_pip_background) {
                // The background bar sets overlayPaint, which draws the mask in drawImageLayers. A
                // lower alpha makes the mask fainter, and with it the photo composited through the
                // mask with SRC_IN.
                paint = FrameEditorActivity.this.canvasView.overlayPaint;
            } else if (id == R.id.skb_pip_foreground) {
                // The foreground value is also stored in maskAlpha so that a rebuilt canvas gets
                // it back. bitmapPaint draws the frame, or the photo itself when no frame is
                // shown.
                setMaskAlpha(FrameEditorActivity.this, progress);
                paint = FrameEditorActivity.this.canvasView.bitmapPaint;
            } else {
                if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                    if (getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Both bars are read when either is released, so the sticker always gets
                        // the current pair. Dividing by 1.0F only turns the ints into floats.
                        float distance = getMotionDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        float angle = getMotionAngleSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                    return;
                }

                if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                        && getSelectedSticker(FrameEditorActivity.this) != null) {
                    // As with motion blur, both focal bars are read together and passed as
                    // vertical then horizontal.
                    int vertical = getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress();
                    int horizontal = getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress();
                    getSelectedSticker(FrameEditorActivity.this).setFocalZoom(vertical, horizontal);
                }
                // The Blend panel's Blur bar blurs the photo by its value in pixels; 0 is sharp.
                if (id == R.id.pip_blur_seek_bar) {
                    FrameEditorActivity.this.canvasView.setBlurBitmap(progress);
                }
                return;
            }

            // postInvalidate redraws with the new alpha. saveToFile later picks PNG when either
            // paint's alpha is below 255.
            paint.setAlpha(progress);
            FrameEditorActivity.this.canvasView.postInvalidate();
        }
    };

    /**
     * EraserView reports when undo and redo become possible or impossible, and the two eraser
     * buttons are enabled or disabled to match.
     */
    public EraserView.EraserListener stickerListener = new EraserView.EraserListener() {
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

    /**
     * Reacts when a sticker enters or leaves its own edit mode, and when its duplicate button is
     * used.
     */
    public StickerView.EditModeListener frameListener = new StickerView.EditModeListener() {
        @Override
        public void onEditModeExited(StickerView stickerView) {
            // The footer and its panels, hidden while the sticker was edited, come back.
            FrameEditorActivity.this.setToolPanelVisibility(View.VISIBLE);
            // The selection is cleared before the sticker panels hide. The null checks in
            // seekBarListener then stop later bar moves from reaching the old sticker.
            setSelectedSticker(FrameEditorActivity.this, null);
            getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerToolsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            // While an eraser or skew session is open, leaving edit mode does not end the edit.
            // finishEdit would otherwise slide the footer back and swap the header.
            if (!isEditLocked(FrameEditorActivity.this)) {
                setStickerEditing(FrameEditorActivity.this, false);
                accessUpdateEditMode(FrameEditorActivity.this, false);
            }
        }

        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The copy reuses the shared delete and zoom icons and gets the same selection and
            // edit-mode listeners as any sticker from addSticker.
            setDuplicatedSticker(activity,
                    new StickerView(activity, bitmap, null, activity.deleteIcon, activity.previewBitmap2, "", ""));
            getDuplicatedSticker(activity)
                    .setTextAndStickerSelectedListner(StickerManager.createSelectionListener(activity.stickerContainer));
            getDuplicatedSticker(activity)
                    .setStickerViewEditModeListener(getStickerEditModeListener(activity));
            getDuplicatedSticker(activity).initView();
            // Offset the copy so it does not cover the original sticker.
            matrix.postTranslate(100.0F, 0.0F);
            // The 100-pixel shift is posted onto the matrix passed in before the copy takes it.
            // Example: a sticker at x 200 gets its copy at x 300.
            getDuplicatedSticker(activity).setMatix(matrix);
            activity.selectStickerView(getDuplicatedSticker(activity));
            activity.stickerContainer.addView(getDuplicatedSticker(activity));
            // The copy's bitmap is cached like that of a sticker added through addSticker.
            activity.bitmapCache.put(getDuplicatedSticker(activity),
                    getDuplicatedSticker(activity).getSavedStickerBitmap());
        }

        @Override
        public void onEditModeEntered(StickerView stickerView) {
            // While a sticker is edited, the footer is hidden and no tool is highlighted. Every
            // sticker sub-panel starts closed, so only the sticker's option bar and edit container
            // show.
            setStickerEditing(FrameEditorActivity.this, true);
            FrameEditorActivity.this.setToolPanelVisibility(View.GONE);
            setSelectedToolIndex(FrameEditorActivity.this, -1);
            setSelectedSticker(FrameEditorActivity.this, stickerView);
            getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getStickerToolsLayout(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getFilterPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getBlendPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getBlurLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            // Brings the edit container to the front so it draws over the canvas and the footer.
            getStickerEditContainer(FrameEditorActivity.this).bringToFront();
            getEffectPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getSkewLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getEditOverlayLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            // Selects the sticker's current colour in the colour list, when both the list and the
            // sticker exist.
            accessResetTools(FrameEditorActivity.this);
        }
    };

    /**
     * Result listener for the effect blur fragment (HairColorTool) opened by
     * showEffectBlurFragment. Apply makes the result the photo; cancel only removes the fragment.
     */
    public BlurFragment.ToolListener effectCallback = new BlurFragment.ToolListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(getHairColorTool(FrameEditorActivity.this)).commit();
            accessRefreshCanvas(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(getHairColorTool(FrameEditorActivity.this)).commit();
        }
    };

    /**
     * Default listener of the photo blur fragment. showBlurFragment swaps in a sticker-specific
     * listener when it first creates an eraser_sticker fragment, and restores this one on reuse.
     */
    public BlurFragment.ToolListener blurListener = new BlurFragment.ToolListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            // The fragment's bitmap is cleared before removal, so the fragment no longer points at
            // the old photo.
            getBlurFragment(FrameEditorActivity.this).setBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(getBlurFragment(FrameEditorActivity.this)).commit();
            accessRefreshCanvas(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(getBlurFragment(FrameEditorActivity.this)).commit();
        }
    };

    /**
     * Motion fragment listener. Unlike the other result listeners, it does not call
     * accessRefreshCanvas; setBlurEraserBitmap's setScaleMatrix(0) still remaps the stickers.
     */
    public MotionFragment.MotionListener motionListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
            getMotionFragment(FrameEditorActivity.this).setSourceBitmap(null);
            getSupportFragmentManager().beginTransaction().remove(getMotionFragment(FrameEditorActivity.this)).commit();
            // This second transaction runs only when a hair color tool exists and is visible.
            if (getHairColorTool(FrameEditorActivity.this) != null
                    && getHairColorTool(FrameEditorActivity.this).isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(getHairColorTool(FrameEditorActivity.this)).commit();
            }
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(getMotionFragment(FrameEditorActivity.this)).commit();
        }
    };

    /** The painted photo becomes the photo, like the other tool results. */
    public BrushesFragment.BrushesListener blurCallback2 = new BrushesFragment.BrushesListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // setBrushesBitmap swaps in the painted photo, updates the overlay holder and refits
            // the canvas.
            FrameEditorActivity.this.canvasView.setBrushesBitmap(bitmap);
            getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushesFragment).commit();
            accessRefreshCanvas(FrameEditorActivity.this);
        }

        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.brushesFragment).commit();
        }
    };

    public RelativeLayout adjustmentsPanel;
    public ShopFragment shopFragment;
    public StickerView selectedSticker;
    public SeekBar strokeSizeSeekBar;
    public SeekBar strokeAlphaSeekBar;
    public Bitmap previewBitmap;
    public GlitchFragment glitchFragment;
    public LinearLayout frameTransparentLayout;
    public float scale;
    public FrameLayout blurContainer2;
    public boolean bitmapReady;
    public int footerHeightPx;
    public OverlayController overlayController;
    public boolean decorationLineEnabled;
    public int fromFrameFlag;
    public ImageView backFrameView;
    public int initialTab;
    public Bitmap deleteIcon;
    public int currentFrameId;
    public boolean dispersionEnabled;
    public boolean eraserShowing;
    public boolean blendShowing;
    public boolean blurShowing;
    public boolean cutEditing;
    public boolean pipActive;
    public TaskController taskController;
    public boolean taskWasStopped;
    public SeekBar horizontalSkewSeekBar;
    public SeekBar verticalSkewSeekBar;
    public View topView;
    public View bottomView;
    public int selectedPosition;
    public boolean pendingGpuImage = true;
    public List<StickerItem> watermarkItems;
    public SeekBar cartoonFilterBar;
    public SeekBar brushSizeBar;
    public SeekBar brushOpacityBar;
    public TextView opacityTextView;
    public int imageOrientation;
    public float panelOffset;
    public LinearLayout cartoonLayout;
    public int pipIndex;
    public int canvasSize;
    public int toolIndex;
    public int selectedTab;
    public int screenWidth;
    public int screenHeight;
    public View pipContainer;
    public SeekBar focalSeekBar;
    public SeekBar opacitySeekBar2;
    public RecyclerView toolRecyclerView;
    public HorizontalScrollView tabLayout;
    public boolean stickerMode;
    public RelativeLayout editLayout;
    public ImageEffects currentFilter;
    public ImageEffects effectsPanel;
    public Map<StickerView, Bitmap> stickerBitmaps;
    public PatternAdapter headerHelper;
    public StickerView frameView;
    public Bitmap bufferBitmap;
    public PatternAdapter brushAdapter;
    public ToolMenu toolMenu;
    public ImageLoader imageLoader;
    public DecorationPanel.Listener decorationListener;
    public ToolPanel.ToolListener panelListener;
    public PatternAdapter overlayAdapter;
    public boolean frameApplied;
    public int cartoonLevel;
    public boolean eraseEnabled;
    public LinearLayout headerLayout;
    public Bitmap maskBitmap;
    public ImageView previewImage;
    public ImageButton doneButton;
    public Bitmap sourceBitmap;
    public ImageButton cancelButton;
    public ImageButton resetButton;
    public TextView titleText;
    public LinearLayout stickerToolbar;
    public TextView infoText;
    public int currentTool;
    public Matrix matrix;
    public int stickerIndex;
    public boolean frameChanged;
    public boolean cropShowing;
    public boolean brushShowing;
    public boolean textShowing;
    public boolean patternsLoaded;
    public Matrix maskMatrix;
    public int paddingHeight;
    public int paddingWidth;
    public int alphaValue;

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

    /** The watermark that the saved image gets: the one the blur overlay shows. */
    public static BlurOverlay getWatermark(FrameEditorActivity activity) {
        return activity.blurOverlay;
    }

    public static void applyBitmap(FrameEditorActivity activity, Bitmap bitmap) {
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
        return activity.brushPanel;
    }

    public static ImageProcessor getCartoonTask(FrameEditorActivity activity) {
        return activity.filterHelper;
    }

    public static ImageProcessor setCartoonTask(FrameEditorActivity activity, ImageProcessor imageProcessor) {
        activity.filterHelper = imageProcessor;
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

    /**
     * Returns filterFragment. Tool results and crops call setBitmap on it so that its overlay
     * previews use the current photo.
     */
    public static FilterFragment getStickerHolder(FrameEditorActivity activity) {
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
        activity.setFrameBitmaps(index, bitmap, secondBitmap);
    }

    public static void accessToggleTools(FrameEditorActivity activity, boolean show) {
        activity.setTransparentLabel(show);
    }

    public static EditorPanel getEditorPanel(FrameEditorActivity activity) {
        return activity.brushHelper;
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

    /**
     * Writes activeToolIndex without touching any icon. After onEditModeEntered sets -1, the next
     * updateToolSelection leaves the last highlighted button's icon as it is.
     */
    public static int setSelectedToolIndex(FrameEditorActivity activity, int index) {
        activity.activeToolIndex = index;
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
        return activity.currentFragment;
    }

    /**
     * The sticker option bar (bottomBar2) that shows while a sticker is selected for editing.
     */
    public static LinearLayout getStickerToolsLayout(FrameEditorActivity activity) {
        return activity.bottomBar2;
    }

    public static HairColorTool getHairColorTool(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * Private wrapper around hideBottomBars; restoreStickerHeader runs it from the delayed post in
     * showStickerHeader.
     */
    private void hideBottomBarsNow() {
        hideBottomBars();
    }

    public static RelativeLayout getFilterPanel(FrameEditorActivity activity) {
        return activity.filterPanel;
    }

    public static FrameTool getFrameTool(FrameEditorActivity activity) {
        return activity.frameTool;
    }

    public static SeekBar getFocalVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalVerticalSeekBar;
    }

    public static SeekBar getFocalHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalHorizontalSeekBar;
    }

    public static LinearLayout getSkewLayout(FrameEditorActivity activity) {
        return activity.skewLayout;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    /** The sticker whose colour and eraser size are being edited: the selected one. */
    public static StickerView getFrameView(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    /** The largest side, in pixels, of pictures taken into the editor: the start photo's MAX_SIZE. */
    public static int getCanvasSize(FrameEditorActivity activity) {
        return activity.maxSize;
    }

    public static boolean setSaveReady(FrameEditorActivity activity, boolean ready) {
        activity.isSaveImage = ready;
        return ready;
    }

    /** Puts back the text stickers that removeStickerViews took out of the sticker container. */
    public static void restorePanel(FrameEditorActivity activity) {
        activity.addStickerViews();
    }

    public static PatternAdapter getOverlayAdapter(FrameEditorActivity activity) {
        return activity.overlayAdapter;
    }

    public static int getCartoonProgress(FrameEditorActivity activity) {
        return activity.cartoonLevel;
    }

    public static int setCartoonProgress(FrameEditorActivity activity, int progress) {
        activity.cartoonLevel = progress;
        return progress;
    }

    public static int setFooterHeight(FrameEditorActivity activity, int height) {
        activity.footerHeightPx = height;
        return height;
    }

    /** The footer's height once laid out, 0 before: the canvas keeps that much free. */
    public static float getHeaderHeight(FrameEditorActivity activity) {
        return activity.footerHeightPx;
    }

    /** Whether a frame is shown, so that the photo is drawn through its mask. */
    public static boolean isInFrameMode(FrameEditorActivity activity) {
        return activity.frameIndex != -1;
    }

    /** Redraws the canvas after a tool result, with the stickers placed on the new photo. */
    public void refreshCanvas() {
        // getTransformMatrix yields imageMatrix. Each decoration is rebuilt from its own data
        // rect, so repeated refreshes do not compound.
        applyMatrixToStickers(getTransformMatrix());
        canvasView.invalidate();
    }

    /** Shows or hides the footer with its panels, as sticker editing needs the room. */
    public void setToolPanelVisibility(int visibility) {
        toolScroller.setVisibility(visibility);
        viewFlipper.setVisibility(visibility);
    }

    /** A sticker is being erased or skewed, so leaving edit mode must not finish the edit. */
    public boolean isEditorBusy() {
        // eraserView is non-null between startPipEdit and finishPipEdit, and pipStickerView
        // between startStickerEdit and finishStickerEdit.
        return eraserView != null || pipStickerView != null;
    }

    /** Slides the footer away so that the sticker header and its options have the screen. */
    public void restoreStickerHeader() {
        // The footer and the flipper slide down by the footer's height over 200 ms.
        hideBottomBarsNow();
    }

    /** Opens the editor with no tool panel and no tool selected. */
    public void hideToolPanelAndReset() {
        // Panel 8 is the flipper child with no tool panel, and -1 marks no open tab.
        switchToolPanel(8);
        activeTab = -1;
    }

    /**
     * Puts the frame drawable frameRes around the photo: the drawable is the foreground, and its
     * transparent window becomes the mask the photo is drawn through. 0 means no frame.
     */
    public void selectFrame(int frameRes) {
        // Resource 0, or a resource that does not decode, removes the frame. setFrameBitmaps with
        // null bitmaps sets frameIndex to -1 and leaves the old frame bitmaps in their fields.
        Bitmap frame = frameRes == 0 ? null : BitmapFactory.decodeResource(getResources(), frameRes);
        if (frame == null) {
            setFrameBitmaps(0, null, null);
            return;
        }
        Bitmap mask = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Each mask pixel gets alpha 255 minus the frame pixel's alpha, with black colour. An
        // opaque frame pixel (alpha 255) becomes fully clear, a clear window pixel (alpha 0) fully
        // opaque, and a half-clear edge (alpha 128) gets 127.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (255 - Color.alpha(pixels[i])) << 24;
        }
        mask.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // Index 0 marks that a frame is present. The frame is drawn over the photo, and the mask
        // decides where the photo shows through.
        setFrameBitmaps(0, frame, mask);
    }

    /** Puts the watermark overlay over the canvas. */
    public void initWatermark() {
        applySelectedResource();
    }

    /**
     * Runs 50 ms after startPipEdit adds the eraser, so the sticker's content view has been laid
     * out. It selects erase mode and restores the stored size and hardness, 50 each when nothing
     * has been stored.
     */
    private void applyEraserSettings() {
        eraseModeButton.setSelected(true);
        blurModeButton.setSelected(false);
        restoreModeButton.setSelected(false);
        int sizeEraserPs = PrefsUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraserPs = PrefsUtils.getInt(this, "hardnessEraser", 50);

        this.sizeSeekBar.setProgress(sizeEraserPs);
        this.hardnessSeekBar.setProgress(hardnessEraserPs);
        // Maps the size bar's 0 to 100 onto 0 up to a fifth of the sticker's content width. Width
        // 500 and progress 50 give (int) interpolate(50, 0, 100) = 50 pixels. width / 5 is integer
        // division.
        this.eraserView.setSizeEraser((int) interpolate(sizeEraserPs, 0.0f, this.selectedSticker.contentView.getWidth() / 5));
        this.eraserView.setHardnessEraser(hardnessEraserPs);
    }

    public static LinearLayout getBlurLayout(FrameEditorActivity activity) {
        return activity.blurLayout;
    }

    public static MotionFragment getMotionFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    /**
     * The eraser's back button goes through onBackPressed, which closes an open eraser first.
     */
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    public static LinearLayout getBlendPanel(FrameEditorActivity activity) {
        return activity.blendPanel;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean value) {
        activity.isStickerEditMode = value;
        return value;
    }

    /**
     * Eraser mode 2, with the erase button selected and the other two cleared; with no eraser
     * open, only the buttons change.
     */
    private void onEraserModeClick(View view) {
        if (this.eraserView != null) {
            this.eraserView.setMode(2);
        }

        eraseModeButton.setSelected(true);
        restoreModeButton.setSelected(false);
        blurModeButton.setSelected(false);
    }

    public static RelativeLayout getEffectPanel(FrameEditorActivity activity) {
        return activity.effectPanel;
    }

    public static BlenderFragment getBlenderFragment(FrameEditorActivity activity) {
        return activity.blenderFragment;
    }

    /**
     * Eraser mode 3, with the redraw button (restoreModeButton) selected and the other two
     * cleared.
     */
    private void onRestoreModeClick(View view) {
        if (this.eraserView != null) {
            this.eraserView.setMode(3);
        }
        eraseModeButton.setSelected(false);
        blurModeButton.setSelected(false);
        restoreModeButton.setSelected(true);
    }

    public static ArrayList getStickerViews(FrameEditorActivity activity) {
        return activity.stickerViews;
    }

    /**
     * Eraser mode 4, which goes with btn_zoom_cut, the button held in blurModeButton. The buttons
     * change before the mode here, with the same end state as the other two handlers.
     */
    private void onBlurModeClick(View view) {
        eraseModeButton.setSelected(false);
        blurModeButton.setSelected(true);
        restoreModeButton.setSelected(false);
        if (this.eraserView != null) {
            this.eraserView.setMode(4);
        }
    }

    public static RelativeLayout getEditOverlayLayout(FrameEditorActivity activity) {
        return activity.editOverlayLayout;
    }

    public static void accessResetTools(FrameEditorActivity activity) {
        activity.syncColorPicker();
    }

    /**
     * The watermark list's none entry sets the adapter's colour to white and redraws the watermark
     * overlay.
     */
    private void onClearStrokeClick(WatermarkAdapter strokeTool, View view) {
        strokeTool.setColor(Color.WHITE);
        this.blurOverlay.refresh();
    }

    public static SeekBar getStrokeSizeSeekBar(FrameEditorActivity activity) {
        return activity.strokeSizeSeekBar;
    }

    /**
     * Callback that rebuildBlurOverlay hands to the watermark overlay. While the text-watermark
     * view exists and is visible, it does nothing. Otherwise it toggles the watermark list: a
     * visible list is hidden and the footer panel closes, and a hidden one is shown with panel 6
     * open and the watermark tab active.
     */
    private void toggleWatermarkPanel() {
        if (this.addTextWatermarkView == null || this.addTextWatermarkView.getVisibility() != View.VISIBLE) {
            if (this.pipContainer.getVisibility() == View.VISIBLE) {
                this.pipContainer.setVisibility(View.INVISIBLE);
                this.switchToolPanel(8);
                this.activeTab = -1;
            } else {
                this.pipContainer.setVisibility(View.VISIBLE);
                this.switchToolPanel(6);
                this.activeTab = R.id.button_pip_watermark;
            }
        }
    }

    public static boolean isEditLocked(FrameEditorActivity activity) {
        return activity.isEditorBusy();
    }

    public static SeekBar getStrokeAlphaSeekBar(FrameEditorActivity activity) {
        return activity.strokeAlphaSeekBar;
    }

    public static void accessUpdateEditMode(FrameEditorActivity activity, boolean value) {
        activity.finishEdit(value);
    }

    public static boolean isEraserMode(FrameEditorActivity activity) {
        return activity.eraserMode;
    }

    public static StickerView getDuplicatedSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static boolean setEraserMode(FrameEditorActivity activity, boolean value) {
        activity.eraserMode = value;
        return value;
    }

    public static StickerView setDuplicatedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static StickerView.EditModeListener getStickerEditModeListener(FrameEditorActivity activity) {
        return activity.frameListener;
    }

    public static boolean isBitmapReady(FrameEditorActivity activity) {
        return activity.bitmapReady;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.selectedSticker = sticker;
        return sticker;
    }

    public static ImageOptions getImageOptions(FrameEditorActivity activity) {
        return activity.effectSource;
    }

    /** The blur fragment, as the sticker eraser's blur listener reaches it. */
    public static BlurFragment getMotionController(FrameEditorActivity activity) {
        return activity.blurFragment2;
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment2;
    }

    /**
     * Opens the motion fragment in motion_fragment_container, which it brings to the front first.
     * A fragment already attached under the motion_fragment tag is reused with a fresh listener
     * and source bitmap. Otherwise a new one gets the listener, the source and the intent extras,
     * and is added with commitAllowingStateLoss.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionFragment existing = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        this.motionFragment = existing;
        if (existing == null) {
            (this.motionFragment = MotionFragment.newInstance()).setToolListener(motionListener);
            // Use the preview bitmap for orientations 0 and 2 while it is still usable
            Bitmap source;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (frameOrientation == 0 || frameOrientation == 2) {
                    source = previewBitmap;
                } else {
                    source = originalBitmap2;
                }
            } else {
                source = originalBitmap2;
            }
            this.motionFragment.setSourceBitmap(source);
            this.motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, this.motionFragment, "motion_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        // The reused fragment is the one the manager returned, already stored in motionFragment
        // above.
        existing.setToolListener(motionListener);
        Bitmap source;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (frameOrientation == 0 || frameOrientation == 2) {
                source = previewBitmap;
            } else {
                source = originalBitmap2;
            }
        } else {
            source = originalBitmap2;
        }
        this.motionFragment.setSourceBitmap(source);
    }

    /**
     * Replaces the watermark overlay with one built on bitmap, the canvas offsets and the drawn
     * width. hasContent carries over from the old overlay, and is false when there was none, so a
     * rebuild keeps the watermark's state.
     */
    public final void rebuildBlurOverlay(Bitmap bitmap) {
        boolean hasContent = blurOverlay == null ? false : blurOverlay.hasContent();
        blurContainer.removeView(blurOverlay);
        blurOverlay = null;
        // getViewWidth is frameWidth minus twice offsetX: a width of 1080 with an offset of 40
        // gives 1000.
        blurOverlay = new BlurOverlay(hostActivity, bitmap, canvasView.offsetX, canvasView.offsetY, CanvasView.getViewWidth(canvasView), hasContent, this::toggleWatermarkPanel);
        blurContainer.addView(blurOverlay);
        blurOverlay.invalidate();
    }

    /**
     * Adds the shop fragment at most once per activity: a set field, or a fragment found under the
     * ShopFragmentTab tag, prevents a second add. Unlike the tool fragments, it is added with a
     * plain commit.
     */
    public void showShopFragment() {
        if (this.shopFragment == null) {
            this.shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (this.shopFragment == null) {
                this.shopFragment = new ShopFragment();
                this.shopFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fml_sticker_shop_container, this.shopFragment, "ShopFragmentTab")
                        .commit();
            }
        }
    }

    /**
     * Saves through a new SaveImageTask. value is actionFinish, actionShare or actionSetPath, and
     * decides what happens after the file is written.
     */
    public void runBackgroundTask(int value) {
        new SaveImageTask().execute(value);
    }

    /**
     * Recolours a sticker bitmap for the colour list. Position 0 returns the source unchanged;
     * position n uses ColorTable.colors[n - 1], so position 3 takes the third colour. A bitmap the
     * size of the source is filled with that colour and given to a BitmapFilter on gpuImage2. The
     * filtered result is copied, and a brightness of 50 is then added through the photofilters
     * Filter.
     */
    public Bitmap applyColorFilter(Bitmap source, int filterPosition) {
        if (filterPosition == 0) {
            return source;
        }
        int color = ColorTable.colors[filterPosition - 1];
        this.gpuImage2.setImage(source);
        // cachedBitmap is filled with the colour after it is handed to the filter but before
        // getBitmapWithFilterApplied runs the filter.
        this.cachedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cachedBitmap);
        ImageFilter bitmapFilter = new BitmapFilter();
        bitmapFilter.setBitmap(this.cachedBitmap);
        this.gpuImage2.setFilter(bitmapFilter);
        canvas.drawColor(color);
        Bitmap resultBitmap = this.gpuImage2.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        Filter photoFilter = new Filter();
        photoFilter.addSubFilter(new BrightnessSubFilter(50));
        return photoFilter.processFilter(resultBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * With the save screen enabled, a non-null path goes to SaveAndShareActivity under KEY_CHOOSE
     * and this activity stays open; a null path then does nothing. Otherwise the path, null
     * included, is returned to the caller with result code 123 and the editor finishes.
     */
    public void saveAndShareResult(String path) {
        if (MainActivity.showSaveScreen) {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            if (path != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", path);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            setResult(123, new Intent().putExtra("path", path));
            finish();
        }
    }

    /**
     * Asks before leaving; only the dialog's positive button finishes the activity.
     */
    public final void confirmDiscardChanges() {
        DialogUtils.showDialog(this, null, this.getString(R.string.discard_unsave_change),
                this.getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FrameEditorActivity.this.finish();
                    }
                });
    }

    /**
     * Parks every TextStickerView child in stickerViews and removes it from the container. The
     * list is cleared first, so it holds only this call's text stickers; image StickerViews stay
     * in the container.
     */
    public final void removeStickerViews() {
        int i;
        boolean found;
        stickerViews.clear();
        for (i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                stickerViews.add(child);
            }
        }
        // The inner search checks that the view is still a child before it is removed.
        for (i = 0; i < stickerViews.size(); i++) {
            View sticker = stickerViews.get(i);
            found = false;
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (sticker == stickerContainer.getChildAt(j)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                stickerContainer.removeView(sticker);
            }
        }
    }

    /**
     * Cancels a sticker session. Image stickers are removed, finishEdit(false) brings the footer
     * back and restores the Editor header without baking, and any open panel closes.
     */
    public final void resetEditorState() {
        this.removeEditorViews();
        this.finishEdit(false);

        this.eraserMode = false;
        if (this.viewFlipper.getDisplayedChild() != 8) {
            this.switchToolPanel(8);
            this.activeTab = -1;
        }

        // isShown is true only when the option bar and all its ancestors are visible; the selected
        // sticker then loses its selection frame.
        if (this.bottomBar2.isShown() && this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
    }

    /**
     * Closes the footer panel and opens the blur fragment of type blur, using the photo or its
     * preview by the orientation rule. No mask is passed.
     */
    public final void applyBlurEffect() {
        switchToolPanel(8);
        Bitmap source;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (frameOrientation == 0 || frameOrientation == 2) {
                source = previewBitmap;
            } else {
                source = originalBitmap2;
            }
        } else {
            source = originalBitmap2;
        }
        showBlurFragment("blur", source, null);
        activeTab = -1;
    }

    /**
     * Deselects every image sticker in the container, then selects the given one, so among
     * StickerViews only that one shows as selected.
     */
    public void selectStickerView(StickerView sticker) {
        ViewGroup container = this.stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    /**
     * Closes the footer panel and shows the effects fragment, reloaded with the current photo and
     * options.
     */
    public final void openEffectTool() {
        switchToolPanel(8);
        activeTab = -1;
        applyStickerEdit();
    }

    /**
     * Only when bitmapReady is set, and addSticker calls it after each sticker. It hides the
     * footer 50 ms later, shows a done icon and the title Sticker, and restarts the task
     * controller if it had stopped.
     */
    public final void showStickerHeader() {
        if (bitmapReady) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted on the main looper, so the footer slides away after the sticker has been
            // added.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreStickerHeader();
                }
            }, 50L);

            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextView) findViewById(R.id.textView_header)).setText("Sticker");
            resumeSession();
        }
    }

    /**
     * Opens panel 1 and records button_pip as the active tab.
     */
    public final void showPipPanel() {
        this.activeTab = R.id.button_pip;
        this.switchToolPanel(1);
    }

    /**
     * Maps a slider level to the filter's own range, then sets the filter on gpuImage. Only the
     * branch for the filter's class changes it; a filter of any other class is set unchanged, and
     * the flag is not read here. With param 5: pixelate (5 + 10) / 2 = 7 by integer division,
     * shadow 1.5, vignette 5, grain 0.6, fade 0.4, wave 1.1.
     */
    public final void applyEffect(EffectParameter filter, int param, boolean flag) {
        float strength;
        float amount;
        if (filter instanceof PixelateFilter) {
            ((PixelateFilter) filter).setAmount((param + 10) / 2);
        }

        if (filter instanceof ShadowFilter) {
            // param * 3 is an integer product before the float division: 4 gives 12 / 10F = 1.2.
            strength = param * 3 / 10F;
            ((ShadowFilter) filter).setScale(strength);
        }

        // Vignette falls as the level rises: param 0 gives 10 and param 10 gives 0.
        if (filter instanceof VignetteFilter) {
            ((VignetteFilter) filter).setAmount(13 - (param + 3));
        }

        if (filter instanceof GrainFilter) {
            strength = (param + 1) / 10F;
            ((GrainFilter) filter).setStrength(strength);
        }

        if (filter instanceof DistortFilter) {
            strength = param / 10F;
            ((DistortFilter) filter).setStrength(strength);
        }

        if (filter instanceof BulgeFilter) {
            strength = (param + 1) / 2F;
            ((BulgeFilter) filter).setStrength(strength);
        }

        if (filter instanceof GlowFilter) {
            // Glow offset: param 0 gives 0.3 and param 9 gives 3.0.
            amount = (param * 3 + 3) / 10F;
            ((GlowFilter) filter).setOffset(amount);
        }

        if (filter instanceof TintFilter) {
            strength = param / 10F;
            ((TintFilter) filter).setStrength(strength);
        }

        if (filter instanceof NoiseFilter) {
            ((NoiseFilter) filter).setAmount(param);
        }

        if (filter instanceof FadeFilter) {
            // Fade strength falls as the level rises: 0 gives 0.9, 9 gives about 0, and higher
            // levels go below zero.
            strength = 0.9F - param / 10F;
            ((FadeFilter) filter).setStrength(strength);
        }
        if (filter instanceof RgbSplitFilter) {
            strength = (param + 1) / 10F;
            ((RgbSplitFilter) filter).setStrength(strength);
        }
        if (filter instanceof WaveFilter) {
            strength = (param + 6) / 10F;
            ((WaveFilter) filter).setStrength(strength);
        }
        if (filter instanceof BlockFilter) {
            strength = (param + 1) / 10F;
            ((BlockFilter) filter).setStrength(strength);
        }
        if (filter instanceof RippleFilter) {
            strength = (param + 6) / 10F;
            ((RippleFilter) filter).setStrength(strength);
        }

        if (filter instanceof JitterFilter) {
            strength = (param + 1) / 10F;
            ((JitterFilter) filter).setStrength(strength);
        }

        if (filter instanceof SmearFilter) {
            strength = (param + 1) / 10F;
            ((SmearFilter) filter).setStrength(strength);
        }

        if (filter instanceof StripeFilter) {
            strength = (param + 1) / 10F;
            ((StripeFilter) filter).setStrength(strength);
        }

        if (filter instanceof SliceFilter) {
            strength = (param + 1) / 10F;
            ((SliceFilter) filter).setStrength(strength);
        }

        if (filter instanceof ColorShiftFilter) {
            strength = (param + 1) / 10F;
            ((ColorShiftFilter) filter).setStrength(strength);
        }

        if (filter instanceof ScanlineFilter) {
            strength = (param + 1) / 10F;
            ((ScanlineFilter) filter).setStrength(strength);
        }
        // The filter is set even when no branch matched. ApplyFilterTask reads the filtered bitmap
        // from gpuImage afterwards.
        gpuImage.setFilter(filter);
    }

    /**
     * Closes the footer panel, clears the active tab and opens the motion fragment.
     */
    public final void showMotionPanel() {
        switchToolPanel(8);
        activeTab = -1;
        showMotionFragment();
    }

    /**
     * Only when bitmapReady is set. It puts back the save icon and the Editor title, and hides the
     * decoration overlay when that is enabled.
     */
    public final void showEditorHeader() {
        if (bitmapReady) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextView) findViewById(R.id.textView_header)).setText("Editor");
            hideDecorationLine();
        }
    }

    /**
     * Refits the canvas, dropping pans, zoom and turns, then opens panel 3 with the sticker tab
     * active. onCreate calls it for any selectedSticker extra other than the default overlay.
     */
    public final void showStickerPanel() {
        this.canvasView.resetCanvas();
        this.switchToolPanel(3);
        this.activeTab = R.id.button_pip_sticker;
    }

    /**
     * true hides the transparent-frame row and labels it transparent_photo; false shows the row
     * with the label transparent_frame.
     */
    public final void setTransparentLabel(boolean transparent) {
        TextView label;
        int textId;
        if (transparent) {
            frameTransparentLayout.setVisibility(View.GONE);
            label = this.frameTransparentText;
            textId = R.string.transparent_photo;
        } else {
            frameTransparentLayout.setVisibility(View.VISIBLE);
            label = this.frameTransparentText;
            textId = R.string.transparent_frame;
        }
        label.setText(getString(textId));
    }

    /**
     * Same find-or-add pattern as showMotionFragment, under the glitch_fragment tag in the same
     * container. A new listener is built on each call and replaces the old one on reuse.
     */
    public final void showGlitchFragment() {
        MotionFragment.MotionListener glitchListener = new MotionFragment.MotionListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                // On a result, the bitmap is applied before the fragment is removed, and
                // accessRefreshCanvas runs last. Cancel only removes the fragment.
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .commit();
                FrameEditorActivity.accessRefreshCanvas(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        GlitchFragment existing = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        this.glitchFragment = existing;
        if (existing == null) {
            this.glitchFragment = new GlitchFragment();
            Bitmap source;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (frameOrientation == 0 || frameOrientation == 2) {
                    source = previewBitmap;
                } else {
                    source = originalBitmap2;
                }
            } else {
                source = originalBitmap2;
            }
            this.glitchFragment.setSourceBitmap(source);
            this.glitchFragment.setToolListener(glitchListener);
            this.glitchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, this.glitchFragment, "glitch_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setToolListener(glitchListener);
        Bitmap source;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (frameOrientation == 0 || frameOrientation == 2) {
                source = previewBitmap;
            } else {
                source = originalBitmap2;
            }
        } else {
            source = originalBitmap2;
        }
        this.glitchFragment.setSourceBitmap(source);
    }

    /**
     * Moves decorations with the photo. Every child of the container is cast to DecorateView here.
     * A null matrix or an empty container leaves everything unchanged.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            ViewGroup container = this.stickerContainer;
            if (container != null && container.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView decorateView = (DecorateView) this.stickerContainer.getChildAt(i);
                    DecorateElement data = decorateView.getData();
                    TransformMatrix original = data.getMatrix();
                    if (original != null) {
                        decorateView.setMatrix(original);
                        // Each transform is rebuilt from the data rect and then combined with
                        // the given matrix. Repeated calls therefore do not stack transforms. Views with
                        // no stored matrix are left unchanged.
                        TransformMatrix transformed = new TransformMatrix(data.getRect());
                        transformed.postConcat(matrix);
                        decorateView.setMatrix(transformed);
                        decorateView.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * BlenderFragment under the pip_fragment tag in motion_fragment_container. The field is
     * overwritten by the manager's lookup before the null test, so a new fragment is made whenever
     * none is attached under that tag.
     */
    public final void showPipFragment() {
        switchToolPanel(8);
        activeTab = -1;
        BaseEffectFragment.Callback listener = new BaseEffectFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(getBlenderFragment(FrameEditorActivity.this)).commit();
                accessRefreshCanvas(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                getSupportFragmentManager().beginTransaction().remove(getBlenderFragment(FrameEditorActivity.this)).commit();
            }
        };
        FrameLayout fragmentFrame = (FrameLayout) findViewById(R.id.motion_fragment_container);
        fragmentFrame.bringToFront();
        blenderFragment = (BlenderFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        if (blenderFragment == null) {
            blenderFragment = new BlenderFragment();
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (frameOrientation == 0 || frameOrientation == 2) {
                    blenderFragment.setSourceBitmap(previewBitmap);
                } else {
                    blenderFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                blenderFragment.setSourceBitmap(originalBitmap2);
            }
            blenderFragment.setCallback(listener);
            blenderFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, blenderFragment, "pip_fragment").commitAllowingStateLoss();
        } else {
            blenderFragment.setCallback(listener);
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (frameOrientation == 0 || frameOrientation == 2) {
                    blenderFragment.setSourceBitmap(previewBitmap);
                } else {
                    blenderFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                blenderFragment.setSourceBitmap(originalBitmap2);
            }
        }
    }

    /**
     * Hook that onCreate calls once the photo has decoded; this class does nothing in it.
     */
    public void onBitmapReady(Bitmap bitmap) {
    }

    /**
     * Needs both a selected sticker and the colour adapter; if either is missing, the list is left
     * as it is.
     */
    public final void syncColorPicker() {
        if (selectedSticker == null || brushController == null) return;
        brushController.setSelectedPosition(selectedSticker.getColorStickerIndex());
    }

    /**
     * Closes the sticker blur panel and shows the option bar again; showBlurPanel is its
     * counterpart.
     */
    public final void hideBlurPanel() {
        blurShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only when the editor was opened with fromFrame -2: it selects the first pattern and
     * scrolls the list back to it. index is not read.
     */
    public final void scrollToolsToStart(int index) {
        if (fromFrameFlag != -2) return;
        brushPanel.setSelectedPosition(0);
        toolRecycler.getLayoutManager().scrollToPosition(0);
    }

    /**
     * Closes the sticker colour panel and shows the option bar again; showEraserPanel is its
     * counterpart.
     */
    public final void hideEraserPanel() {
        eraserShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        hairColorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows flipper child index: 0 to 7 are tool panels and 8 is the empty child. It highlights
     * the matching footer button through updateToolSelection and finally resets the footer text
     * colours. Asking for the panel already shown only updates the highlight. Indexes above 8, or
     * a null flipper, change nothing but the colours.
     */
    public void switchToolPanel(int index) {
        if (viewFlipper != null) {
            int animIndex = viewFlipper.getDisplayedChild();
            switch (index) {
                // Panel 0 always uses the left-to-right pair, held in fadeInAnimation and
                // slideDownAnimation.
                case 0:
                    updateToolSelection(0);
                    if (animIndex == 0) return;
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(slideDownAnimation);
                    viewFlipper.setDisplayedChild(0);
                    break;
                // Panel 1 uses the right-to-left pair (fadeInAnimation2, fadeOutAnimation) only
                // when coming from panel 0, and left-to-right from anywhere else. Panels 2 to 7
                // use left-to-right when coming from 8 and right-to-left otherwise.
                case 1:
                    updateToolSelection(1);
                    if (animIndex == 1) return;
                    if (animIndex == 0) {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    }
                    viewFlipper.setDisplayedChild(1);
                    break;
                case 2:
                    updateToolSelection(2);
                    if (animIndex == 2) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(2);
                    break;
                case 3:
                    updateToolSelection(3);
                    if (animIndex == 3) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(3);
                    break;
                case 4:
                    updateToolSelection(4);
                    if (animIndex == 4) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(4);
                    break;
                case 5:
                    updateToolSelection(5);
                    if (animIndex == 5) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(5);
                    break;
                case 6:
                    updateToolSelection(6);
                    if (animIndex == 6) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(6);
                    break;
                case 7:
                    updateToolSelection(7);
                    if (animIndex == 7) return;
                    if (animIndex == 8) {
                        viewFlipper.setInAnimation(fadeInAnimation);
                        viewFlipper.setOutAnimation(slideDownAnimation);
                    } else {
                        viewFlipper.setInAnimation(fadeInAnimation2);
                        viewFlipper.setOutAnimation(fadeOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(7);
                    break;
                // Closing to the empty child clears the highlight and uses the right-to-left pair.
                case 8:
                    updateToolSelection(-1);
                    if (animIndex == 8) break;
                    viewFlipper.setInAnimation(fadeInAnimation2);
                    viewFlipper.setOutAnimation(fadeOutAnimation);
                    viewFlipper.setDisplayedChild(8);
                    break;
            }
        }
        tintFooterButtons();
    }

    /**
     * Closes the sticker eraser. keep true copies the eraser's bitmap into the sticker and resets
     * its transform; false leaves the sticker's old bitmap. Either way the eraser finishes and is
     * removed, the stickers refresh, the sticker takes its alpha back from the eraser and the
     * option bar returns. With no eraser open it returns at once, so myClickHandler can call it on
     * every click.
     */
    public final void finishPipEdit(boolean keep) {
        if (eraserView == null) return;
        if (keep) {
            selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());
            selectedSticker.applyTransform(0.0f, 0.0f, 0, 0, 0);
        }
        eraserView.finishEdit();
        refreshStickers();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        blurContainer2.removeView(eraserView);
        eraserView = null;
        editOverlayLayout.setVisibility(View.GONE);
        bottomBar2.setVisibility(View.VISIBLE);
        if (!bitmapReady) {
            hideDecorationLine();
        }
    }

    /**
     * The buttons are looked up once, on first use. The previously highlighted button gets its
     * normal icon and a faded text colour, and the new one gets its highlighted icon. An index
     * outside 0 to 7, such as -1, only clears the old highlight. The new index is stored either
     * way.
     */
    public final void updateToolSelection(int index) {
        if (toolButtons == null) {
            toolButtons = new Button[11];
            toolButtons[0] = findViewById(R.id.button_frame_overlay);
            toolButtons[1] = findViewById(R.id.button_pip);
            toolButtons[2] = findViewById(R.id.button_pip_layout);
            toolButtons[3] = findViewById(R.id.button_pip_sticker);
            toolButtons[4] = findViewById(R.id.button_pip_blender);
            toolButtons[5] = findViewById(R.id.button_pip_blur);
            toolButtons[6] = findViewById(R.id.button_pip_watermark);
            toolButtons[7] = findViewById(R.id.button_pip_cartoon);
            toolButtons[8] = findViewById(R.id.button_pip_cut);
            toolButtons[9] = findViewById(R.id.button_pip_dispersion);
            toolButtons[10] = findViewById(R.id.button_pip_brushes);
        }
        if (activeToolIndex >= 0) {
            Button oldBtn = toolButtons[activeToolIndex];
            oldBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIds[activeToolIndex]), null, null);
            oldBtn.setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        if (index >= 0 && index < selectedToolIds.length) {
            Button newBtn = toolButtons[index];
            newBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedToolIds[index]), null, null);
        }
        activeToolIndex = index;
    }

    /**
     * Closes the skew session. keep true sets the skewed bitmap as the sticker's source and resets
     * its transform. The sticker's alpha goes back to 255, after startStickerEdit set it to 0, and
     * hasOverlays is cleared for onBackPressed.
     */
    public final void finishStickerEdit(boolean keep) {
        if (pipStickerView == null) return;
        if (keep) {
            selectedSticker.setStickerSource(pipStickerView.getSourceBitmap());
            selectedSticker.applyTransform(0.0f, 0.0f, 0, 0, 0);
        }
        selectedSticker.setBitmapAlpha(255);
        blurContainer2.removeView(pipStickerView);
        pipStickerView = null;
        skewLayout.setVisibility(View.GONE);
        bottomBar2.setVisibility(View.VISIBLE);
        hasOverlays = false;
    }

    /**
     * Shows or hides the effects fragment only when its state differs, then brings its container
     * forward. currentFragment must exist; showFullFragment sets it in onCreate.
     */
    public void updateEffectFragment(boolean show) {
        if (show && currentFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
        if (!show && currentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void hideBlendPanel() {
        blendShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        blendPanel.setVisibility(View.GONE);
    }

    /**
     * Asks every image sticker in the container to refresh; text stickers are skipped.
     */
    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    /**
     * Opens the sticker blur panel with the bar set from the selected sticker's blur, so a sticker
     * must be selected.
     */
    public final void showBlurPanel() {
        blurShowing = true;
        bottomBar2.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        blurSeekBar.setProgress(ImageUtils.blurToProgress(selectedSticker.getBlurSticker()));
    }

    /**
     * Brings the footer back after hideBottomBars, but only when it is shifted. It jumps to its
     * own height and slides to 0 over 200 ms together with the flipper, and the decoration line
     * shows again.
     */
    public final void animateDecorationLine() {
        if (toolScroller.getTranslationY() != 0.0f) {
            toolScroller.animate().translationY(toolScroller.getHeight()).setDuration(0L).start();
            toolScroller.animate().translationY(0.0f).setDuration(200L).start();
            viewFlipper.animate().translationY(0.0f).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.VISIBLE);
        }
    }

    public final void showEraserPanel() {
        eraserShowing = true;
        bottomBar2.setVisibility(View.GONE);
        hairColorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the decoration overlay only when that feature is enabled and its controller exists.
     */
    public final void hideDecorationLine() {
        if (decorationLineEnabled && overlayController != null) {
            overlayController.setShowing(false);
        }
    }

    /**
     * Opens the eraser on the selected sticker. dispersionEnabled marks the session, so
     * onBackPressed routes back to finishPipEdit(false); pipActive is set alongside it.
     */
    public final void startPipEdit() {
        dispersionEnabled = true;
        pipActive = true;
        eraserView = null;
        // The eraser takes the sticker's alpha, the undo/redo listener, the photo matrix and the
        // canvas view.
        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(stickerListener);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setPipView(canvasView);
        // finish the setup once the view has been attached
        eraserView.postDelayed(this::applyEraserSettings, 50L);
        // Added after the delayed setup is posted. The 50 ms delay lets the add and layout happen
        // before applyEraserSettings runs.
        blurContainer2.addView(eraserView);
        releaseStickers();
        editOverlayLayout.setVisibility(View.VISIBLE);
        editOverlayLayout.bringToFront();
        // INVISIBLE keeps the option bar's space in the layout, where GONE would give it up.
        bottomBar2.setVisibility(View.INVISIBLE);
        if (!bitmapReady) {
            resumeSession();
        }
    }

    /**
     * Makes originalBitmap2 and previewBitmap through Bitmap.createBitmap(source), which may
     * return source itself for an immutable bitmap. The photo and the preview can therefore be the
     * same object as the tool's result.
     */
    public final void updateBitmap(Bitmap source) {
        originalBitmap2 = Bitmap.createBitmap(source);
        previewBitmap = Bitmap.createBitmap(source);
        // The overlay holder makes its previews from the new photo, as after dispersion and brushes.
        getStickerHolder(this).setBitmap(originalBitmap2);
        getStickerHolder(this).update();
    }

    /**
     * hasOverlays marks the skew session for onBackPressed. The sticker is hidden with alpha 0
     * while the skew handler shows its saved bitmap in blurContainer2.
     */
    public final void startStickerEdit() {
        hasOverlays = true;
        pipStickerView = new StickerSkewHandler(this, selectedSticker, selectedSticker.getSavedStickerBitmap());
        selectedSticker.setBitmapAlpha(0);
        blurContainer2.addView(pipStickerView);
        skewLayout.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.INVISIBLE);
    }

    /**
     * Installs a frame: bitmap is the foreground and bitmap2 the mask, and a negative index
     * becomes 0. If either bitmap is null, the frame is turned off (frameIndex -1) and the canvas
     * refits, but the old bitmaps stay in their fields. Otherwise the old foreground and mask are
     * recycled before replacement, so nothing else may keep drawing them, and the canvas refits.
     */
    public final void setFrameBitmaps(int i, Bitmap bitmap, Bitmap bitmap2) {
        if (i < 0) {
            i = 0;
        }
        if (bitmap == null || bitmap2 == null) {
            frameIndex = -1;
            CanvasView pipPreviewView = canvasView;
            if (pipPreviewView != null) {
                pipPreviewView.refreshPreview();
                canvasView.invalidate();
                return;
            }
            return;
        }
        frameIndex = i;
        Bitmap bitmap3 = foregroundBitmap;
        if (bitmap3 != null) {
            bitmap3.recycle();
        }
        foregroundBitmap = bitmap;
        Bitmap bitmap4 = originalBitmap;
        if (bitmap4 != null) {
            bitmap4.recycle();
        }
        originalBitmap = bitmap2;
        CanvasView pipPreviewView2 = canvasView;
        if (pipPreviewView2 != null) {
            pipPreviewView2.refreshPreview();
            canvasView.invalidate();
        }
        // The image cache is cleared after each new frame.
        ImageUtils.clearCache(appContext);
    }

    public final void showBlendPanel() {
        blendShowing = true;
        bottomBar2.setVisibility(View.GONE);
        blendPanel.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    /**
     * Decodes an asset by path. An unreadable asset gives null, and so can one BitmapFactory
     * cannot decode. The stream is closed in finally either way.
     */
    public final Bitmap loadAssetBitmap(String assetName) {
        AssetManager am = appContext.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            // an unreadable asset yields no bitmap
            return bitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies imageMatrix into the shared baseMatrix and post-concatenates overlayMatrix, which was
     * just reset to identity, so the result equals imageMatrix. The same object comes back on
     * every call, so callers use it at once.
     */
    public Matrix getTransformMatrix() {
        baseMatrix.reset();
        overlayMatrix.reset();
        baseMatrix.set(imageMatrix);
        baseMatrix.postConcat(overlayMatrix);
        return baseMatrix;
    }

    /**
     * Lists one folder under cut/ as type-3 stickers, one per file, and shows the back arrow that
     * leads back to the folder list. If the listing fails, the error is logged and the list is
     * empty.
     */
    public final List<OverlayPattern> loadCutStickers(String subdir) {
        backFrameView.setVisibility(View.VISIBLE);
        findViewById(R.id.back_frame_word).setVisibility(View.VISIBLE);
        List<OverlayPattern> result = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut/" + subdir);
            int len = files.length;
            for (int i = 0; i < len; i++) {
                String name = files[i];
                OverlayPattern sticker = new OverlayPattern(-1, "cut/" + subdir + "/" + name);
                sticker.setType(3);
                result.add(sticker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null uri, or a file whose rotation cannot be read, gives 0.
     */
    public final int readImageRotation(Uri uri) {
        if (uri == null) return 0;
        String filePath = UriUtils.getPath(this, uri);
        try {
            int rotation = ImageUtils.readRotation(filePath);
            return rotation;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Adds a picked pattern as a sticker. Type 0 decodes an asset, type 2 a file path, and any
     * other type uses the bitmap the pattern already holds. The shared delete and zoom icons load
     * once. A failed load shows a toast and adds nothing. A type-2 sticker is left unselected when
     * canvasSize is -1 or -2.
     */
    @Override
    public void addSticker(OverlayPattern sticker, int stickerIndex) {
        Bitmap stickerBitmap;
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (previewBitmap2 == null) {
            previewBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        if (sticker.getType() == 0) {
            stickerBitmap = BitmapLoader.decodeAsset(this, sticker.resource, -1);
            if (stickerBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                currentSticker = new StickerView(this, stickerBitmap, null, deleteIcon, previewBitmap2, sticker.style, null);
                currentSticker.setTextAndStickerSelectedListner(StickerManager.createSelectionListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(frameListener);
                selectStickerView(currentSticker);
                stickerContainer.addView(currentSticker);
            }
        } else if (sticker.getType() == 2) {
            stickerBitmap = BitmapLoader.decodeFile(sticker.path, -1);
            if (stickerBitmap != null) {
                currentSticker = new StickerView(this, stickerBitmap, null, deleteIcon, previewBitmap2, sticker.style, sticker.path);
                currentSticker.setTextAndStickerSelectedListner(StickerManager.createSelectionListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(frameListener);
                if (canvasSize != -1 && canvasSize != -2) {
                    selectStickerView(currentSticker);
                }
                stickerContainer.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            stickerBitmap = sticker.getBitmap();
            if (stickerBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                currentSticker = new StickerView(this, stickerBitmap, null, deleteIcon, previewBitmap2, sticker.style, null);
                currentSticker.setTextAndStickerSelectedListner(StickerManager.createSelectionListener(stickerContainer));
                currentSticker.setStickerViewEditModeListener(frameListener);
                selectStickerView(currentSticker);
                stickerContainer.addView(currentSticker);
            }
        }
        // Nothing was added when the load failed: the toast is all.
        if (stickerBitmap == null) return;
        // A successful add opens the sticker session that the save, cancel and back handling
        // check.
        eraserMode = true;
        bitmapCache.put(currentSticker, currentSticker.getSavedStickerBitmap());
        showStickerHeader();
    }

    /**
     * Builds the folder list for the cut picker: one type-3 entry per folder under cut/, pictured
     * by that folder's first file. It also hides the back arrow. cutAssetNames keeps the folder
     * names, so selectPattern can open folder position - 1. An IOException on one folder skips
     * that folder. An empty folder throws on files[0], and the outer catch takes it, ending the
     * list at that folder.
     */
    public final List<OverlayPattern> loadPatterns() {
        backFrameView.setVisibility(View.GONE);
        findViewById(R.id.back_frame_word).setVisibility(View.GONE);
        ArrayList<OverlayPattern> items = new ArrayList<>();
        try {
            cutAssetNames = getAssets().list("cut");
            if (cutAssetNames != null && cutAssetNames.length > 0) {
                for (int i = 0; i < cutAssetNames.length; i++) {
                    try {
                        String[] files = getAssets().list("cut/" + cutAssetNames[i]);
                        OverlayPattern item = new OverlayPattern(
                                -1, "cut/" + cutAssetNames[i] + "/" + files[0]);
                        item.setType(3);
                        items.add(item);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {}
        return items;
    }

    public final boolean hasStickerView() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) return true;
        }
        return false;
    }

    /**
     * Asks every image sticker to release; text stickers are skipped. startPipEdit calls it once
     * the eraser has been set up.
     */
    public final void releaseStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerView) ((StickerView) v).release();
        }
    }

    /**
     * Starts the task controller again if it exists and is not running, and records in
     * taskWasStopped whether that was needed. A null controller leaves taskWasStopped unchanged.
     */
    public final void resumeSession() {
        TaskController controller = taskController;
        // remembers whether the task had to be started again
        if (controller != null && (taskWasStopped = !controller.isRunning())) {
            taskController.start();
        }
    }

    /**
     * Slides the footer and the flipper down by the footer's height over 200 ms. With bitmapReady
     * set, the sticker option bar moves the same distance and the decoration line hides.
     * animateDecorationLine slides the footer and the flipper back.
     */
    public final void hideBottomBars() {
        toolScroller.animate().translationY(toolScroller.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(toolScroller.getHeight()).setDuration(200L).start();
        if (bitmapReady) {
            bottomBar2.animate().translationY(toolScroller.getHeight()).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    /**
     * Both GPU image instances exist before the thread starts, so the thread can load into one of
     * them. The pending flag is cleared only when originalBitmap2 was present. Otherwise it stays
     * set.
     */
    public final void initHairColorTools() {
        gpuImage = new GPUImage(this);
        gpuImage2 = new GPUImage(this);
        if (pendingGpuImage) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.originalBitmap2 != null) {
                        getGpuImage(activity).setImage(FrameEditorActivity.this.originalBitmap2);
                        FrameEditorActivity.this.pendingGpuImage = false;
                    }
                }
            }.start();
        }
        // Colour list for image stickers. Picking index n stores it on the selected sticker and
        // replaces its colour bitmap with applyColorFilter of the sticker's original bitmap, so
        // colours do not stack. A sticker must be selected when a colour is tapped.
        RecyclerView view = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        (brushController = new BrushController(this)).setHighlightSelected(true);
        brushController.setOnColorSelectedListener(new BrushController.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int index) {
                getFrameView(FrameEditorActivity.this).setColorStickerIndex(index);
                StickerView sticker = getFrameView(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.applyColorFilter(getFrameView(activity).originalBitmap, index));
            }
        });
        view.setAdapter(brushController);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        view.setLayoutManager(new LinearLayoutManager(this, 0, false));
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalFadingEdgeEnabled(true);
    }

    /**
     * Binds the sticker edit and eraser views. The size and hardness bars start at 25 and 75 until
     * applyEraserSettings loads the stored values. setToolButtonListeners and
     * bindSizeHardnessSeekBars run last because both use the views found here.
     */
    public final void initStickerEditViews() {
        stickerEditContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        blurContainer2 = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        bottomBar2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        editOverlayLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        blendPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        skewLayout = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        blurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        hairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        seekTextView = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        (circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize)).setShow(false);
        backEraserButton = (ImageButton) findViewById(R.id.btnBackEraser);
        brushButton = (LinearLayout) findViewById(R.id.layout_eraser);
        blurButton = (LinearLayout) findViewById(R.id.layout_redraw);
        textureButton = (LinearLayout) findViewById(R.id.layout_zoom);
        blurModeButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        (eraseModeButton = (ImageButton) findViewById(R.id.btn_eraser_cut)).setSelected(true);
        restoreModeButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setToolButtonListeners();
        bindSizeHardnessSeekBars();
        ImageUtils.styleSeekBar(this, opacitySeekBar);
    }

    /**
     * Click handler for footer and header buttons. Each click first closes an open eraser without
     * keeping changes and deselects the sticker. Tapping the button whose panel is open closes it;
     * otherwise the id picks a panel, a tool fragment or an action. Panel buttons record their id
     * in activeTab, and several fragment tools reset it to -1.
     */
    public void myClickHandler(View v) {
        finishPipEdit(false);
        if (selectedSticker != null) selectedSticker.setViewSelected(false);
        int id = v.getId();
        if (activeTab != id) {
            if (id == R.id.button_frame_overlay) {
                switchToolPanel(0);
                activeTab = id;
            } else if (id == R.id.button_pip_sticker) {
                // The sticker tab removes any frame and refits the photo before it shows the
                // sticker panel.
                setFrameBitmaps(0, null, null);
                switchToolPanel(3);
                activeTab = id;
                canvasView.resetCanvas();
            } else if (id == R.id.button_pip_text) {
                switchToolPanel(8);
                if (textStickerManager != null) {
                    // The text sticker manager attaches its editor into decorContainerId over the
                    // sticker container.
                    textStickerManager.attach(hostActivity, stickerContainer, decorContainerId);
                }
                activeTab = -1;
            } else if (id == R.id.button_pip_adj) {
                switchToolPanel(8);
                applyStickerEdit();
                activeTab = -1;
            } else if (id == R.id.button_pip) {
                switchToolPanel(1);
                activeTab = id;
            } else if (id == R.id.button_save_pip_image) {
                // In a sticker session, save bakes the stickers: the guides clear, an open eraser
                // keeps its changes, and finishEdit(true) renders through BlurBitmapTask. With no
                // session open, the image is saved to a file.
                if (!bitmapReady) eraserMode = false;
                if (eraserMode) {
                    canvasView.clear();
                    eraserMode = false;
                    finishPipEdit(true);
                    finishEdit(true);
                } else {
                    // The storage permission is needed only up to API 32. If it is still missing
                    // after the request, the method returns without saving. Newer APIs skip the
                    // check.
                    // onRequestPermissionsResult saves once the user grants it.
                    if (Build.VERSION.SDK_INT <= 32) {
                        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionRequester.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;
                        }
                    }
                    runBackgroundTask(actionSetPath);
                }
            } else if (id == R.id.button_cancel_pip_image) {
                // In a sticker session, cancel removes the image stickers and closes the session;
                // otherwise it asks before discarding.
                if (!bitmapReady) eraserMode = false;
                if (eraserMode) {
                    canvasView.clear();
                    resetEditorState();
                } else {
                    confirmDiscardChanges();
                }
            } else if (id == R.id.button_pip_layout) {
                switchToolPanel(2);
                activeTab = id;
            } else if (id == R.id.button_straighten_rotate_left) {
                // The straighten buttons map to setScaleMatrix modes: 3 turns left, 2 turns right,
                // 4 flips horizontally, 5 flips vertically and 0 refits.
                canvasView.setScaleMatrix(3);
            } else if (id == R.id.button_straighten_rotate_right) {
                canvasView.setScaleMatrix(2);
            } else if (id == R.id.button_straighten_flip_horizontal) {
                canvasView.setScaleMatrix(4);
            } else if (id == R.id.button_straighten_flip_vertical) {
                canvasView.setScaleMatrix(5);
            } else if (id == R.id.nocrop_center) {
                canvasView.setScaleMatrix(0);
            } else if (id == R.id.button_pip_crop) {
                switchToolPanel(8);
                showCropFragment();
                activeTab = -1;
            } else if (id == R.id.button_pip_blur) {
                applyBlurEffect();
            } else if (id == R.id.button_pip_brushes) {
                switchToolPanel(8);
                showBrushesFragment();
                activeTab = -1;
            } else if (id == R.id.button_pip_blender) {
                switchToolPanel(4);
                activeTab = id;
            } else if (id == R.id.button_pip_cut) {
                switchToolPanel(10);
                activeTab = -1;
            } else if (id == R.id.button_pip_dispersion) {
                switchToolPanel(11);
                activeTab = -1;
                showDispersionFragment();
            } else if (id == R.id.button_pip_motion) {
                showMotionPanel();
            } else if (id == R.id.button_pip_watermark) {
                switchToolPanel(6);
                activeTab = id;
            } else if (id == R.id.button_pip_cartoon) {
                switchToolPanel(7);
                activeTab = id;
            } else if (id == R.id.button_pip_pip) {
                showPipFragment();
            } else if (id == R.id.button_pip_glitch) {
                showGlitchFragment();
            } else if (id == R.id.button_pip_effect_blur) {
                showEffectBlurFragment();
            } else {
                // Ids not matched above go to the effect fragment, but only when isVisible() is true on
                // it. Otherwise the click does nothing.
                if (currentFragment != null && currentFragment.isVisible()) {
                    currentFragment.myClickHandler(v);
                }
            }
        } else {
            switchToolPanel(8);
            activeTab = -1;
        }
    }

    /** The save that waited for the storage permission (request 1) runs once it is granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            runBackgroundTask(actionSetPath);
        }
    }

    /**
     * Handles three requests. 9 is a gallery pick that opens ImageEditActivity on the picked file
     * with request 10. 10 loads the edited image from the app's temp.png as a new sticker. 1 hands
     * the pick that selectPattern started to galleryPicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                // The rotation is read from the returned uri before the picker runs, and the
                // listener below captures it.
                int orientation = readImageRotation(data.getData());
                GalleryPicker picker = new GalleryPicker(this);
                picker.setListener(new GalleryPicker.GalleryListener() {
                    @Override
                    public void onReady() {
                        Intent intent = new Intent(getApplicationContext(), ImageEditActivity.class);
                        intent.putExtra("path", picker.filePath);
                        intent.putExtra("orientationImage", orientation);
                        intent.putExtra("from", -2);
                        startActivityForResult(intent, 10);
                    }

                    @Override
                    public void onCancel() {
                        getEditorPanel(FrameEditorActivity.this).dismiss();
                    }

                    @Override
                    public void onFailed() {
                        getEditorPanel(FrameEditorActivity.this).showError();
                    }
                });
                picker.handleResult(data, 9);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // try-with-resources closes the stream. A missing temp.png is logged and no
                // sticker is added.
                try (FileInputStream input = this.openFileInput("temp.png")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    OverlayPattern item = new OverlayPattern();
                    item.setBitmap(bitmap);
                    item.setType(3);
                    // Type 3 makes addSticker use the bitmap set just above.
                    addSticker(item, 0);
                    currentSticker.refresh();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                galleryPicker.handleResult(data, 1);
            }
        }
    }

    /**
     * Back closes the innermost open thing first. The first block runs only when bitmapReady is
     * false. In a sticker session, the guides clear and the eraser, skew, colour, opacity or blur
     * panel closes, or else resetEditorState drops the session. Otherwise the first visible tool
     * fragment gets onBack, then text stickers, the effects fragment, an open footer panel,
     * selections and a text sticker bar. When none of these applies, the discard dialog shows.
     */
    @Override
    public void onBackPressed() {
        if (!bitmapReady) {
            eraserMode = false;
            if (hasOverlays) {
                if (pipStickerView != null) finishStickerEdit(false);
                return;
            } else if (dispersionEnabled) {
                dispersionEnabled = false;
                if (eraserView != null) finishPipEdit(false);
                return;
            } else if (eraserShowing) {
                eraserShowing = false;
                hideEraserPanel();
                return;
            } else if (blendShowing) {
                blendShowing = false;
                hideBlendPanel();
                return;
            } else if (blurShowing) {
                blurShowing = false;
                hideBlurPanel();
                return;
            }
        }
        if (eraserMode) {
            canvasView.clear();
            if (dispersionEnabled) {
                dispersionEnabled = false;
                finishPipEdit(false);
            } else if (hasOverlays) {
                finishStickerEdit(false);
            } else if (eraserShowing) {
                eraserShowing = false;
                hideEraserPanel();
            } else if (blendShowing) {
                blendShowing = false;
                hideBlendPanel();
            } else if (blurShowing) {
                blurShowing = false;
                hideBlurPanel();
            } else {
                resetEditorState();
            }
        } else {
            if (this.frameLayerHelper == null) {
                this.frameLayerHelper = new StickerManager();
            }

            if (this.textStickerManager == null) {
                this.textStickerManager = new TextStickerManager();
            }
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.onBack();
            } else if (motionFragment != null && motionFragment.isVisible()) {
                motionFragment.onBack();
            } else if (glitchFragment != null && glitchFragment.isVisible()) {
                glitchFragment.onBack();
            } else if (blenderFragment != null && blenderFragment.isVisible()) {
                blenderFragment.onBack();
            } else if (frameTool != null && frameTool.isVisible()) {
                frameTool.onBack();
            } else if (blurFragment2 != null && blurFragment2.isVisible()) {
                blurFragment2.onBack();
            } else if (adjustHelper != null && adjustHelper.isVisible()) {
                adjustHelper.onBack();
            } else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.onBack();
            } else if (brushesFragment != null && brushesFragment.isVisible()) {
                brushesFragment.onBack();
            } else if (textStickerManager != null && textStickerManager.handleBack(hostActivity)) {
                // the text sticker helper consumed the back press
            } else if (currentFragment != null && currentFragment.isVisible()) {
                // Hidden only when it reports no unsaved changes; otherwise this back press does
                // nothing here.
                if (!currentFragment.hasUnsavedChanges()) {
                    updateEffectFragment(false);
                }
            } else if (viewFlipper.getDisplayedChild() != 8) {
                switchToolPanel(8);
                activeTab = -1;
            } else if (textStickerManager != null && textStickerManager.consumeBack(hostActivity)) {
                // the text sticker helper consumed the back press
            } else if (frameLayerHelper != null && frameLayerHelper.hasSelection()) {
                // a selected frame layer consumed the back press
            } else if (textStickerManager != null && stickerContainer != null && TextStickerManager.hasTextIn(stickerContainer)) {
                if (bottomBar2.getVisibility() == View.VISIBLE) {
                    bottomBar2.setVisibility(View.GONE);
                }
            } else {
                confirmDiscardChanges();
            }
        }
    }

    /**
     * Hooks each view added to the sticker container. When a finger lifts from it, its element
     * gets getTransformMatrix through applyMatrix. Every added child is cast to DecorateView.
     */
    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View view, View child) {
        }

        @Override
        public void onChildViewAdded(View view, View child) {
            DecorateView decorView = (DecorateView) child;
            decorView.setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onDecorateViewTouchUp(DecorateElement item) {
                    item.applyMatrix(FrameEditorActivity.this.getTransformMatrix());
                }
            });
        }
    }

    /**
     * The order matters. The photo is decoded before CanvasView exists, because its constructor
     * reads originalBitmap2. initFilterFragment, initStickerEditViews and initHairColorTools
     * follow. The containers, adapters and fragments come next, and the intent extras then choose
     * the first panel or tool.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        // 1 is Window.FEATURE_NO_TITLE and 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. A
        // window feature must be requested before content is set, so both come before
        // setContentView.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_frame);
        // 140 dp in pixels: at density 3 this gives 420.
        panelOffset = getResources().getDisplayMetrics().density * 140.0F;

        TextView textSticker = (TextView) findViewById(R.id.textEraserSticker);
        textSticker.setTypeface(FontManager.getInstance().typeface);
        this.effectPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur));
        this.blurLayout = ((LinearLayout) findViewById(R.id.ll_sticker_edit_blur));
        this.filterPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom));
        this.motionDistanceSeekBar = ((SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance));
        this.motionDistanceSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.motionAngleSeekBar = ((SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle));
        this.motionAngleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalHorizontalSeekBar = ((SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal));
        this.focalHorizontalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalVerticalSeekBar = ((SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical));
        this.focalVerticalSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.blurSeekBar = ((SeekBar) findViewById(R.id.seekbar_sticker_blur));
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageButton cancelImageButton = (ImageButton) findViewById(R.id.button_cancel_pip_image);
        ImageButton saveImageButton = (ImageButton) findViewById(R.id.button_save_pip_image);
        ThemeColors themeColors = MainActivity.appBarColors;
        cancelImageButton.setColorFilter(themeColors.getForegroundColor());
        saveImageButton.setColorFilter(themeColors.getForegroundColor());
        this.hairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        findViewById(R.id.button_pip).setVisibility(8);
        this.backFrameView = (ImageView) findViewById(R.id.back_frame);
        ImageView backFrameImageView = this.backFrameView;
        backFrameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.cutEditing = true;
                FrameEditorActivity.accessShowPatterns(activity, FrameEditorActivity.accessLoadPatterns(activity), true);
            }
        });
        this.brushHelper = new EditorPanel(this);
        Intent editorIntent = getIntent();
        Bundle brushBundle = editorIntent.getExtras();
        // selectedImagePath, orientationImage and MAX_SIZE come from the caller. getExtras is used
        // without a null check, so the intent must carry extras.
        String str = brushBundle.getString("selectedImagePath");
        this.imageOrientation = brushBundle.getInt("orientationImage");
        int maxImageSize = this.maxSize = brushBundle.getInt("MAX_SIZE");
        // Decode or rotate failures are only logged. originalBitmap2 then stays null, and the check
        // below ends the activity.
        try {
            // The photo is decoded through decodeSampled with MAX_SIZE, then turned by the
            // orientation extra.
            this.originalBitmap2 = ImageUtils.rotate(ImageUtils.decodeSampled(str, maxImageSize), this.imageOrientation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.displayBitmap = this.originalBitmap2;
        this.fromFrameFlag = brushBundle.getInt("fromFrame", 0);
        if (this.fromFrameFlag != 0)
            findViewById(R.id.button_pip).setVisibility(8);
        this.bitmapReady = true;
        findViewById(R.id.divider2).setVisibility(8);
        if (this.originalBitmap2 == null) {
            // 1 is Toast.LENGTH_LONG and 17 is Gravity.CENTER, with the default offsets halved.
            final Toast toastError = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            toastError.setGravity(17, toastError.getXOffset() / 2, toastError.getYOffset() / 2);
            toastError.show();
            finish();
            return;
        }
        onBitmapReady(this.originalBitmap2);
        // getSize gives the display size in pixels. It becomes viewWidth and viewHeight, which the
        // canvas layout and saving use.
        Object screenSize = getWindowManager();
        Point point = new Point();
        ((WindowManager) screenSize).getDefaultDisplay().getSize(point);
        this.viewWidth = point.x;
        this.viewHeight = point.y;
        this.editorContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        this.canvasView = new CanvasView(this);
        // -2 is WRAP_CONTENT, and rule 13 with -1 is CENTER_IN_PARENT set to true, so the canvas
        // sits in the middle of the layout.
        screenSize = new RelativeLayout.LayoutParams(-2, -2);
        ((RelativeLayout.LayoutParams) screenSize).addRule(13, -1);
        this.editorContainer.addView(this.canvasView, (ViewGroup.LayoutParams) screenSize);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        // fadeInAnimation2 and fadeOutAnimation hold the right-to-left slide pair, and
        // fadeInAnimation and slideDownAnimation the left-to-right pair.
        this.fadeInAnimation2 = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_start);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_exit);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_start);
        this.slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_exit);
        initFilterFragment();
        initStickerEditViews();
        initHairColorTools();
        // The pattern list opens as the cut list: its first entry picks a photo from the gallery and
        // each other entry opens a cut folder.
        cutEditing = true;
        showPatterns(loadPatterns(), true);
        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        // Every sticker added from now on gets the touch-up hook of ChildViewListener.
        this.stickerContainer.setOnHierarchyChangeListener(new ChildViewListener());
        this.blurContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.blurContainer.bringToFront();
        // Static overlay list. When it has entries, the overlay button and its list are set up,
        // and bool records this for the first-run scroll below.
        List<StickerItem> overlayItems = OverlayRepository.overlays;
        boolean bool;
        if ((overlayItems != null) && (overlayItems.size() > 0))
            bool = true;
        else
            bool = false;
        LinearLayoutManager horizontalLayoutManager;
        if (bool) {
            Button frameOverlayImageButton = (Button) findViewById(R.id.button_frame_overlay);
            frameOverlayImageButton.setVisibility(View.VISIBLE);
            overlayAdapter = new PatternAdapter(overlayItems, this, R.layout.item_overlay_pattern);
            overlayAdapter.setSingleSelect(false);
            overlayAdapter.setShowBorder(true);
            overlayAdapter.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
                @Override
                public void onItemClick(StickerItem paramAnonymousItem, int paramAnonymousInt) {
                    // A tap on the entry already selected does nothing; otherwise the overlay goes
                    // to the filter fragment and is applied.
                    if (FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).getSelectedPosition() != paramAnonymousInt) {
                        getStickerHolder(FrameEditorActivity.this).setOverlay(true, paramAnonymousItem.source);
                        getStickerHolder(FrameEditorActivity.this).applyOverlay();
                        FrameEditorActivity.getOverlayAdapter(FrameEditorActivity.this).setSelectedPosition(paramAnonymousInt);
                    }
                }
            });
            horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            RecyclerView frameOverlayRecyclerView = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
            frameOverlayRecyclerView.setLayoutManager(horizontalLayoutManager);
            frameOverlayRecyclerView.setAdapter(overlayAdapter);
            SeekBar overlaySeekBar = (SeekBar) findViewById(R.id.skb_frame_overlay_transparent);
            ImageUtils.styleSeekBar(this, overlaySeekBar);
            overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar paramAnonymousSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar paramAnonymousSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar paramAnonymousSeekBar) {
                    int i1 = paramAnonymousSeekBar.getProgress();
                    // Overlay opacity changes when the thumb is released, not while it moves.
                    getStickerHolder(FrameEditorActivity.this).setOverlayOpacity(i1);
                }
            });
        } else {
            horizontalLayoutManager = null;
        }
        this.addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager frameOverlayLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ImageView noneImageView = (ImageView) findViewById(R.id.imvNone);
        this.pipContainer = findViewById(R.id.watermarkView);
        RecyclerView watermarkRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        watermarkRecyclerView.setLayoutManager(frameOverlayLayoutManager);
        // The watermark list opens with entry 0 selected, and without download or lock badges.
        this.watermarkItems = WatermarkRepository.load(hostActivity);
        WatermarkAdapter frameOverlayAdapter = new WatermarkAdapter(this.watermarkItems, this, R.layout.item_watermark);
        frameOverlayAdapter.setSingleSelect(true);
        frameOverlayAdapter.setShowDownload(false);
        frameOverlayAdapter.setShowLocked(false);
        frameOverlayAdapter.setSelectedPosition(0);
        frameOverlayAdapter.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onItemClick(StickerItem paramAnonymousItem, int paramAnonymousInt) {
                // The tap selects the entry and hides the effects fragment before the watermark
                // redraws.
                frameOverlayAdapter.setSelectedPosition(paramAnonymousInt);
                FrameEditorActivity.getImageEffects(FrameEditorActivity.this).setShowing(false);
                // The watermark shows the picked entry.
                getBlurOverlay(FrameEditorActivity.this).refresh();
            }
        });
        watermarkRecyclerView.setAdapter(frameOverlayAdapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // initWatermark builds the watermark overlay, so it runs after blurContainer is found and
        // the canvas exists.
        initWatermark();
        noneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                FrameEditorActivity.this.onClearStrokeClick(frameOverlayAdapter, paramAnonymousView);
            }
        });

        LinearLayoutManager frameListLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.cartoonFilterBar = (SeekBar) findViewById(R.id.cartoon_filter_transparent);
        LinearLayout cartoonSeekBarView = (LinearLayout) findViewById(R.id.cartoon_seek_bar_view);
        RecyclerView cartoonRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_cartoon);
        cartoonRecyclerView.setLayoutManager(frameListLayoutManager);
        cartoonRecyclerView.setHasFixedSize(true);
        // The cartoon list starts empty and is filled from a new thread. setItems runs on that
        // thread, while notifyDataSetChanged is posted to the main thread.
        List cartoonItems = new ArrayList<>();
        ArrayList cartoonFilters = CartoonRepository.loadFilters();
        CartoonAdapter cartoonAdapter = new CartoonAdapter(cartoonItems, this, R.layout.item_cartoon);
        new Thread(new Runnable() {
            @Override
            public void run() {
                cartoonItems.addAll(CartoonRepository.loadItems(FrameEditorActivity.this.hostActivity));
                cartoonAdapter.setItems(cartoonItems);
                runOnUiThread(cartoonAdapter::notifyDataSetChanged);
            }
        }).start();
        cartoonAdapter.setSingleSelect(false);
        cartoonAdapter.setShowDownload(false);
        cartoonAdapter.setShowLocked(false);
        cartoonAdapter.setSelectedPosition(0);
        cartoonAdapter.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onItemClick(StickerItem paramAnonymousItem, int paramAnonymousInt) {
                // Item 0 cancels a running cartoon task and shows the unfiltered photo again, but
                // only when both a task and a photo exist.
                if (paramAnonymousInt == 0) {
                    // the first item turns the cartoon effect off
                    cartoonSeekBarView.setVisibility(View.GONE);
                    cartoonAdapter.setSelectedPosition(paramAnonymousInt);
                    if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) != null) {
                        FrameEditorActivity activity1 = FrameEditorActivity.this;
                        if (activity1.originalBitmap2 != null) {
                            FrameEditorActivity.getCartoonTask(activity1).cancel(true);
                            FrameEditorActivity activity2 = FrameEditorActivity.this;
                            activity2.previewBitmap = activity2.originalBitmap2;
                            activity2.canvasView.invalidate();
                        }
                    }
                } else {
                    // Other items set the bar's range for that filter, slide the bar in if it is
                    // hidden, and start it at a third of the range. A maximum of 90 starts at 30,
                    // which the listener turns into level 3.
                    applySeekBarMax(FrameEditorActivity.this.cartoonFilterBar, paramAnonymousInt);
                    if (FrameEditorActivity.this.originalBitmap2 != null) {
                        if (cartoonSeekBarView.getVisibility() == View.GONE)
                            cartoonSeekBarView.animate().translationY(0.0f).alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator paramAnonymous2Animator) {
                                    super.onAnimationEnd(paramAnonymous2Animator);
                                    cartoonSeekBarView.setVisibility(View.VISIBLE);
                                }
                            });
                        cartoonAdapter.setSelectedPosition(paramAnonymousInt);
                    }
                    // getMax() / 3 is integer division: a maximum of 28 gives 9 and a maximum of
                    // 50 gives 16.
                    int i1 = FrameEditorActivity.this.cartoonFilterBar.getMax() / 3;
                    FrameEditorActivity.this.cartoonFilterBar.setProgress(i1);
                    // nudge the bar so the change listener fires when the level did not change
                    if (FrameEditorActivity.getCartoonProgress(FrameEditorActivity.this) == i1)
                        FrameEditorActivity.this.cartoonFilterBar.setProgress(i1 + 1);
                    FrameEditorActivity.setCartoonProgress(FrameEditorActivity.this, i1);
                }
            }

            // Bar maximum by cartoon item position. Positions not listed, such as 0 or anything
            // above 20, keep the current maximum. The listeners use progress / 10, so a maximum of
            // 300 gives levels 0 to 30 and 28 gives 0 to 2.
            public final void applySeekBarMax(SeekBar paramAnonymousSeekBar, int paramAnonymousInt) {
                switch (paramAnonymousInt) {
                    default:
                        return;
                    case 2:
                    case 3:
                    case 11:
                        paramAnonymousSeekBar.setMax(90);
                        return;
                    case 1:
                        paramAnonymousSeekBar.setMax(80);
                        return;
                    case 7:
                        paramAnonymousSeekBar.setMax(28);
                        return;
                    case 13:
                        paramAnonymousSeekBar.setMax(50);
                        return;
                    case 4:
                    case 15:
                        paramAnonymousSeekBar.setMax(300);
                        return;
                    case 5:
                    case 6:
                        paramAnonymousSeekBar.setMax(200);
                        return;
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        paramAnonymousSeekBar.setMax(100);
                }
            }
        });

        cartoonRecyclerView.setAdapter(cartoonAdapter);
        cartoonRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.cartoonFilterBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar paramAnonymousSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean) {
                // The level is progress / 10, so 37 gives 3. Only programmatic changes (fromUser
                // false) start a task here, such as setProgress after a list tap; drags start one
                // on release. A running task is cancelled before its replacement is stored. If
                // starting fails, the old task is cancelled and cleaned up.
                int level = paramAnonymousSeekBar.getProgress() / 10;
                if (!paramAnonymousBoolean) {
                    if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) == null) {
                        FrameEditorActivity.setCartoonTask(FrameEditorActivity.this,
                                new ApplyFilterTask((EffectParameter) cartoonFilters.get(cartoonAdapter.getSelectedPosition())).execute(level));
                    } else {
                        try {
                            FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cancel(true);
                            FrameEditorActivity.setCartoonTask(FrameEditorActivity.this,
                                    new ApplyFilterTask((EffectParameter) cartoonFilters.get(cartoonAdapter.getSelectedPosition())).execute(level));
                        } catch (Exception exc1) {
                            FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cancel(true);
                            FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cleanUp();
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar paramAnonymousSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar paramAnonymousSeekBar) {
                // On release, any running task is cancelled and a new one starts at the released
                // level.
                int level = paramAnonymousSeekBar.getProgress() / 10;
                FrameEditorActivity activity1;
                ImageProcessor<Object, Object, Object> filterTask;
                if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) == null) {
                    activity1 = FrameEditorActivity.this;
                    filterTask = new ApplyFilterTask((EffectParameter) cartoonFilters.get(cartoonAdapter.getSelectedPosition())).execute(level);
                } else {
                    FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cancel(true);
                    activity1 = FrameEditorActivity.this;
                    filterTask = new ApplyFilterTask((EffectParameter) cartoonFilters.get(cartoonAdapter.getSelectedPosition())).execute(level);
                }
                FrameEditorActivity.setCartoonTask(activity1, filterTask);
            }
        });
        FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopLayoutParams = shopContainer.getLayoutParams();
        // The shop panel's height comes from ScreenMetrics, and its width is -1, MATCH_PARENT.
        shopLayoutParams.height = ScreenMetrics.getPanelHeight();
        shopLayoutParams.width = -1;
        shopContainer.setLayoutParams(shopLayoutParams);
        this.viewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.toolScroller = (HorizontalScrollView) findViewById(R.id.pip_footer);
        // Reads the footer's height after its first layout, then removes the listener so this runs
        // once. updateMatrices reads the value through getHeaderHeight to keep the canvas above
        // the footer.
        this.toolScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameEditorActivity.getToolScroller(FrameEditorActivity.this).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setFooterHeight(activity, FrameEditorActivity.getToolScroller(activity).getHeight());
            }
        });
        this.toolScroller.bringToFront();
        FrameLayout headerView = (FrameLayout) findViewById(R.id.pip_header);
        headerView.bringToFront();
        ThemeColors headerColors = MainActivity.appBarColors;
        headerView.setBackground(headerColors.getHeaderBackground());
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.decorContainerId).bringToFront();
        this.textStickerManager = new TextStickerManager();
        this.frameLayerHelper = new StickerManager();
        // After a process restore, both managers rebuild their stickers into the container found
        // above.
        if (paramBundle != null) {
            if (this.textStickerManager != null)
                this.textStickerManager.restore(this.hostActivity, this.stickerContainer, this.decorContainerId);
            if (this.frameLayerHelper != null)
                this.frameLayerHelper.restore(this.hostActivity, this.stickerContainer);
        }
        this.frameTransparentLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        this.frameTransparentText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foregroundSeekBar = (SeekBar) findViewById(R.id.skb_pip_foreground);
        foregroundSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, foregroundSeekBar);
        SeekBar backgroundSeekBar = (SeekBar) findViewById(R.id.skb_pip_background);
        backgroundSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, backgroundSeekBar);
        SeekBar blurSeekBar = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        ImageUtils.styleSeekBar(this, blurSeekBar);
        this.blurTextView = (TextView) findViewById(R.id.pip_blur_text_view);
        TextView headerTextView = (TextView) findViewById(R.id.textView_header);
        headerTextView.setTextColor(headerColors.getForegroundColor());
        headerTextView.setTypeface(Typeface.createFromAsset(this.appContext.getAssets(), "fonts/PoppinsMedium.ttf"));
        headerTextView.setText(headerColors.getTitleText());
        effectSource = new ImageOptions();
        showShopFragment();
        showFullFragment();
        // The OpenTab and selectedSticker extras choose what opens first, and a non-empty
        // selectedSticker takes precedence.
        int tabDefault = brushBundle.getInt("OpenTab", -1);
        str = brushBundle.getString("selectedSticker", null);
        if ((str != null) && (!str.equals(""))) {
            // The default overlay opens panel 0 and, with a valid selectedStickerPos, applies that
            // overlay, selects it and scrolls the list to it.
            if (str.equals("_default_overlay")) {
                switchToolPanel(0);
                if (overlayAdapter != null) {
                    tabDefault = brushBundle.getInt("selectedStickerPos", -1);
                    if ((tabDefault >= 0) && (overlayItems != null) && (overlayItems.size() > tabDefault)) {
                        StickerItem overlayItem = overlayItems.get(tabDefault);
                        filterFragment.setOverlay(true, overlayItem.source);
                        filterFragment.applyOverlay();
                        overlayAdapter.setSelectedPosition(tabDefault);
                        if (horizontalLayoutManager != null)
                            horizontalLayoutManager.scrollToPosition(tabDefault);
                    }
                }
            } else {
                showStickerPanel();
            }
        } else if (tabDefault == 1) {
            findViewById(R.id.button_pip_motion).setVisibility(View.VISIBLE);
            showMotionPanel();
        } else if (tabDefault == 2) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (tabDefault == 3) {
            applyBlurEffect();
        } else if (tabDefault == 5) {
            hideToolPanelAndReset();
        } else {
            // With neither extra, selectedFrameType decides. 0 frames the photo with
            // selectedFrameRes and adds temp.png as a sticker. -2 opens no panel and shows the
            // transparent label. 2 opens the PIP panel. Any other value removes the frame and
            // opens the PIP panel.
            int selectedFrameType = brushBundle.getInt("selectedFrameType", -1);
            brushBundle.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                selectFrame(brushBundle.getInt("selectedFrameRes", 0));
                showPipPanel();
                // Inside the type-0 branch only the second test can hold, so pendingFrameIndex
                // becomes -2.
                if (selectedFrameType == 1)
                    pendingFrameIndex = -1;
                else if (selectedFrameType == 0)
                    pendingFrameIndex = -2;
                try (FileInputStream frameInput = openFileInput("temp.png")) {
                    Bitmap frameBitmap = BitmapFactory.decodeStream(frameInput);
                    StickerItem frameItem = new StickerItem();
                    frameItem.setBitmap(frameBitmap);
                    frameItem.setType(3);
                    addSticker(frameItem, 0);
                    currentSticker.refresh();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (selectedFrameType != 2) {
                if (selectedFrameType == -2) {
                    switchToolPanel(8);
                    setTransparentLabel(true);
                } else {
                    selectFrame(0);
                    showPipPanel();
                }
            } else {
                showPipPanel();
            }
        }
        if (brushBundle.getInt("ShowButton", -1) == 1)
            findViewById(R.id.button_pip_brushes).setVisibility(View.VISIBLE);
        if (OverlayRepository.selectedOverlay == null)
            setTransparentLabel(true);
        if (AppPrefs.isFirstRun(this)) {
            // scroll the footer forward and back again to show that it holds more tools
            LinearLayout innerContainer = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            boolean hasOverlays = bool;
            toolScroller.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls by the width of the first footer child, or of the second when there
                    // are no overlays. At 1.5 s, fullScroll(17), which is View.FOCUS_LEFT, goes
                    // back to the start.
                    FrameEditorActivity.getToolScroller(FrameEditorActivity.this)
                            .scrollTo(innerContainer.getChildAt(!hasOverlays ? 1 : 0).getMeasuredWidth(), 0);
                }
            }, 500L);
            toolScroller.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameEditorActivity.getToolScroller(FrameEditorActivity.this).fullScroll(17);
                }
            }, 1500L);
        }
        this.hasStickerView();
        // These calls run last, so they override the earlier visibility calls for the same
        // buttons: blur, PIP, dispersion, motion, brushes and button_pip end hidden, and cartoon
        // and glitch end visible.
        findViewById(R.id.button_pip_blur).setVisibility(8);
        findViewById(R.id.button_pip_pip).setVisibility(8);
        findViewById(R.id.button_pip_dispersion).setVisibility(8);
        findViewById(R.id.button_pip_motion).setVisibility(8);
        findViewById(R.id.button_pip_cartoon).setVisibility(0);
        findViewById(R.id.button_pip_brushes).setVisibility(8);
        findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
        findViewById(R.id.button_pip).setVisibility(8);
    }

    /**
     * Recycles the source, frame, photo and colour-filter bitmaps that are set, then calls
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.sourceBitmap = null;
        Bitmap bitmap2 = this.foregroundBitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
        }
        this.foregroundBitmap = null;
        Bitmap bitmap3 = this.originalBitmap2;
        if (bitmap3 != null) {
            bitmap3.recycle();
        }
        this.originalBitmap2 = null;
        Bitmap bitmap4 = this.cachedBitmap;
        if (bitmap4 != null) {
            bitmap4.recycle();
        }
        super.onDestroy();
    }

    /**
     * Routes the sticker option bar and its sub-panels. Each option hides the bar and opens its
     * panel, filled from the selected sticker, and each done button reverses that. The eraser and
     * skew options open sessions that finishPipEdit and finishStickerEdit close.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_sticker_skew:
                startStickerEdit();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.bottomBar2.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.VISIBLE);
                focalHorizontalSeekBar.setProgress(this.selectedSticker.getFocalZoomHorizontal());
                focalVerticalSeekBar.setProgress(this.selectedSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                this.filterPanel.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                return;
            case R.id.btn_blur_sticker_done:
                hideBlurPanel();
                return;
            case R.id.btn_sticker_motion_blur:
                this.bottomBar2.setVisibility(View.GONE);
                this.effectPanel.setVisibility(View.VISIBLE);
                this.motionDistanceSeekBar.setProgress((int) (this.selectedSticker.getMotionBlurDistance() * 1.0f));
                this.motionDistanceSeekBar.setMax(100);
                this.motionAngleSeekBar.setProgress((int) (this.selectedSticker.getMotionBlurAngle() * 1.0f));
                this.motionAngleSeekBar.setMax(100);
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.bottomBar2.setVisibility(View.VISIBLE);
                this.effectPanel.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_eraser:
                startPipEdit();
                return;
            case R.id.btn_eraser_undo:
                // Undo and redo reach the open eraser; its listener enables these buttons only
                // while a step exists.
                this.eraserView.undo();
                return;
            case R.id.btn_eraser_redo:
                this.eraserView.redo();
                return;
            case R.id.btn_sticker_transparent:
                showBlendPanel();
                return;
            case R.id.btn_transparent_sticker_done:
                hideBlendPanel();
                return;
            case R.id.btn_eraser_sticker_done:
                finishPipEdit(true);
                return;
            case R.id.btn_frame_hair_color:
                showEraserPanel();
                return;
            case R.id.btn_frame_hair_color_back:
                hideEraserPanel();
                return;
            case R.id.apply_skew:
                finishStickerEdit(true);
                return;
            case R.id.resetSkew:
                this.pipStickerView.reset();
                return;
            default:
                return;
        }
    }

    /**
     * Runs after onCreate on a restore. It recreates any missing manager or container and lets the
     * text sticker manager rebuild from the saved bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textStickerManager == null) {
            this.textStickerManager = new TextStickerManager();
        }
        if (frameLayerHelper == null) {
            frameLayerHelper = new StickerManager();
        }
        if (stickerContainer == null) {
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (blurContainer == null) {
            blurContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            blurContainer.bringToFront();
        }
        TextStickerManager textStickerManager = this.textStickerManager;
        if (textStickerManager != null) {
            textStickerManager.restoreState(this.hostActivity, savedInstanceState, this.stickerContainer, this.decorContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Text stickers are written into outState before super saves the rest.
        TextStickerManager textStickerManager = this.textStickerManager;
        if (textStickerManager != null) {
            textStickerManager.saveState(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cartoon filter task that is still set is cancelled when the screen stops.
        if (this.filterHelper != null) {
            this.filterHelper.cancel(true);
        }
    }

    /**
     * Eraser toolbar: back, erase (mode 2), redraw (mode 3) and zoom (mode 4).
     */
    public final void setToolButtonListeners() {

        backEraserButton.setOnClickListener(v -> onBackButtonClicked(v));

        brushButton.setOnClickListener(v -> onEraserModeClick(v));

        blurButton.setOnClickListener(v -> onRestoreModeClick(v));

        textureButton.setOnClickListener(v -> onBlurModeClick(v));
    }

    /**
     * Tap handler for the pattern list, read in two modes. In the cut folder list, position 0 is
     * the Gallery entry and opens a photo picker; any other position opens folder
     * cutAssetNames[position - 1]. In a folder list, the tapped asset becomes the photo and the
     * frame is removed.
     */
    public final void selectPattern(OverlayPattern overlayPattern, int position) {
        if (this.cutEditing) {
            if (position == 0) {
                this.galleryPicker = new GalleryPicker(this);
                this.galleryPicker.setListener(new GalleryPicker.GalleryListener() {

                    @Override
                    public void onImagePicked() {
                        FrameEditorActivity.getPatternAdapter(FrameEditorActivity.this).setSelectedPosition(0);
                        // The picked file is decoded and resized to maxSize, then becomes both the
                        // photo and its preview.
                        Bitmap bitmap = ImageUtils.resizeBitmap(BitmapFactory.decodeFile(FrameEditorActivity.getGalleryPicker(FrameEditorActivity.this).filePath), FrameEditorActivity.getCanvasSize(FrameEditorActivity.this));
                        FrameEditorActivity.this.originalBitmap2 = bitmap;
                        FrameEditorActivity.this.previewBitmap = bitmap;
                        // Overlays picked from now on lie over the picked photo.
                        getStickerHolder(FrameEditorActivity.this).setBitmap(bitmap);
                        // Index -1 with null bitmaps turns the frame off and refits the canvas to
                        // the new photo.
                        FrameEditorActivity.accessUpdateBitmaps(FrameEditorActivity.this, -1, null, null);
                        FrameEditorActivity.accessToggleTools(FrameEditorActivity.this, true);
                    }

                    @Override
                    public void onLoadingStarted() {
                        FrameEditorActivity.getEditorPanel(FrameEditorActivity.this).showLoading();
                    }

                    @Override
                    public void onLoadingFinished() {
                        FrameEditorActivity.getEditorPanel(FrameEditorActivity.this).hideLoading();
                    }
                });
                this.pickImage(1);
            } else {
                this.cutEditing = false;
                this.showPatterns(this.loadCutStickers(this.cutAssetNames[position - 1]), false);
            }
        } else {
            // The asset becomes both the photo and the preview; setFrameBitmaps with null bitmaps
            // then turns any frame off and refits.
            this.previewBitmap = this.originalBitmap2 = this.loadAssetBitmap(overlayPattern.getAssetPath());
            this.brushPanel.setSelectedPosition(position);
            this.setFrameBitmaps(position, null, null);
            this.setTransparentLabel(true);
        }
    }

    /**
     * The size and hardness bars drive the eraser only while one is open. Size updates the text,
     * the preview circle and the stored sizeEraserSticker value; hardness updates hardnessEraser
     * the same way. Touching a bar shows the circle with the eraser's current values, and
     * releasing it hides the circle.
     */
    public final void bindSizeHardnessSeekBars() {

        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // Same mapping as applyEraserSettings, but from the selected sticker's bitmap
                    // width: width 400 and progress 25 give 80 * 25 / 100 = 20 pixels.
                    eraser.setSizeEraser((int) activity.interpolate(progress, 0.0f, FrameEditorActivity.getFrameView(activity).bitmap.getWidth() / 5));
                    FrameEditorActivity.getSeekTextView(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }


        });
        this.hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    FrameEditorActivity.getHardnessCountText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }


        });
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * Re-adds the parked text stickers in their earlier order. They must have no parent by then,
     * which BlurBitmapTask ensures by clearing the container first.
     */
    public final void addStickerViews() {
        for (int i = 0; i < this.stickerViews.size(); ++i) {
            this.stickerContainer.addView(this.stickerViews.get(i));
        }
    }

    /**
     * Reloads the effects fragment with the current photo and options, then shows it.
     */
    public void applyStickerEdit() {
        this.currentFragment.reload(this.originalBitmap2, this.effectSource);
        this.updateEffectFragment(true);
    }

    /**
     * Opens the blur fragment in blur_fragment_container. A new fragment gets blurListener, the
     * given bitmap and an optional mask.
     */
    public void showBlurFragment(String type, Bitmap bitmap, Bitmap maskBitmap) {
        ((FrameLayout) this.findViewById(R.id.blur_fragment_container)).bringToFront();
        this.blurFragment2 = (BlurFragment) this.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (this.blurFragment2 == null) {
            this.blurFragment2 = BlurFragment.newInstance(type);
            this.blurFragment2.setListener(this.blurListener);
            // For the sticker eraser, the blurListener set just above is replaced with a
            // sticker-specific listener.
            if (type.equalsIgnoreCase("eraser_sticker")) {
                // The eraser_sticker type also gets the selected sticker and the canvas offsets.
                this.blurFragment2.setSticker(this.selectedSticker);
                this.blurFragment2.setOffset(this.canvasView.getOffsetX(), this.canvasView.getOffsetY());
                this.blurFragment2.setListener(new BlurFragment.ToolListener() {


                    @Override
                    public void onApply(Bitmap bitmap) {
                        // The sticker variant puts the result on the selected sticker instead of
                        // the photo, then drops the fragment's bitmap and removes it.
                        FrameEditorActivity.setSaveReady(FrameEditorActivity.this, false);
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getMotionController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onCancel() {
                        FrameEditorActivity.getMotionController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                    }
                });
            }
            if (maskBitmap != null) {
                this.blurFragment2.setMaskBitmap(maskBitmap);
            }
            this.blurFragment2.setBitmap(bitmap);
            this.getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, this.blurFragment2, "blur_fragment").commitAllowingStateLoss();
        } else {
            // On reuse, the type, bitmap and maskBitmap arguments are ignored. The listener always
            // goes back to blurListener, even after an eraser_sticker session.
            this.blurFragment2.setListener(this.blurListener);
            // Orientations 0 and 2 use the preview bitmap, others the original one
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.blurFragment2.setBitmap(this.previewBitmap);
                } else {
                    this.blurFragment2.setBitmap(this.originalBitmap2);
                }
            } else {
                this.blurFragment2.setBitmap(this.originalBitmap2);
            }
        }
    }

    /**
     * Opens an image picker; the result is delivered to onActivityResult.
     * @param requestCode request code for the picked image
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, this.getString(R.string.save_image_lib_no_gallery), 0).show();
        }
    }

    /**
     * Brushes fragment in pip_brushes_fragment_container under brushes_fragment. New and reused
     * fragments both get blurCallback2 and the photo or its preview.
     */
    public final void showBrushesFragment() {
        ((FrameLayout) this.findViewById(R.id.pip_brushes_fragment_container)).bringToFront();
        this.brushesFragment = (BrushesFragment) this.getSupportFragmentManager().findFragmentByTag("brushes_fragment");
        if (this.brushesFragment == null) {
            this.brushesFragment = BrushesFragment.newInstance();
            this.brushesFragment.setListener(this.blurCallback2);
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.brushesFragment.setBitmap(this.previewBitmap);
                } else {
                    this.brushesFragment.setBitmap(this.originalBitmap2);
                }
            } else {
                this.brushesFragment.setBitmap(this.originalBitmap2);
            }
            this.getSupportFragmentManager().beginTransaction().add(R.id.pip_brushes_fragment_container, this.brushesFragment, "brushes_fragment").commitAllowingStateLoss();
        } else {
            this.brushesFragment.setListener(this.blurCallback2);
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.brushesFragment.setBitmap(this.previewBitmap);
                } else {
                    this.brushesFragment.setBitmap(this.originalBitmap2);
                }
            } else {
                this.brushesFragment.setBitmap(this.originalBitmap2);
            }
        }
    }

    /**
     * Ends a sticker session: the footer comes back, the stickers are optionally baked through
     * BlurBitmapTask, and the Editor header returns. The bake finishes on the main thread after
     * this method returns.
     */
    public final void finishEdit(boolean applyChanges) {
        this.animateDecorationLine();
        if (applyChanges) {
            new BlurBitmapTask().execute(new Void[0]);
        }
        this.showEditorHeader();
    }

    /**
     * Crop fragment in crop_fragment_container under crop_fragment, with blurCallback as its
     * listener and the photo or its preview as its bitmap.
     */
    public void showCropFragment() {
        ((FrameLayout) this.findViewById(R.id.crop_fragment_container)).bringToFront();
        this.cropFragment = (CropFragment) this.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setListener(this.blurCallback);
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.cropFragment.setBitmap(this.previewBitmap);
                } else {
                    this.cropFragment.setBitmap(this.originalBitmap2);
                }
            } else {
                this.cropFragment.setBitmap(this.originalBitmap2);
            }
            this.cropFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, this.cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            this.cropFragment.setListener(this.blurCallback);
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.cropFragment.setBitmap(this.previewBitmap);
                } else {
                    this.cropFragment.setBitmap(this.originalBitmap2);
                }
            } else {
                this.cropFragment.setBitmap(this.originalBitmap2);
            }
        }
    }

    /**
     * Builds the pattern adapter for list and puts it in the pattern recycler. includeNone inserts
     * a Gallery entry at position 0 of the caller's list, shifting the others by one, which
     * selectPattern undoes with position - 1. The fall-down layout animation plays only for folder
     * lists.
     */
    public final void showPatterns(List<OverlayPattern> list, boolean includeNone) {
        this.bottomBar = (LinearLayout) this.findViewById(R.id.pattern_container);
        if (includeNone) {
            list.add(0, new OverlayPattern(R.drawable.no_pattern));
            // The entry's word: in the cut list it opens the gallery.
            list.get(0).style = "Gallery";
        }


        this.brushPanel = new PatternAdapter(list, this, R.layout.item_overlay_pattern);
        this.brushPanel.setShowProgress(false);
        this.brushPanel.setHighlightSelected(true);
        this.brushPanel.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onPatternClick(OverlayPattern overlayPattern, int position) {
                FrameEditorActivity.accessSelectPattern(FrameEditorActivity.this, overlayPattern, position);
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        final LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        this.toolRecycler = (RecyclerView) this.findViewById(R.id.recyclerView_pattern);
        this.toolRecycler.setLayoutManager(linearLayoutManager);
        if (!this.cutEditing) {
            this.toolRecycler.setLayoutAnimation(layoutAnimationController);
        }
        this.toolRecycler.setAdapter(this.brushPanel);
        this.toolRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * A new dispersion fragment starts from originalBitmap2. A reused one follows the usual
     * preview rule and is shown again if it was hidden.
     */
    public final void showDispersionFragment() {
        ((FrameLayout) findViewById(R.id.pip_dispersion_fragment_container)).bringToFront();
        adjustHelper = (AdjustHelper) this.getSupportFragmentManager().findFragmentByTag("dispersion_fragment");
        if (adjustHelper == null) {
            adjustHelper = new AdjustHelper();
            adjustHelper.setListener(adjustListener);
            adjustHelper.setBitmap(originalBitmap2);
            adjustHelper.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.pip_dispersion_fragment_container, adjustHelper, "dispersion_fragment").commitAllowingStateLoss();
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
            if (adjustHelper.isHidden()) {
                this.getSupportFragmentManager().beginTransaction().show(adjustHelper).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Linear map of a 0 to 100 progress onto start..end: interpolate(50, 0, 200) is 100. Progress
     * above 100 goes past end.
     */
    public float interpolate(int progress, float start, float end) {
        return start + (end - start) * progress / 100.0f;
    }

    /**
     * HairColorTool under effect_blur_fragment in motion_fragment_container, with effectCallback.
     * It is stored in the field named blurFragment.
     */
    public final void showEffectBlurFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blurFragment = (HairColorTool) this.getSupportFragmentManager().findFragmentByTag("effect_blur_fragment");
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
            blurFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, blurFragment, "effect_blur_fragment").commitAllowingStateLoss();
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
     * Removes every image StickerView; text stickers stay. The views are gathered first, so
     * removing them does not shift the indexes being read.
     */
    public final void removeEditorViews() {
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

    /**
     * Created once, in preview mode on the photo. Its filter changes and applies both become
     * previewBitmap and redraw the canvas. It is not added to the fragment manager here.
     */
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

    /**
     * Sets every Button label in the footer to black. It runs at the end of switchToolPanel, after
     * updateToolSelection.
     */
    public void tintFooterButtons() {
        LinearLayout footerInner = findViewById(R.id.square_footer_inner_container);
        for (int i = 0; i < footerInner.getChildCount(); i++) {
            View child = footerInner.getChildAt(i);
            if (child instanceof Button btn) {
                btn.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Attaches the effects fragment once, hidden, under FULL_FRAGMENT; an existing one is reloaded
     * with the photo and options instead. Apply makes the result the photo and hides the fragment,
     * a mode pick is kept in pendingIndex, and cancel hides the fragment.
     */
    public void showFullFragment() {
        if (currentFragment == null) {
            currentFragment = (ImageEffects) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (currentFragment == null) {
                currentFragment = new ImageEffects();
                currentFragment.setArguments(getIntent().getExtras());
                currentFragment.setBitmap(originalBitmap2);
                // Commit failures here are swallowed.
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, currentFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                currentFragment.reload(originalBitmap2, effectSource);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }

            currentFragment.setListener(
                    new ImageEffects.EffectListener() {
                        @Override
                        public void onApply(Bitmap bitmap, ImageOptions options) {
                            FrameEditorActivity.applyBitmap(FrameEditorActivity.this, bitmap);
                            FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                                    .hide(FrameEditorActivity.getImageEffects(FrameEditorActivity.this)).commitAllowingStateLoss();
                            canvasView.postInvalidate();
                        }

                        @Override
                        public void onModeSelected(int mode) {
                            FrameEditorActivity.setPendingIndex(FrameEditorActivity.this, mode);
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
     * Picks the bitmap the watermark overlay is built on: the photo when no frame is shown,
     * otherwise the drawable of pattern frameIndex. With a frame index but no pattern adapter, it
     * returns without rebuilding.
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

    /**
     * Writes the canvas to a file in doInBackground, then finishes, shares or hands on the path
     * according to action. A progress dialog shows in the meantime.
     */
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
                // The action comes from the first argument; with no arguments it stays 0, which
                // matches none of the actions.
                action = (Integer) objArr[0];
            }
            // filePath is null when writing failed.
            String summaryText = CanvasView.exportImage(canvasView);
            filePath = summaryText;
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
            }
            if (action == actionFinish) {
                super.onPostExecute(obj);
                FrameEditorActivity.this.finish();
            } else if (action == actionShare) {
                try {
                    // The share intent names one app package. If that fails, the catch toasts and
                    // falls back to saveAndShareResult. Flag 1 is
                    // Intent.FLAG_GRANT_READ_URI_PERMISSION, set from API 24.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(1);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", ImageUtils.getShareUri(FrameEditorActivity.this, new File(filePath), false));
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    shareIntent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(shareIntent);
                } catch (Exception e2) {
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

    /**
     * Bakes the stickers. renderBitmap draws the photo and stickers on a worker thread. On the
     * main thread the container is cleared, the selection dropped, parked text stickers come back,
     * and the render becomes the photo.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Bitmap blurBitmap) {
            super.onPostExecute(blurBitmap);
            // Stickers and the selection are cleared before the rendered bitmap replaces the
            // working one.
            // Every sticker view is detached here. addStickerViews re-adds them later, and adding
            // a view that still has a parent throws IllegalStateException.
            stickerContainer.removeAllViews();
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                restorePanel(FrameEditorActivity.this);
            }
            canvasView.setBlurEraserBitmap(blurBitmap);
        }
    }

    /**
     * Applies one cartoon filter at a level. The filter is held through a weak reference, and
     * applyEffect maps the level onto gpuImage. onProgressUpdate stores the filtered bitmap in
     * previewBitmap, and onPostExecute redraws.
     */
    public class ApplyFilterTask extends ImageProcessor<Object, Object, Object> {

        public final WeakReference<EffectParameter> targetRef;

        public int level;

        public ApplyFilterTask(EffectParameter blurTarget) {
            targetRef = new WeakReference<>(blurTarget);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A task already cancelled before it starts goes straight to onCancelled.
            if (isCancelled()) {
                onCancelled();
            }
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                level = (Integer) objArr[0];
            } else {
                level = 0;
            }

            if (isCancelled()) {
                return null;
            }
            EffectParameter blurTarget = targetRef.get();
            if (blurTarget == null) {
                return null;
            }
            accessApplyEffect(FrameEditorActivity.this, blurTarget, level, false);
            // The preview is fetched in onProgressUpdate after accessApplyEffect rather than in this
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
            previewBitmap = getGpuImage(FrameEditorActivity.this).getBitmapWithFilterApplied();
        }
    }

    /**
     * Draws the photo, frame and guides, and turns touches into changes of imageMatrix. Layout
     * values such as fitScale, offsetX, offsetY, frameWidth, frameHeight and availableHeight come
     * from updateMatrices, and saveToFile and renderBitmap redo them at output size. The
     * constructor reads originalBitmap2, so a photo must exist first.
     */
    public class CanvasView extends View {
        /**
         * One-finger scrolls pan the photo without a frame, or in eraser mode.
         */
        public class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
            public DragGestureListener() {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // distanceX and distanceY are previous minus current position, so they are negated to move
                // the image with the finger.
                // In a frame, outside eraser mode, onTouchEvent moves the image itself, and only from
                // inside the mask.
                if (isInFrameMode(FrameEditorActivity.this) && !isEraserMode(FrameEditorActivity.this)) {
                    return false;
                }
                // refreshImageRects also remaps the stickers to the moved photo.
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

        /**
         * Screen height left for the photo after padding, header and footer; fitsHeight compares
         * against it.
         */
        public float availableHeight;
        /**
         * Scale that fits the unframed photo to the canvas, from updateMatrices.
         */
        public float stickerScale;
        public float bitmapX;
        public float bitmapY;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * Top-left corner of the fitted frame or photo on screen. Saving subtracts these values so
         * that the output starts at the image edge.
         */
        public float offsetX;
        public float offsetY;
        public float startX;
        public float startY;
        public float oldDist;
        /**
         * Requested output size passed to ImageUtils.getTargetSize when saving or rendering.
         */
        public int maxDimension = 1280;
        public RectF displayRect = new RectF();
        public RectF imageBounds = new RectF();
        public int activePointerId = -1;
        public RectF warpRect = new RectF();
        public float minScale = 0.05f;
        /**
         * Draws the frame, or the photo when there is no frame. Its alpha comes from the
         * foreground bar and maskAlpha.
         */
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * SRC_IN paint, set in the constructor, for the photo inside the frame layer.
         */
        public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint2 = new float[2];
        public RectF layerRect = new RectF();
        /**
         * True when the current touch began outside the mask rectangle; MOVE events are then not
         * handled.
         */
        public boolean snapEnabled = true;
        public float[] matrixValues = new float[9];
        /**
         * Draws the mask. Its alpha comes from the background bar.
         */
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoints = new float[2];
        public PointF centerPoint = new PointF();
        public Path transformedPathA = new Path();
        public Path transformedPathB = new Path();
        /**
         * Shows the dashed crosshair while a turn is near a right angle; finger up or cancel
         * clears it.
         */
        public boolean guidesVisible = false;
        public RectF cropRect = new RectF();
        /**
         * Detector angle at the last applied turn. A second finger lifting resets it to 0.
         */
        public float lastAngle = 0.0f;
        /**
         * Snap window in degrees for the rotation listener.
         */
        public float snapThreshold = 4.0f;
        public Matrix savedMatrix = new Matrix();
        public RotationGestureDetector.OnRotationListener rotationListener =
                new RotationGestureDetector.OnRotationListener() {

                    @Override
                    public void onRotation(RotationGestureDetector detector) {
                        // getRotationAngle rounds to whole degrees, so the equality tests can
                        // match exactly. Example: at 90 degrees with lastAngle 10, a detector
                        // angle of 12.5 differs by 2.5 and is held. At 14.5 the difference is 4.5,
                        // and the photo turns by 10 - 14.5 = -4.5 about its centre.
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

                        // The pivot is the photo's centre on screen, from getCenterOfImage.
                        PointF pivot = getCenterOfImage();
                        imageMatrix.postRotate(lastAngle - currentAngle, pivot.x, pivot.y);
                        lastAngle = currentAngle;
                        invalidate();
                    }
                };
        public Paint guidePaint = new Paint();
        /**
         * Set to 0 by updateMatrices.
         */
        public int touchMode = 0;
        public int pointerCount = 0;
        public float pinchCenterX = 0;
        public float pinchCenterY = 0;
        public Path pathA = new Path();
        public Path horizontalPath = new Path();
        /**
         * View width used to fit images by width; updateMatrices sets it again.
         */
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float bitmapWidth;
        public float bitmapHeight;
        public RotationGestureDetector rotationDetector;
        /**
         * The canvas area: updateViewBounds sets frameWidth to the view width and frameHeight to
         * the view height minus the footer. This field is the one used inside CanvasView.
         */
        public float frameHeight;
        public float frameWidth;
        /**
         * Scale that fits the frame, or the photo without a frame, into the canvas, from
         * updateMatrices.
         */
        public float fitScale;
        /**
         * The mask's rectangle on screen, set in frame mode by updateMatrices; a touch must start
         * inside it to drag the photo.
         */
        public RectF imageBounds2 = new RectF();
        /**
         * Sum of right-angle turns from the rotate buttons, in degrees. Mode 0 turns the selected
         * sticker back by it.
         */
        public int rotation = 0;
        /**
         * Radius of the current preview blur; setBlurBitmap skips the work when the radius is
         * unchanged.
         */
        public int blurLevel = 0;
        /**
         * Sets up the paints, layout, gesture detectors and crosshair. updateViewBounds builds the
         * crosshair before bitmapWidth and bitmapHeight are read, using zero sizes, so
         * buildCrossHair runs again at the end with the photo's size.
         */
        public CanvasView(Context context) {
            super(context);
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
            // The dash is 1/40 of the view width and the stroke a sixth of the dash: a width of
            // 1080 gives 27-pixel dashes and a 4.5-pixel stroke. A zero width falls back to 5 for
            // each.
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
         * The width of the photo (or frame) as the canvas draws it, centred offsetX from either
         * side: the watermark overlay spans it.
         */
        public static int getViewWidth(CanvasView view) {
            return (int) (view.frameWidth - 2 * view.offsetX);
        }

        /** Lays the photo and the frame out again after either changed. */
        public void refreshPreview() {
            updateMatrices();
        }

        /** Fits the photo to the view again, dropping the user's moves, zoom and turns. */
        public void resetCanvas() {
            updateMatrices();
            invalidate();
        }

        /** Drops what a gesture left on the canvas: the guides and the pinch centre. */
        public void clear() {
            guidesVisible = false;
            pinchCenterX = 0;
            pinchCenterY = 0;
            invalidate();
        }

        /**
         * displayRect becomes the photo's rectangle on screen and imageBounds its rectangle in
         * bitmap pixels, then the stickers follow the photo.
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

        /**
         * Shared by onDraw, saveToFile and renderBitmap, so saved output matches the screen. In
         * frame mode, a view-sized offscreen layer holds the mask, the photo is composited into
         * it, and the frame is drawn on top after the layer is merged; without a mask bitmap, no
         * photo is drawn in frame mode. Without a frame, the photo is drawn with bitmapPaint. The
         * guides come last when visible.
         */
        public final void drawImageLayers(Canvas canvas) {
            if (frameIndex != -1) {
                layerRect.set(0f, 0f, viewWidth, viewHeight);
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    int layer = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
                    // overlayPaint's alpha scales the mask, so the background bar fades the photo
                    // inside the frame.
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

            if (guidesVisible) {
                // The guide paths are in bitmap coordinates and follow the photo through
                // imageMatrix.
                pathA.transform(imageMatrix, transformedPathA);
                horizontalPath.transform(imageMatrix, transformedPathB);

                canvas.drawPath(transformedPathA, guidePaint);
                canvas.drawPath(transformedPathB, guidePaint);
            }
        }

        /**
         * Screen position of the photo's centre, the pivot for two-finger turns. It uses
         * bitmapWidth and bitmapHeight, which the tool setters and cropTo keep current. The same
         * PointF is returned on each call.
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
         * Screen centre of the frame mask, the pivot for pinch zoom outside eraser mode. It reads
         * originalBitmap, so a mask bitmap must be set. The same array is returned on each call.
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
         * Angle from the matrix's MSKEW_X and MSCALE_X entries through atan2, in degrees rounded
         * to a whole number; a matrix with no turn gives 0.
         */
        public float getRotationAngle(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            double angle = Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]);
            return (float) Math.round(Math.toDegrees(angle));
        }

        /**
         * Whether the bitmap, scaled to baseWidth, fits into availableHeight. Example: 1000 x 1500
         * at a base width of 1080 needs 1620 pixels; with 1500 available it does not fit, so
         * callers scale by height instead.
         */
        public boolean fitsHeight(Bitmap stickerBitmap) {
            float scaleFactor = baseWidth / (float) stickerBitmap.getWidth();
            return availableHeight >= (float) stickerBitmap.getHeight() * scaleFactor;
        }

        /**
         * Returns imageMatrix to the copy saveMatrix stored, then remaps the stickers and redraws.
         */
        public void resetMatrix() {
            imageMatrix.set(savedMatrix);
            updateImageRects();
            invalidate();
        }

        /**
         * Bakes a turn or flip into a new photo bitmap, then rebuilds the canvas view, whose
         * constructor reads the photo's size. The overlay holder gets the new photo, the image
         * options when a horizontal or vertical value is set, and then a fresh preview for
         * pendingIndex.
         */
        public void applyTransform(Matrix m) {
            Bitmap bitmap =
                    Bitmap.createBitmap(originalBitmap2, 0, 0, originalBitmap2.getWidth(), originalBitmap2.getHeight(), m, true);
            FrameEditorActivity.applyBitmap(FrameEditorActivity.this, bitmap);
            if (FrameEditorActivity.getStickerHolder(FrameEditorActivity.this) != null) {
                FrameEditorActivity.getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
                if (FrameEditorActivity.getImageOptions(FrameEditorActivity.this).horizontalValue != 0
                        || FrameEditorActivity.getImageOptions(FrameEditorActivity.this).verticalValue != 0) {
                    FrameEditorActivity.getStickerHolder(FrameEditorActivity.this)
                            .applyImageOptions(FrameEditorActivity.getImageOptions(FrameEditorActivity.this));
                }

                FrameEditorActivity.getStickerHolder(FrameEditorActivity.this)
                        .updatePreview(FrameEditorActivity.getPendingIndex(FrameEditorActivity.this),
                                FrameEditorActivity.getImageOptions(FrameEditorActivity.this));
            }

            // The new canvas goes in at index 0, so it stays below the container's other children,
            // and it takes maskAlpha onto bitmapPaint.
            editorContainer.removeView(canvasView);
            canvasView = new CanvasView(hostActivity);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            canvasView.bitmapPaint.setAlpha(FrameEditorActivity.getMaskAlpha(FrameEditorActivity.this));
            editorContainer.addView(canvasView, 0, params);
            FrameEditorActivity.accessRefreshCanvas(FrameEditorActivity.this);
        }

        // Renders the image, stickers and watermark at full size and writes them to external storage
        // (null when the file could not be written)
        public final String saveToFile() {
            // finalImgDim is the long side of the output. The on-screen size of the photo or frame
            // is scaled so its longer side matches it. Example: a photo drawn at 750 x 1500 with a
            // target of 3000 gets _fitScale 2 and a 1500 x 3000 bitmap. A zero output dimension
            // falls back to the on-screen size.
            int finalImgDim = ImageUtils.getTargetSize(FrameEditorActivity.this.appContext, maxDimension);
            FrameEditorActivity activity = FrameEditorActivity.this;
            float dx;
            float dy;
            float _fitScale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix drawMatrix;

            // Without a frame, the photo's screen layout is recomputed as in updateMatrices; with
            // a frame, offsetX and offsetY are reused and the frame's size sets the output.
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
            // Shifts the image's top-left corner to 0, then scales to output size, so screen
            // coordinates map straight onto the output bitmap.
            drawMatrix.reset();
            drawMatrix.postTranslate(-dx, -dy);
            drawMatrix.postScale(_fitScale, _fitScale);

            // Assign new matrix to canvas
            canvas.setMatrix(drawMatrix);

            // draw image
            drawImageLayers(canvas);
            canvas.save();
            // draw sticker
            for (int i = 0; i < FrameEditorActivity.this.stickerContainer.getChildCount(); i++) {
                Matrix stickerMatrix = new Matrix();
                View view = FrameEditorActivity.this.stickerContainer.getChildAt(i);
                if (view instanceof StickerView) {
                    StickerView stickerView = (StickerView) view;
                    StickerViewData stickerData = stickerView.getStickerData();
                    // Sticker matrices are in screen space, so the same shift and scale place
                    // them. A sticker at screen (600, 800) with dx 0, dy 460 and scale 2 lands at
                    // (1200, 680).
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
                    // An empty text matrix leaves identity, so only the shift and scale place that
                    // text.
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
            // restore returns the canvas to drawMatrix, so the watermark below is mapped like the
            // photo.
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
            // S_V2 is API 32. Up to it, the file goes under the external storage root; from 33 it
            // goes under the public Pictures folder. The name is the directory string plus the
            // current time in milliseconds.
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
            // Missing folders are created first. If the write still fails, the path becomes null
            // and the caller receives null.
            tempFile.getParentFile().mkdirs();
            try (OutputStream fout = new FileOutputStream(imagePath)) {
                if (isPng) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } else {
                    // JPEG at quality 90; PNG ignores the quality value.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                }
                fout.flush();
                fout.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imagePath = null;
            } catch (IOException e2) {
                e2.printStackTrace();
                imagePath = null;
            }
            // The output bitmap is recycled after writing, so only the path leaves this method.
            bitmap.recycle();
            return imagePath;
        }

        // main render function
        public Bitmap renderBitmap() {
            // Same layout and drawing as saveToFile, without the watermark or a file, and returns
            // the bitmap. BlurBitmapTask makes it the new photo, so after a bake the photo is at
            // output size, not screen size.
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

        /**
         * Crops the photo in bitmap pixels. Right and bottom are clamped to the bitmap, left and
         * top are not, and an empty or inverted rectangle changes nothing. Example: a 1000 x 800
         * photo cropped to (100, 50, 1200, 700) becomes 900 x 650. Sizes, crosshair and layout are
         * then rebuilt through setScaleMatrix(0).
         */
        public void cropTo(int cropRectLeft, int cropRectTop, int cropRectRight, int cropRectBottom) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            Bitmap tmpCropSrc = activity.originalBitmap2;

            if (cropRectRight > this.bitmapWidth) {
                cropRectRight = (int) this.bitmapWidth;
            }

            if (cropRectBottom > this.bitmapHeight) {
                cropRectBottom = (int) this.bitmapHeight;
            }

            int cropWidth = cropRectRight - cropRectLeft;
            if (cropWidth > 0) {
                int cropHeight = cropRectBottom - cropRectTop;
                if (cropHeight > 0) {
                    activity.originalBitmap2 = Bitmap.createBitmap(tmpCropSrc, cropRectLeft, cropRectTop, cropWidth, cropHeight);
                    activity.previewBitmap = activity.originalBitmap2;
                    getStickerHolder(activity).setBitmap(activity.originalBitmap2);
                    if (getImageOptions(activity).horizontalValue != 0 || getImageOptions(activity).verticalValue != 0) {
                        getStickerHolder(activity).applyImageOptions(getImageOptions(activity));
                    }
                    getStickerHolder(activity).updatePreview(getPendingIndex(activity), getImageOptions(activity));
                    activity.canvasView.bitmapPaint.setAlpha(getMaskAlpha(activity));

                    if (tmpCropSrc != activity.originalBitmap2) {
                        tmpCropSrc.recycle(); // deallocate memory of the previous bitmap
                    }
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
         * Computes the screen layout. fitScale fits the frame, or the photo without one, by width
         * when that fits the height and by height otherwise, and offsetX and offsetY centre it.
         * With a frame, the photo is scaled by coverScale and then by fitScale, centred on the
         * mask. Example: a 1000 x 1000 frame, a 500 x 800 photo, a 1080 x 2000 view: coverScale 2,
         * fitScale 1.08, offsetY 460, photo scale 2.16 spanning y 136 to 1864.
         */
        public void updateMatrices() {
            if (FrameEditorActivity.this.originalBitmap2 != null) {
                updateViewBounds();

                this.touchMode = 0;
                FrameEditorActivity activity = FrameEditorActivity.this;
                this.baseWidth = activity.viewWidth;

                float sourceWidth, sourceHeight;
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

                // Before the footer has been measured, the header dimension stands in for its
                // height. Example: 2000 - 40 padding - 120 header - 140 footer leaves 1700.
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

                if (fitsHeight) {
                    fitScale = baseWidth / _width;
                    // frameWidth equals viewWidth after updateViewBounds, so this offset is 0.
                    offsetX = (int) ((activity.viewWidth - frameWidth) / 2.0F);
                } else {
                    fitScale = availableHeight / _height;
                    offsetX = activity.viewWidth / 2.0F - _width * fitScale / 2.0F;
                }

                // determine top position for sticker
                offsetY = activity.viewHeight / 2.0F - _height * fitScale / 2.0F;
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

                    activity.imageMatrix.postScale(stickerScale, stickerScale);
                    activity.imageMatrix.postTranslate(startX, startY);
                } else {
                    if (activity.imageMatrix == null) {
                        activity.imageMatrix = new Matrix();
                    }
                    activity.imageMatrix.reset();
                    activity.imageMatrix.postScale(coverScale, coverScale);
                }

                // dx and dy centre the covering photo on the mask: 500 x 800 at scale 2 is 1000 x
                // 1600 on a 1000 x 1000 mask, which gives dx 0 and dy -300.
                float dx = -(croppedWidth * coverScale - sourceWidth) / 2.0F;
                float dy = -(coverScale * croppedHeight - sourceHeight) / 2.0F;

                activity.bitmapMatrix = new Matrix();
                activity.bitmapMatrix.reset();
                activity.bitmapMatrix.postScale(fitScale, fitScale);
                activity.bitmapMatrix.postTranslate(offsetX, offsetY);

                activity.maskMatrix = new Matrix();
                activity.maskMatrix.reset();
                activity.maskMatrix.postScale(fitScale, fitScale);

                if (activity.frameIndex != -1)
                    activity.imageMatrix.postScale(fitScale, fitScale);

                activity.maskMatrix.postTranslate(offsetX, offsetY);

                if (activity.frameIndex != -1) {
                    // dx and dy are in the frame bitmap's pixels: the screen holds them fitScale times.
                    dx *= fitScale;
                    dy *= fitScale;
                    activity.imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // imageBounds2 becomes the mask's rectangle on screen, which onTouchEvent
                    // tests at finger down.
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

        /**
         * Makes a tool result the photo. The overlay holder gets and refreshes it, the stored
         * sizes follow, and setScaleMatrix(0) refits and remaps the stickers. previewBitmap is
         * left as it was.
         */
        public void setBlurEraserBitmap(Bitmap blurEraserBitmap) {
            originalBitmap2 = blurEraserBitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Pinch zoom. In eraser mode with a frame, the photo scales by the raw factor about the
         * pinch midpoint from onTouchEvent. Otherwise each step's factor is clamped to 0.1 to 5
         * and the pivot is the mask centre; both remaining branches do the same.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (isEraserMode(FrameEditorActivity.this) && isInFrameMode(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, getPinchCenterX(CanvasView.this),
                            getPinchCenterY(CanvasView.this));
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
            // The scale and gesture detectors see every event. In eraser mode with a frame, only
            // the pinch midpoint is tracked. Otherwise the rotation detector runs, and without a
            // frame the method returns false there. With a frame, one pointer drags the photo from
            // a touch that began inside the mask, and the lead pointer is tracked as fingers lift.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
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
                // getAction keeps the pointer index bits. The switch masks them off, and case 6
                // reads the index from them.
                int actionMasked = motionEvent.getAction();
                if (frameIndex == -1) return false;

                // 255 is MotionEvent.ACTION_MASK; 0 is DOWN, 1 UP, 2 MOVE, 3 CANCEL and 6
                // POINTER_UP.
                switch (actionMasked & 255) {
                    case 0:
                        float event_x = motionEvent.getX();
                        float event_y = motionEvent.getY();
                        lastTouchX = event_x;
                        lastTouchY = event_y;
                        activePointerId = motionEvent.getPointerId(0);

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
                        if (snapEnabled) return false;
                        int event_index = motionEvent.findPointerIndex(activePointerId);
                        float x = motionEvent.getX(event_index);
                        float y = motionEvent.getY(event_index);
                        // The photo moves by the pointer's change since the last event, and the
                        // stickers follow through updateImageRects.
                        imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                        updateImageRects();
                        lastTouchX = x;
                        lastTouchY = y;
                        invalidate();
                        break;
                    case 6: // Second finger up
                        lastAngle = 0;
                        guidesVisible = false;
                        int pointerIndex = (actionMasked & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        int pointerId2 = motionEvent.getPointerId(pointerIndex);
                        // The tracked pointer went up: continue with the remaining one
                        if (pointerId2 == activePointerId) {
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

        /**
         * Same steps as setBlurEraserBitmap, for the dispersion result.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Same steps as setBlurEraserBitmap, for the brushes result.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap2 = bitmap;
            getStickerHolder(FrameEditorActivity.this).setBitmap(originalBitmap2);
            getStickerHolder(FrameEditorActivity.this).update();
            bitmapHeight = originalBitmap2.getHeight();
            bitmapWidth = originalBitmap2.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Sets matrix so that a bitmap of the given size covers the canvas area, centred. Example:
         * 1000 x 1000 into 1080 x 1800 scales by max(1.08, 1.8) = 1.8 and shifts by offsetX - 360
         * horizontally and offsetY vertically. setScaleMatrix(1) uses it with the mask's size.
         */
        public void fitMatrixToView(Matrix matrix, float bitmapW, float bitmapH) {
            matrix.reset();

            float scale = Math.max(frameWidth / bitmapW, frameHeight / bitmapH);

            float dx = offsetX + (frameWidth - bitmapW * scale) / 2.0f;
            float dy = offsetY + (frameHeight - bitmapH * scale) / 2.0f;

            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        /**
         * Guide lines through the photo's centre in bitmap coordinates, reaching a fifth past each
         * edge. A 1000 x 800 photo gives a vertical line at x 500 from -160 to 960 and a
         * horizontal one at y 400 from -200 to 1200.
         */
        public final void buildCrossHair() {
            pathA.reset();
            horizontalPath.reset();
            pathA.moveTo(bitmapWidth / 2, -bitmapHeight / 5);
            pathA.lineTo(bitmapWidth / 2, bitmapHeight * 6 / 5);
            horizontalPath.moveTo(-bitmapWidth / 5, bitmapHeight / 2);
            horizontalPath.lineTo(bitmapWidth * 6 / 5, bitmapHeight / 2);
        }

        /**
         * Keeps a copy of imageMatrix for resetMatrix.
         */
        public void saveMatrix() {
            savedMatrix.set(imageMatrix);
        }

        /**
         * The canvas area is the full view width and the view height less the footer; 0 before the
         * footer is measured.
         */
        public void updateViewBounds() {
            frameWidth = viewWidth;
            frameHeight = viewHeight - footerHeightPx;
            buildCrossHair();
        }

        /**
         * Blurs the photo into previewBitmap and leaves originalBitmap2 intact. Negative radii
         * become 0, and an unchanged radius does no work. Going from 5 back to 0 still runs
         * BlurHelper with radius 0.
         */
        public void setBlurBitmap(int blurRadius) {

            if (blurRadius < 0) blurRadius = 0;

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
         * Applies one canvas change by mode: 0 refits, 1 covers the canvas with the mask's size, 2
         * and 3 turn the photo 90 degrees either way about its centre, and 4 and 5 mirror it
         * horizontally or vertically. Turns and flips are baked in through applyTransform, and the
         * selected sticker turns the opposite way or flips. Stickers are then remapped and the
         * view redrawn.
         */
        public void setScaleMatrix(int mode) {

            Matrix transformMatrix = new Matrix();

            if (mode == 0) {
                // Mode 0 turns the selected sticker back by -rotation, refits the layout and
                // refreshes the watermark overlay, which must exist.
                if (getSelectedSticker(FrameEditorActivity.this) != null) getSelectedSticker(FrameEditorActivity.this).rotate(-rotation);
                updateMatrices();
                getBlurOverlay(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                fitMatrixToView(imageMatrix, originalBitmap.getWidth(), originalBitmap.getHeight());
            } else if (mode == 3) {
                // rotation keeps the sum of turns: two left turns give -180.
                rotation = rotation - 90;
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
            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();
        }

    }
}
