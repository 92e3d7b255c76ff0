package com.example.heartcrownphotoeditor.main;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import adjust.AdjustHelper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import blur.BlurFragment;
import com.example.heartcrownphotoeditor.widgets.CircleSizePaint;
import com.makeup3d.camera.photo.editor.R;
import compat.PermissionRequester;
import crop.CropFragment;
import gallery.GalleryPicker;
import haircolor.HairColorAdapter;
import imageedit.ImageEditActivity;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import menu.ToolMenu;
import panel.EditorPanel;
import permissions.PermissionUtils;
import sticker.EraserView;
import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerSkewHandler;
import sticker.StickerView;
import task.TaskController;
import tools.AdjustFragment;
import tools.BlenderFragment;
import tools.BrushesFragment;
import tools.EffectBlurFragment;
import tools.EffectFragment;
import tools.MotionFragment;
import util.SeekBarUtils;

public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    public static final int[] toolIds;
    public RelativeLayout stickerEditEraserLayout;
    public LinearLayout stickerEditTransparentLayout;
    public EffectFragment effectFragment;
    public LinearLayout stickerHairColorLayout;
    public HairColorAdapter hairColorAdapter;
    public SeekBar stickerOpacitySeekBar;
    public EraserView eraserView;
    public TaskController taskController;
    public StickerView selectedSticker;
    public boolean taskWasStopped;
    public LinearLayout stickerEditBlurLayout;
    public SeekBar stickerBlurSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar horizontalSkewSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar verticalSkewSeekBar;
    public TextView sizeCountText;
    public GalleryPicker galleryPicker;
    public TextView hardnessCountText;
    public Bitmap cachedBitmap;
    public CircleSizePaint circleSizePaint;
    public jp.co.cyberagent.android.gpuimage.a_2 secondaryGpuImage;
    public ImageButton backEraserButton;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public String[] cutAssetNames;
    public LinearLayout zoomLayout;
    public ImageView backFrameView;
    public ImageButton eraseModeButton;
    public ImageButton redrawCutButton;
    public StickerView currentSticker;
    public ImageButton zoomCutButton;
    public Bitmap originalBitmap;
    public StickerSkewHandler pipStickerView;
    public View topView;
    public View bottomView;
    public int selectedPosition;
    public EditorPanel editorPanel;
    public CropFragment cropFragment;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public AdjustHelper adjustHelper;
    public int activeTab;
    public AdjustFragment adjustFragment;
    public BlurFragment blurFragment;
    public PipPreviewView canvasView;
    public BlenderFragment blenderFragment;
    public MotionFragment motionFragment;
    public EffectBlurFragment effectBlurFragment;
    public StickerManager frameLayerHelper;
    public BrushesFragment brushesFragment;
    public FrameLayout stickerContainer;
    public FrameLayout pipContainer;
    public ToolMenu toolMenu;
    public RecyclerView toolRecyclerView;
    public com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerHelper textStickerManager;
    public FrameLayout stickerEditFrame;
    public FrameLayout eraserStickerFrame;
    public ViewFlipper viewFlipper;
    public LinearLayout stickerEditOptionLayout;
    public HorizontalScrollView toolScrollView;
    public LinearLayout stickerSkewLayout;
    public final int minSize;
    public final int maxSize;
    public int actionSetPath;
    public final int initialSize;
    public FragmentActivity hostFragment;
    public Matrix baseMatrix;
    public int eraseMode;
    public boolean pendingGpuImage;
    public boolean eraserMode;
    public boolean hasOverlays;
    public boolean dispersionEnabled;
    public boolean eraserShowing;
    public boolean blendShowing;
    public boolean blurShowing;
    public boolean bitmapReady;
    public Map<StickerView, Bitmap> bitmapCache;
    public EraserView.EraserListener eraserListener;
    public StickerView.OnStickerListener stickerListener;
    public MotionFragment.MotionListener motionListener;
    public EffectBlurFragment.EffectBlurListener effectBlurListener;

    /**
     * Builds one sticker pattern per subfolder of the "cut" assets, using the first file listed in
     * that folder with id -1 and type 3. An IOException on one folder skips only that folder. Any
     * other exception goes to the outer catch, which ends the scan and returns the items collected
     * so far. No folders gives an empty list.
     */
    public final List<OverlayPattern> loadCutStickers() {
        backFrameView.setVisibility(View.GONE);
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

    /**
     * Checks direct children only, so an empty container gives false.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) return true;
        }
        return false;
    }

    /**
     * Only direct StickerView children are released. Other views are left alone.
     */
    public final void releaseStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerView) ((StickerView) v).release();
        }
    }

    public final void startTaskIfStopped() {
        TaskController controller = taskController;
        // remembers whether the task had to be started again
        if (controller != null && (taskWasStopped = !controller.isRunning())) {
            taskController.start();
        }
    }

    public final void hideBottomBars() {
        // All three bars slide down by the tool strip's height, not their own, over 200 ms.
        toolScrollView.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
        // The option layout and decoration line are touched only once the bitmap is ready.
        if (bitmapReady) {
            stickerEditOptionLayout.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
            findViewById(R.id.rlt_pip_decoration_line).setVisibility(View.GONE);
        }
    }

    /**
     * Both GPU image instances exist before the thread starts, so the thread can load into one of
     * them. The pending flag is cleared only when originalBitmap was present. Otherwise it stays
     * set.
     */
    public final void initHairColorTools() {
        gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(this);
        secondaryGpuImage = new jp.co.cyberagent.android.gpuimage.a_2(this);
        if (pendingGpuImage) {
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.originalBitmap != null) {
                        getGpuImage(activity).o(FrameEditorActivity.this.originalBitmap);
                        FrameEditorActivity.this.pendingGpuImage = false;
                    }
                }
            }.start();
        }
        RecyclerView view = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        (hairColorAdapter = new HairColorAdapter(this)).setHighlightSelected(true);
        hairColorAdapter.setOnColorSelectedListener(new HairColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int index) {
                getFrameView(FrameEditorActivity.this).setColorStickerIndex(index);
                StickerView sticker = getFrameView(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                // Each pick recolors the sticker's original bitmap, so successive colors replace
                // each other rather than stacking.
                sticker.setColorBitmap(activity.createColoredBitmap(getFrameView(activity).originalBitmap, index));
            }
        });
        view.setAdapter(hairColorAdapter);
        // Orientation 0 is horizontal.
        view.setLayoutManager(new LinearLayoutManager(this, 0, false));
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalFadingEdgeEnabled(true);
    }

    public final void initStickerEditViews() {
        stickerEditFrame = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerFrame = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        stickerEditOptionLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        stickerEditEraserLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        stickerEditTransparentLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        stickerSkewLayout = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        stickerEditBlurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        stickerHairColorLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Starting brush size 25 and hardness 75 are set before the seek bar setup calls below.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        stickerOpacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        (circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize)).setShow(false);
        backEraserButton = (ImageButton) findViewById(R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        zoomCutButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        (eraseModeButton = (ImageButton) findViewById(R.id.btn_eraser_cut)).setSelected(true);
        redrawCutButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupEraserControls();
        setupStickerSeekBars();
        SeekBarUtils.setup(this, stickerOpacitySeekBar);
    }

    /**
     * Every click first ends any PIP edit and deselects the sticker. Clicking the tab already in
     * activeTab returns to panel 8 instead of reopening it. Tools that open a fragment set
     * activeTab to -1, so a second click runs them again rather than toggling.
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
                // Frame bitmaps are cleared before the sticker panel opens, and the canvas is
                // reset after.
                setFrameBitmaps(0, null, null);
                switchToolPanel(3);
                activeTab = id;
                canvasView.reset();
            } else if (id == R.id.button_pip_text) {
                switchToolPanel(8);
                if (textStickerManager != null) {
                    textStickerManager.attach(hostFragment, stickerContainer, eraseMode);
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
                // Eraser mode only counts once the bitmap is ready. While it is on, save commits
                // the eraser edit instead of saving the image.
                if (!bitmapReady) eraserMode = false;
                if (eraserMode) {
                    canvasView.clear();
                    eraserMode = false;
                    finishEraserEdit();
                    finishEdit(true);
                } else {
                    // The storage permission is needed only up to API 32. If it is still missing
                    // after the request, the method returns without saving. Newer APIs skip the
                    // check.
                    if (Build.VERSION.SDK_INT <= 32) {
                        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionRequester.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;
                        }
                    }
                    runBackgroundTask(actionSetPath);
                }
            } else if (id == R.id.button_cancel_pip_image) {
                // In eraser mode, cancel drops the eraser edit. Otherwise the user is asked before
                // changes are discarded.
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
                // Ids not matched above go to the effect fragment, but only when v0() is true on
                // it. Otherwise the click does nothing.
                Fragment fragment = effectFragment;
                if (fragment != null && fragment.v0()) {
                    effectFragment.myClickHandler(v);
                }
            }
        } else {
            switchToolPanel(8);
            activeTab = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 9 is a gallery pick. The rotation is read before the picker copies the file, and
        // the result is handed to ImageEditActivity as request 10.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                int orientation = readImageRotation(data.getData());
                GalleryPicker picker = new GalleryPicker(this);
                picker.setListener(new GalleryPicker.GalleryListener() {
                    @Override
                    public void onReady() {
                        Intent intent = new Intent(getApplicationContext(), ImageEditActivity.class);
                        intent.putExtra("path", picker.path);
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
                try {
                    // Request 10 reads the edited image back from the private file temp.png and
                    // adds it as a type 3 sticker. currentSticker must be non-null after
                    // addSticker for the refresh to work.
                    FileInputStream input = this.openFileInput("temp.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    OverlayPattern item = new OverlayPattern();
                    item.setBitmap(bitmap);
                    item.setType(3);
                    addSticker(item, 0);
                    currentSticker.refresh();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                galleryPicker.handleResult(data, 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Without a ready bitmap, eraser mode is forced off and the first open panel consumes the
        // press. When hasOverlays is set but pipStickerView is null, the press is still consumed
        // and nothing closes.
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
        // In eraser mode, dispersion is checked before overlays, which is the reverse of the order
        // above. If no panel is open, the whole editor state is reset.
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
            // Both helpers are created on demand so the checks below can call into them.
            if (this.frameLayerHelper == null) {
                this.frameLayerHelper = new StickerManager();
            }

            if (this.textStickerManager == null) {
                this.textStickerManager = new com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerHelper();
            }
            // Only the first visible fragment in this fixed order handles the press. Reordering
            // changes which tool closes first when several are visible.
            if (cropFragment != null && cropFragment.v0()) {
                cropFragment.onBack();
            } else if (motionFragment != null && motionFragment.v0()) {
                motionFragment.onBack();
            } else if (blenderFragment != null && blenderFragment.v0()) {
                blenderFragment.onBack();
            } else if (adjustFragment != null && adjustFragment.v0()) {
                adjustFragment.onBack();
            } else if (blurFragment != null && blurFragment.v0()) {
                blurFragment.onBack();
            } else if (adjustHelper != null && adjustHelper.v0()) {
                adjustHelper.onBack();
            } else if (effectBlurFragment != null && effectBlurFragment.v0()) {
                effectBlurFragment.onBack();
            } else if (brushesFragment != null && brushesFragment.v0()) {
                brushesFragment.onBack();
            } else if (textStickerManager != null && textStickerManager.handleBack(hostFragment)) {
                // the text sticker helper consumed the back press
            } else if (effectFragment != null && effectFragment.v0()) {
                // With unsaved changes the press is consumed and the effect panel stays open.
                if (!effectFragment.hasUnsavedChanges()) {
                    updateEffectFragment(false);
                }
            } else if (viewFlipper.getDisplayedChild() != 8) {
                switchToolPanel(8);
                activeTab = -1;
            } else if (textStickerManager != null && textStickerManager.consumeBack(hostFragment)) {
                // the text sticker helper consumed the back press
            } else if (frameLayerHelper != null && frameLayerHelper.hasSelection()) {
                // a selected frame layer consumed the back press
            } else if (textStickerManager != null && stickerContainer != null && com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerHelper.hasTextIn(stickerContainer)) {
                // The press is consumed here even if the option layout was already hidden.
                if (stickerEditOptionLayout.getVisibility() == View.VISIBLE) {
                    stickerEditOptionLayout.setVisibility(View.GONE);
                }
            } else {
                confirmDiscardChanges();
            }
        }
    }
}
