package com.example.heartcrownphotoeditor.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import adjust.AdjustHelper;

import brush.BrushController;

import com.example.heartcrownphotoeditor.MainActivity;
import com.example.heartcrownphotoeditor.main.activity.SaveAndShareActivity;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.DecorateView;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerManager;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerView;
import com.makeup3d.camera.photo.editor.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import common.ColorTable;
import common.DialogUtils;

import crop.CropFragment;

import decorate.DecorateData;
import decorate.TransformMatrix;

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

import gpufilter.BitmapFilter;
import gpufilter.BulgeFilter;
import gpufilter.DistortFilter;
import gpufilter.EffectFilter;
import gpufilter.GlowFilter;
import gpufilter.ImageFilter;
import gpufilter.PixelateFilter;
import gpufilter.ShadowFilter;
import gpufilter.VignetteFilter;

import grain.GrainFilter;

import haircolor.HairColorTool;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import options.ImageOptions;

import overlay.BlurOverlayView;

import prefs.PrefsUtils;

import sticker.EraserView;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerView;

import stroke.StrokeTool;

import tools.BlenderFragment;
import tools.BlurFragment;
import tools.BrushesFragment;
import tools.EffectFragment;
import tools.GlitchFragment;
import tools.MotionFragment;
import tools.ShopFragment;

/**
 * Editor screen for a framed photo. It owns the sticker, text, blur and effect layers, switches
 * the bottom tool panels, and returns or shares the saved image.
 */
