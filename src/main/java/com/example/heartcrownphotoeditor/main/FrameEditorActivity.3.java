package com.example.heartcrownphotoeditor.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.makeup3d.camera.photo.editor.R;
import adapter.PatternAdapter;
import adjust.AdjustHelper;
import bitmap.BitmapLoader;
import bitmap.ImageLoader;
import color.ColorAdapter;
import control.OverlayController;
import fragments.BaseEffectFragment;
import fragments.BrushesFragment;
import fragments.ImageEffects;
import fragments.PipBlurFragment;
import imaging.ImageUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sticker.EraserView;
import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerSkewHandler;
import sticker.StickerView;
import util.EditorPanel;
import util.UriUtils;

/**
 * Editor screen for frame and PIP edits. As a PatternPickerListener it receives addSticker when a
 * pattern is picked, and it keeps the panel state and working bitmaps for the open image.
 */
public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    public static final int[] toolIds;
    public static final int[] selectedToolIds;
    public RelativeLayout editOverlayLayout;
    public LinearLayout blendPanel;
    public ImageEffects currentFragment;
    public LinearLayout hairColorLayout;
    public ColorAdapter brushController;
    public SeekBar opacitySeekBar;
    public EraserView eraserView;
    public OverlayController overlayController;
    public StickerView selectedSticker;
    public boolean decorationLineEnabled;
    public LinearLayout blurLayout;
    public SeekBar motionAngleSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar focalVerticalSeekBar;
    public SeekBar focalHorizontalSeekBar;
    public ImageLoader imageLoader;
    public Bitmap displayBitmap;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public int fromFrameFlag;
    public Bitmap cachedBitmap;
    public String[] cutAssetNames;
    public int canvasSize;
    public ImageView backFrameView;
    public Bitmap originalBitmap;
    public StickerView currentSticker;
    public Bitmap foregroundBitmap;
    public Bitmap originalBitmap2;
    public StickerSkewHandler pipStickerView;
    public Bitmap previewBitmap;
    public View pipContainer;
    public int initialTab;
    public EditorPanel brushHelper;
    public Matrix imageMatrix;
    public AdjustHelper adjustHelper;
    public int activeTab;
    public PipPreviewView canvasView;
    public Animation fadeInAnimation;
    public Bitmap deleteIcon;
    public PipBlurFragment blenderFragment;
    public Animation fadeOutAnimation;
    public Bitmap previewBitmap2;
    public Animation fadeInAnimation2;
    public Animation slideDownAnimation;
    public Button[] toolButtons;
    public LinearLayout frameTransparentLayout;
    public BrushesFragment brushesFragment;
    public FrameLayout stickerContainer;
    public PatternAdapter patternAdapter;
    public RecyclerView toolRecycler;
    public FrameLayout blurContainer2;
    public ViewFlipper viewFlipper;
    public LinearLayout bottomBar2;
    public HorizontalScrollView toolScroller;
    public LinearLayout skewLayout;
    public final int defaultFrameId;
    public final int defaultTabIndex;
    public Context appContext;
    public int frameOrientation;
    public Matrix baseMatrix;
    public Matrix overlayMatrix;
    public int currentFrameId;
    public int frameIndex;
    public int activeToolIndex;
    public boolean eraserMode;
    public boolean hasOverlays;
    public boolean dispersionActiveFlag;
    public boolean eraserShowing;
    public boolean blendShowing;
    public boolean blurShowing;
    public boolean bitmapReady;
    public boolean cutEditing;
    public boolean pipActive;
    public Map<StickerView, Bitmap> bitmapCache;
    public EraserView.UndoRedoStageChangeListener stickerListener;
    public StickerView.EditModeListener frameListener;

    /**
     * Shows flipper child 8 with no tool highlighted, then opens the PIP blur fragment under the
     * tag "pip_fragment". An existing instance is reused rather than added a second time. The
     * callback and source bitmap are set again in both branches because the listener is a new
     * object on every call.
     */
    public final void showPipFragment() {
        switchToolPanel(8);
        activeTab = -1;
        BaseEffectFragment.Callback listener = new BaseEffectFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                M().m().p(getPipFragment(FrameEditorActivity.this)).h();
                onPipReturned(FrameEditorActivity.this);
            }

            @Override
            public void onCancel() {
                M().m().p(getPipFragment(FrameEditorActivity.this)).h();
            }
        };
        // Raised so the fragment draws above the editor views that share the parent.
        FrameLayout fragmentFrame = (FrameLayout) findViewById(R.id.motion_fragment_container);
        fragmentFrame.bringToFront();
        blenderFragment = (PipBlurFragment) M().j0("pip_fragment");
        if (blenderFragment == null) {
            blenderFragment = new PipBlurFragment();
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                // Orientations 0 and 2 start from previewBitmap; any other orientation, or a
                // missing or recycled preview, falls back to originalBitmap2.
                if (frameOrientation == 0 || frameOrientation == 2) {
                    blenderFragment.setSourceBitmap(previewBitmap);
                } else {
                    blenderFragment.setSourceBitmap(originalBitmap2);
                }
            } else {
                blenderFragment.setSourceBitmap(originalBitmap2);
            }
            blenderFragment.setCallback(listener);
            blenderFragment.M1(getIntent().getExtras());
            M().m().c(R.id.motion_fragment_container, blenderFragment, "pip_fragment").i();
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

    public void onBitmapReady(Bitmap bitmap) {
    }

    /**
     * Does nothing until both a sticker is selected and the color adapter exists.
     */
    public final void syncColorPicker() {
        if (selectedSticker == null || brushController == null) return;
        brushController.setSelectedPosition(selectedSticker.getColorStickerIndex());
    }

    public final void hideBlurPanel() {
        blurShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    /**
     * The index argument is not used. This acts only when fromFrameFlag is -2, and it moves the
     * pattern selection back to the first entry.
     */
    public final void scrollToolsToStart(int index) {
        if (fromFrameFlag != -2) return;
        patternAdapter.setSelectedPosition(0);
        toolRecycler.getLayoutManager().A1(0);
    }

    public final void hideEraserPanel() {
        eraserShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        hairColorLayout.setVisibility(View.GONE);
    }

    /**
     * Index 0 to 8 selects the flipper child with the same number, and 8 clears the tool
     * highlight. Leaving child 8 for children 2 to 7 uses the fade-in and slide-down pair; every
     * other change uses the second fade pair. With no flipper, or an index outside 0 to 8, only
     * the footer tint runs.
     */
    public void switchToolPanel(int index) {
        if (viewFlipper != null) {
            int animIndex = viewFlipper.getDisplayedChild();
            switch (index) {
                case 0:
                    updateToolSelection(0);
                    // Returning here also skips tintFooterButtons, so an already shown panel is
                    // not re-tinted.
                    if (animIndex == 0) return;
                    viewFlipper.setInAnimation(fadeInAnimation);
                    viewFlipper.setOutAnimation(slideDownAnimation);
                    viewFlipper.setDisplayedChild(0);
                    break;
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
                case 8:
                    updateToolSelection(-1);
                    // Uses break, not return, so the footer tint still runs when child 8 is
                    // already shown.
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
     * With keep true, the erased bitmap replaces the sticker's bitmap and its transform is reset.
     * In both cases the eraser's alpha is copied back before the view is detached and dropped.
     * selectedSticker must be non-null whenever eraserView is.
     */
    public final void finishEraserEdit(boolean keep) {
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
     * The 11 footer buttons are looked up once, on first use. Index -1 means no tool is selected.
     * The old button gets its normal icon and black_30 text back. The new button only gets its
     * selected icon, and its text color is left as is. activeToolIndex must stay below 11 and
     * within toolIds.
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
        // An index past the end of selectedToolIds un-highlights the old button but highlights
        // nothing. It is still stored as the active index.
        if (index >= 0 && index < selectedToolIds.length) {
            Button newBtn = toolButtons[index];
            newBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedToolIds[index]), null, null);
        }
        activeToolIndex = index;
    }

    /**
     * Alpha is always restored to 255 because startStickerEdit hid the sticker while the skew
     * handler drew in its place.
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
     * Each transaction runs only when its check on currentFragment passes. The container is raised
     * either way.
     */
    public void updateEffectFragment(boolean show) {
        if (show && currentFragment.l0()) {
            M().m().u(currentFragment).i();
        }
        if (!show && currentFragment.v0()) {
            M().m().o(currentFragment).i();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void hideBlendPanel() {
        blendShowing = false;
        bottomBar2.setVisibility(View.VISIBLE);
        blendPanel.setVisibility(View.GONE);
    }

    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    public final void showBlurPanel() {
        blurShowing = true;
        bottomBar2.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        // The sticker's blur value is mapped to a seek bar position through
        // ImageUtils.blurToProgress, not used directly.
        blurSeekBar.setProgress(ImageUtils.blurToProgress(selectedSticker.getBlurSticker()));
    }

    /**
     * Only runs when the tool scroller is offset. It is snapped one height below, then slid up
     * over 200 ms together with the flipper.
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
     * Needs both the flag and an existing controller; otherwise this does nothing.
     */
    public final void hideDecorationLine() {
        if (decorationLineEnabled && overlayController != null) {
            overlayController.setShowing(false);
        }
    }

    /**
     * Needs a selected sticker, which the eraser view is built from. The bottom bar is made
     * INVISIBLE rather than GONE, so it keeps its layout space while the overlay is up.
     */
    public final void startPipEdit() {
        dispersionActiveFlag = true;
        pipActive = true;
        eraserView = null;
        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(stickerListener);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setPipView(canvasView);
        // finish the setup once the view has been attached
        eraserView.postDelayed(() -> setupEraserView(), 50L);
        // Added after the delayed setup is posted. The 50 ms delay lets the add and layout happen
        // before setupEraserView runs.
        blurContainer2.addView(eraserView);
        releaseStickers();
        editOverlayLayout.setVisibility(View.VISIBLE);
        editOverlayLayout.bringToFront();
        bottomBar2.setVisibility(View.INVISIBLE);
        if (!bitmapReady) {
            resumeSession();
        }
    }

    public final void cacheBitmaps(Bitmap source) {
        originalBitmap2 = Bitmap.createBitmap(source);
        previewBitmap = Bitmap.createBitmap(source);
    }

    /**
     * The sticker's alpha is set to 0 so only the skew handler is visible while editing.
     * finishStickerEdit sets it back to 255.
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
     * A negative index is clamped to 0. If either bitmap is null, frameIndex becomes -1, the
     * current bitmaps are kept, and only the preview is refreshed.
     */
    public final void setFrameBitmaps(int i, Bitmap bitmap, Bitmap bitmap2) {
        if (i < 0) {
            i = 0;
        }
        if (bitmap == null || bitmap2 == null) {
            frameIndex = -1;
            PipPreviewView pipPreviewView = canvasView;
            if (pipPreviewView != null) {
                pipPreviewView.refreshPreview();
                canvasView.invalidate();
                return;
            }
            return;
        }
        frameIndex = i;
        // The previous bitmaps are recycled before being replaced. Callers hand ownership of both
        // arguments to this activity and must not pass the instances it already holds.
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
        PipPreviewView pipPreviewView2 = canvasView;
        if (pipPreviewView2 != null) {
            pipPreviewView2.refreshPreview();
            canvasView.invalidate();
        }
        // Runs only after a successful swap, not on the null path above.
        ImageUtils.clearCache(appContext);
    }

    public final void showBlendPanel() {
        blendShowing = true;
        bottomBar2.setVisibility(View.GONE);
        blendPanel.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    /**
     * Returns null when the asset cannot be opened or decoded. The stream is closed on every path.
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
     * overlayMatrix is reset just before the concat, so the result equals imageMatrix. The same
     * baseMatrix object is returned and overwritten on every call.
     */
    public Matrix getTransformMatrix() {
        baseMatrix.reset();
        overlayMatrix.reset();
        baseMatrix.set(imageMatrix);
        baseMatrix.postConcat(overlayMatrix);
        return baseMatrix;
    }

    /**
     * Also shows backFrameView as a side effect. Each file under cut/<subdir> becomes a type 3
     * pattern with id -1 and an asset path; an unreadable folder yields an empty list.
     */
    public final List<OverlayPattern> loadCutStickers(String subdir) {
        backFrameView.setVisibility(View.VISIBLE);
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
     * Gives 0 for a null uri and when the rotation cannot be read.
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
     * Type 0 decodes an asset, type 2 decodes a file path, and any other type uses the pattern's
     * own bitmap. A failed load shows a toast and adds no view. The delete and zoom icons are
     * decoded once and shared by every sticker.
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
                // File stickers are added without being selected when canvasSize is -1 or -2.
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
        eraserMode = true;
        bitmapCache.put(currentSticker, currentSticker.getSavedStickerBitmap());
        showStickerHeader();
    }

}