public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    public static final int[] toolIds;
    public RelativeLayout adjustmentsPanel;
    public ShopFragment shopFragment;
    public LinearLayout blurPanel;
    public LinearLayout blendPanel;
    public BlurFragment blurFragment;
    public BrushController brushController;
    public SeekBar opacitySeekBar;
    public EraserView eraserView;
    public BlurOverlayView blurOverlay;
    public StickerView selectedSticker;
    public RelativeLayout effectPanel;
    public LinearLayout filterPanel;
    public RelativeLayout overlayPanel;
    public SeekBar blurSeekBar;
    public SeekBar focalSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar strokeSizeSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar strokeAlphaSeekBar;
    public Bitmap cachedBitmap;
    public GPUImage gpuImage;
    public ImageButton eraseModeButton;
    public ImageButton restoreModeButton;
    public StickerView currentSticker;
    public ImageButton blurModeButton;
    public Bitmap originalBitmap2;
    public View addTextWatermarkView;
    public Bitmap previewBitmap;
    public View pipContainer;
    public int currentTab;
    public CropFragment cropFragment;
    public GPUImage gpuImage2;
    public AdjustHelper adjustHelper;
    public int activeTab;
    public GlitchFragment glitchFragment;
    public TextView blurTextView;
    public HairColorTool hairColorTool;
    public CanvasView canvasView;
    public int selectedIndex;
    public Animation fadeInAnimation;
    public Bitmap frameBitmap;
    public EffectFragment effectFragment;
    public Animation fadeInAnimation2;
    public Bitmap previewBitmap2;
    public MotionFragment motionFragment;
    public Animation slideDownAnimation;
    public LinearLayout hairColorLayout;
    public Animation fadeOutAnimation;
    public BlenderFragment blenderFragment;
    public StickerManager frameLayerHelper;
    public ImageOptions imageOptions;
    public Button[] toolButtons;
    public LinearLayout frameTransparentLayout;
    public FrameLayout stickerContainer;
    public TextView frameTransparentText;
    public FrameLayout blurContainer;
    public TextStickerManager textStickerManager;
    public float scale;
    public FrameLayout blurContainer2;
    public ViewFlipper viewFlipper;
    public LinearLayout bottomBar2;
    public HorizontalScrollView toolScroller;
    public final int defaultFrameId;
    public final int frameSize;
    public FragmentActivity fragmentActivity;
    public Context appContext;
    public int frameOrientation;
    public Matrix baseMatrix;
    public int viewWidth;
    public int viewHeight;
    public int toolIndex;
    public boolean eraserMode;
    public boolean editing;
    public boolean bitmapReady;
    public AdjustHelper.AdjustListener adjustListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int footerHeightPx;
    public StickerView.StickerListener frameListener;
    public ArrayList<View> stickerViews;
    public MotionFragment.ToolListener toolListener;
    public MotionFragment.ToolListener motionToolListener;
    public BrushesFragment.BrushesListener brushesListener;

    /**
     * Restores the saved eraser size and hardness, with 50 for each when nothing is stored. It
     * requires selectedSticker to be set and its content view laid out.
     */
    private void applyEraserSettings() {
        eraseModeButton.setSelected(true);
        blurModeButton.setSelected(false);
        restoreModeButton.setSelected(false);
        int sizeEraserPs = PrefsUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraserPs = PrefsUtils.getInt(this, "hardnessEraser", 50);

        this.sizeSeekBar.setProgress(sizeEraserPs);
        this.hardnessSeekBar.setProgress(hardnessEraserPs);
        // The upper bound is a fifth of the sticker content width, using integer division. A width
        // of 250 gives 50, and an unmeasured width of 0 collapses the range to 0.
        this.eraserView.setSizeEraser((int) interpolate(sizeEraserPs, 0.0f, this.selectedSticker.contentView.getWidth() / 5));
        this.eraserView.setHardnessEraser(hardnessEraserPs);
    }

    public static LinearLayout getBlurPanel(FrameEditorActivity activity) {
        return activity.blurPanel;
    }

    public static MotionFragment getMotionFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    public static LinearLayout getBlendPanel(FrameEditorActivity activity) {
        return activity.blendPanel;
    }

    /**
     * Returns the assigned value so a caller can set it and use it in one expression. The other
     * static setters below do the same.
     */
    public static boolean setEditing(FrameEditorActivity activity, boolean value) {
        activity.editing = value;
        return value;
    }

    /**
     * The buttons are updated even when eraserView is null, so the selection still reflects the
     * chosen mode.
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

    private void onRestoreModeClick(View view) {
        if (this.eraserView != null) {
            this.eraserView.setMode(3);
        }
        eraseModeButton.setSelected(false);
        blurModeButton.setSelected(false);
        restoreModeButton.setSelected(true);
    }

    public static LinearLayout getFilterPanel(FrameEditorActivity activity) {
        return activity.filterPanel;
    }

    public static ArrayList getStickerViews(FrameEditorActivity activity) {
        return activity.stickerViews;
    }

    private void onBlurModeClick(View view) {
        eraseModeButton.setSelected(false);
        blurModeButton.setSelected(true);
        restoreModeButton.setSelected(false);
        if (this.eraserView != null) {
            this.eraserView.setMode(4);
        }
    }

    public static RelativeLayout getOverlayPanel(FrameEditorActivity activity) {
        return activity.overlayPanel;
    }

    public static void requestStickerToolsUpdate(FrameEditorActivity activity) {
        activity.updateStickerTools();
    }

    private void onClearStrokeClick(StrokeTool strokeTool, View view) {
        strokeTool.setColor(Color.WHITE);
        this.blurOverlay.refresh();
    }

    public static void requestEditorRefresh(FrameEditorActivity activity) {
        activity.refreshEditor();
    }

    public static SeekBar getStrokeSizeSeekBar(FrameEditorActivity activity) {
        return activity.strokeSizeSeekBar;
    }

    private void toggleWatermarkPanel() {
        // This does nothing while the text watermark view is visible. Otherwise it toggles the PiP
        // container and its panel together.
        if (this.addTextWatermarkView == null || this.addTextWatermarkView.getVisibility() != View.VISIBLE) {
            if (this.pipContainer.getVisibility() == View.VISIBLE) {
                this.pipContainer.setVisibility(View.INVISIBLE);
                // Panel 8 with activeTab -1 is the state with no tool tab active, and the other
                // tool openers use the same pair.
                this.switchToolPanel(8);
                this.activeTab = -1;
            } else {
                this.pipContainer.setVisibility(View.VISIBLE);
                this.switchToolPanel(6);
                this.activeTab = R.id.button_pip_watermark;
            }
        }
    }

    public static boolean checkEditorBusy(FrameEditorActivity activity) {
        return activity.isEditorBusy();
    }

    public static SeekBar getStrokeAlphaSeekBar(FrameEditorActivity activity) {
        return activity.strokeAlphaSeekBar;
    }

    public static void requestFinishEdit(FrameEditorActivity activity, boolean value) {
        activity.finishEdit(value);
    }

    public static boolean isEraserMode(FrameEditorActivity activity) {
        return activity.eraserMode;
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static boolean setEraserMode(FrameEditorActivity activity, boolean value) {
        activity.eraserMode = value;
        return value;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static StickerView.StickerListener getFrameListener(FrameEditorActivity activity) {
        return activity.frameListener;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static boolean isBitmapReady(FrameEditorActivity activity) {
        return activity.bitmapReady;
    }

    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.selectedSticker = sticker;
        return sticker;
    }

    public static ImageOptions getImageOptions(FrameEditorActivity activity) {
        return activity.imageOptions;
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * Reuses a MotionFragment restored under its tag so no duplicate is added. Either way the
     * listener and source bitmap are reapplied on every call.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        MotionFragment existing = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        this.motionFragment = existing;
        if (existing == null) {
            (this.motionFragment = MotionFragment.newInstance()).setToolListener(motionToolListener);
            // Use the preview bitmap for orientations 0 and 2 while it is still usable
            Bitmap source;
            // Falls back to originalBitmap2 whenever previewBitmap is missing or recycled, so a
            // freed bitmap never reaches the tool.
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
            // Allowing state loss means this add can be dropped silently if the activity state was
            // already saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, this.motionFragment, "motion_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        existing.setToolListener(motionToolListener);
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
        // motionFragment was set to the existing instance above, so this updates the reused
        // fragment.
        this.motionFragment.setSourceBitmap(source);
    }

    /**
     * The content flag is read before the old overlay is dropped, so the rebuilt overlay keeps it.
     * The old view is detached before the new one is added, so only one overlay sits in the
     * container.
     */
    public final void rebuildBlurOverlay(Bitmap bitmap) {
        boolean hasContent = blurOverlay == null ? false : blurOverlay.hasContent();
        blurContainer.removeView(blurOverlay);
        blurOverlay = null;
        blurOverlay = new BlurOverlayView(fragmentActivity, bitmap, canvasView.offsetX, canvasView.offsetY, CanvasView.getViewWidth(canvasView), hasContent, () -> FrameEditorActivity.this.toggleWatermarkPanel());
        blurContainer.addView(blurOverlay);
        blurOverlay.invalidate();
    }

    /**
     * Looks the fragment up by tag first, so the shop is added at most once. A plain commit() is
     * used here, so this must run before the activity saves its state.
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

    public void runBackgroundTask(int value) {
        new SaveImageTask(null).execute(value);
    }

    /**
     * Position 0 means "no colour" and returns the caller's bitmap itself. Any other position n
     * reads colour table entry n - 1, so n must be from 1 to the table length. Otherwise the array
     * index throws.
     */
    public Bitmap applyColorFilter(Bitmap source, int filterPosition) {
        if (filterPosition == 0) {
            return source;
        }
        int color = ColorTable.colors[filterPosition - 1];
        this.gpuImage2.setImage(source);
        this.cachedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cachedBitmap);
        ImageFilter bitmapFilter = new BitmapFilter();
        bitmapFilter.setBitmap(this.cachedBitmap);
        this.gpuImage2.setFilter(bitmapFilter);
        // The fill goes into cachedBitmap after the filter holds it but before the filtered bitmap
        // is requested, which is the point where the filter is rendered.
        canvas.drawColor(color);
        Bitmap resultBitmap = this.gpuImage2.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        Filter photoFilter = new Filter();
        // After the colour step, every non-zero position gets the same brightness lift of 50. The
        // result is a new bitmap, not the source.
        photoFilter.addSubFilter(new BrightnessSubFilter(50));
        return photoFilter.processFilter(resultBitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * When the save screen is enabled, it opens only for a non-null path and this activity stays
     * open. Otherwise it returns result code 123 with the path, which may be null, and finishes.
     */
    public void deliverSavedImage(String path) {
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
     * Collects the text stickers first and removes them in a second pass. Removing children while
     * indexing the container would shift the indices and skip views. After this, stickerViews
     * still holds the removed views.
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
     * Order matters: editor views are removed and the edit is finished before the panel changes.
     * The panel is switched only when it is not already panel 8.
     */
    public final void resetEditorState() {
        this.removeEditorViews();
        this.finishEdit(false);

        this.eraserMode = false;
        if (this.viewFlipper.getDisplayedChild() != 8) {
            this.switchToolPanel(8);
            this.activeTab = -1;
        }

        // Deselects the sticker only while its bottom bar is on screen.
        if (this.bottomBar2.isShown() && this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
    }

    public final void openBlurTool() {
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
     * Clears the selection on every StickerView child before selecting the given one, so at most
     * one sticker stays selected. The sticker must not be null.
     */
    public void selectSticker(StickerView sticker) {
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

    public final void openEffectTool() {
        switchToolPanel(8);
        activeTab = -1;
        showEffectTool();
    }

    /**
     * Acts only once the bitmap is ready. The header restore is posted 50 ms later on the main
     * looper, so it runs after the icon, title and resumeSession below.
     */
    public final void showStickerHeader() {
        if (bitmapReady) {
            Handler handler = new Handler(Looper.getMainLooper());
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

    public final void showPipPanel() {
        this.activeTab = R.id.button_pip;
        this.switchToolPanel(1);
    }

    /**
     * Maps one slider value onto each filter's own parameter scale. The checks are separate ifs
     * rather than else-ifs, so a filter matching several types gets every matching setter. The
     * filter is always installed on gpuImage, even when no type matched.
     */
    public final void applyEffectParameter(EffectFilter filter, int param, boolean flag) {
        float strength;
        float amount;
        if (filter instanceof PixelateFilter) {
            ((PixelateFilter) filter).setAmount((param + 10) / 2);
        }

        if (filter instanceof ShadowFilter) {
            // param * 3 is integer math and only then divided by 10F, so param 10 gives 3.0 and
            // param 1 gives 0.3.
            strength = param * 3 / 10F;
            ((ShadowFilter) filter).setScale(strength);
        }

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
            // Divides by 2 rather than 10, so param 0 gives 0.5 and param 9 gives 5.0.
            strength = (param + 1) / 2F;
            ((BulgeFilter) filter).setStrength(strength);
        }

        if (filter instanceof GlowFilter) {
            // param 0 gives 0.3 and param 10 gives 3.3.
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
            // Inverted like the vignette: param 0 gives 0.9, param 9 gives 0.0, and values above 9
            // go negative.
            strength = 0.9F - param / 10F;
            ((FadeFilter) filter).setStrength(strength);
        }
        if (filter instanceof RgbSplitFilter) {
            // param 0 gives 0.1 and param 9 gives 1.0. The other (param + 1) / 10F filters share
            // this scale.
            strength = (param + 1) / 10F;
            ((RgbSplitFilter) filter).setStrength(strength);
        }
        if (filter instanceof WaveFilter) {
            // The +6 keeps a visible minimum: param 0 gives 0.6 and param 4 gives 1.0. Ripple
            // below uses the same scale.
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
        gpuImage.setFilter(filter);
    }

    public final void openMotionTool() {
        switchToolPanel(8);
        activeTab = -1;
        showMotionFragment();
    }

    /**
     * Acts only once the bitmap is ready, like the sticker header.
     */
    public final void showEditorHeader() {
        if (bitmapReady) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextView) findViewById(R.id.textView_header)).setText("Editor");
            hideDecorationLine();
        }
    }

    public final void showStickerPanel() {
        this.canvasView.resetCanvas();
        this.switchToolPanel(3);
        this.activeTab = R.id.button_pip_sticker;
    }

    /**
     * The label text is updated even when its layout is hidden. True selects the photo text, and
     * false selects the frame text.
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
     * A new listener is built on every call and replaces the one on a reused fragment. Both
     * outcomes remove whichever fragment glitchFragment holds when the callback fires.
     */
    public final void showGlitchFragment() {
        MotionFragment.ToolListener glitchListener = new MotionFragment.ToolListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                // On a result, the bitmap is applied before the fragment is removed, and
                // afterToolApplied runs last. Cancel only removes the fragment.
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .commit();
                FrameEditorActivity.afterToolApplied(FrameEditorActivity.this);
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
     * A null matrix skips the update. Every child of stickerContainer is cast to DecorateView, so
     * any other child type throws here.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            ViewGroup container = this.stickerContainer;
            if (container != null && container.getChildCount() > 0) {
                int childCount = this.stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView decorateView = (DecorateView) this.stickerContainer.getChildAt(i);
                    DecorateData data = decorateView.getData();
                    TransformMatrix original = data.getMatrix();
                    if (original != null) {
                        decorateView.setMatrix(original);
                        // Each transform is rebuilt from the data rect and then combined with
                        // baseMatrix. Repeated calls therefore do not stack transforms. Views with
                        // no stored matrix are left unchanged.
                        TransformMatrix transformed = new TransformMatrix(data.getRect());
                        transformed.postConcat(baseMatrix);
                        decorateView.setMatrix(transformed);
                        decorateView.postInvalidate();
                    }
                }
            }
        }
    }
}
