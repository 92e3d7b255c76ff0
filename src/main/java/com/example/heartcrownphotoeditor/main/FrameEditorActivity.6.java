package com.example.heartcrownphotoeditor.main;

import adapter.PatternAdapter;
import adjust.AdjustHelper;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerManager;
import com.makeup3d.camera.photo.editor.R;
import common.PrefsUtils;
import crop.CropFragment;
import gallery.GalleryPicker;
import haircolor.HairColorTool;
import imaging.ImageUtils;
import java.util.ArrayList;
import java.util.List;
import options.ImageOptions;
import processing.ImageProcessor;
import sticker.EraserView;
import sticker.OverlayPattern;
import sticker.PatternPickerListener;
import sticker.StickerManager;
import sticker.StickerSkewHandler;
import sticker.StickerView;
import tools.BlurFragment;
import tools.BrushesFragment;
import tools.FrameTool;
import tools.ImageEffects;
import tools.ToolPanel;

/**
 * Frame editor screen: patterns, stickers, eraser, blur and crop tools.
 */
public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    public static final int[] toolIds;
    public static final int[] colorIds;
    public FrameTool currentFragment;
    public SeekBar opacitySeekBar;
    public EraserView eraserView;
    public StickerView selectedSticker;
    public RelativeLayout effectPanel;
    public ImageProcessor filterHelper;
    public LinearLayout headerLayout;
    public RelativeLayout filterPanel;
    public SeekBar opacitySeekBar2;
    public SeekBar motionAngleSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar focalHorizontalSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar focalVerticalSeekBar;
    public GalleryPicker galleryPicker;
    public Bitmap cachedBitmap;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public ImageButton backEraserButton;
    public int selectedIndex;
    public LinearLayout brushButton;
    public Bitmap maskBitmap;
    public LinearLayout blurButton;
    public String[] cutAssetNames;
    public int screenWidth;
    public LinearLayout textureButton;
    public ImageView previewImage;
    public ImageButton doneButton;
    public Bitmap sourceBitmap;
    public ImageButton cancelButton;
    public Bitmap foregroundBitmap;
    public ImageButton resetButton;
    public Bitmap originalBitmap2;
    public StickerSkewHandler pipStickerView;
    public Bitmap previewBitmap;
    public CropFragment cropFragment;
    public AdjustHelper adjustHelper;
    public int currentIndex;
    public ImageEffects effectsPanel;
    public TextView titleText;
    public HairColorTool hairColorTool;
    public CanvasView canvasView;
    public LinearLayout bottomBar;
    public BlurFragment blurFragment2;
    public StickerManager frameLayerHelper;
    public ImageOptions effectSource;
    public LinearLayout stickerToolbar;
    public BrushesFragment brushesFragment;
    public FrameLayout stickerContainer;
    public TextView infoText;
    public FrameLayout blurContainer;
    public PatternAdapter brushPanel;
    public RecyclerView toolRecycler;
    public TextStickerManager textStickerManager;
    public LinearLayout bottomBar2;
    public final int maxSize;
    public int currentTool;
    public final int frameCount;
    public final int patternCount;
    public int activeTab;
    public FragmentActivity hostFragment;
    public Context appContext;
    /**
     * Orientations 0 and 2 make the tool fragments prefer previewBitmap over originalBitmap2.
     */
    public int frameOrientation;
    public Matrix matrix;
    public int stickerIndex;
    public int eraseMode;
    public boolean frameChanged;
    public boolean blurShowing;
    public boolean eraserShowing;
    public boolean cropShowing;
    public boolean brushShowing;
    public boolean textShowing;
    public CropFragment.CropListener blurCallback;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean cutEditing;
    public boolean patternsLoaded;
    public ArrayList<View> stickerViews;
    public ToolPanel.ToolListener toolListener;
    public ToolPanel.ToolListener panelListener;
    public BlurFragment.BlurListener motionListener;
    public BrushesFragment.BrushesListener blurCallback2;

    /**
     * Builds the blur eraser bitmap off the UI thread. onPostExecute runs back on the UI thread,
     * so the view changes below are allowed there.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return canvasView.createBlurBitmap();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Bitmap blurBitmap) {
            super.onPostExecute(blurBitmap);
            // Every sticker view is detached here. addStickerViews re-adds them later, and adding
            // a view that still has a parent throws IllegalStateException.
            stickerContainer.removeAllViews();
            // Deselect before restoring the panel, and restore only when stickers remain, so the
            // panel never shows for a sticker that was just removed from the container.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            if (!getStickerViews(FrameEditorActivity.this).isEmpty()) {
                restorePanel(FrameEditorActivity.this);
            }
            canvasView.setBlurEraserBitmap(blurBitmap);
        }
    }

    @Override
    public void onDestroy() {
        // previewBitmap is not recycled here. It may be the same object as originalBitmap2, since
        // both are often assigned together.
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
        // cachedBitmap is recycled but, unlike the others, its field is left set.
        Bitmap bitmap4 = this.cachedBitmap;
        if (bitmap4 != null) {
            bitmap4.recycle();
        }
        super.onDestroy();
    }

    /**
     * Shared click handler for the sticker edit toolbars, chosen by view id. Unknown ids do
     * nothing.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_sticker_skew:
                startStickerEdit();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.bottomBar2.setVisibility(View.GONE);
                this.filterPanel.setVisibility(View.VISIBLE);
                // Requires a selected sticker. These cases read selectedSticker without a null
                // check.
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
                // Progress is set before the max, so it is clamped to the bar's previous max
                // rather than to 100. The int cast drops any fractional part.
                this.opacitySeekBar2.setProgress((int) (this.selectedSticker.getMotionBlurDistance() * 1.0f));
                this.opacitySeekBar2.setMax(100);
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

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Helpers and containers are created lazily, so restore works even when they were not set
        // up before this call.
        if (this.textStickerManager == null) {
            this.textStickerManager = new TextStickerManager();
        }
        if (frameLayerHelper == null) {
            frameLayerHelper = new StickerManager();
        }
        if (stickerContainer == null) {
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            // Each container is moved to the front of its parent. The watermark container is
            // raised second, so it ends above the sticker container if they share a parent.
            this.stickerContainer.bringToFront();
        }
        if (blurContainer == null) {
            blurContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            blurContainer.bringToFront();
        }
        TextStickerManager textStickerManager = this.textStickerManager;
        if (textStickerManager != null) {
            // Sticker state is rebuilt into stickerContainer, so the container must be resolved
            // above first.
            textStickerManager.restoreState(this.hostFragment, savedInstanceState, this.stickerContainer, this.eraseMode, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TextStickerManager textStickerManager = this.textStickerManager;
        if (textStickerManager != null) {
            // Writes the sticker state that onRestoreInstanceState reads back, using the same
            // container.
            textStickerManager.saveState(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // filterHelper stays null until a filter is started. cancel(true) stops work left running
        // once the screen is hidden.
        if (this.filterHelper != null) {
            this.filterHelper.cancel(true);
        }
    }

    /**
     * Handlers do not follow the button names: brushButton goes to erase mode, blurButton to
     * restore mode and textureButton to blur mode.
     */
    public final void setToolButtonListeners() {

        backEraserButton.setOnClickListener(v -> onBackButtonClicked(v));

        brushButton.setOnClickListener(v -> onEraserModeClick(v));

        blurButton.setOnClickListener(v -> onRestoreModeClick(v));

        textureButton.setOnClickListener(v -> onBlurModeClick(v));
    }

    public final void onPatternSelected(OverlayPattern overlayPattern, int position) {
        if (this.cutEditing) {
            if (position == 0) {
                this.galleryPicker = new GalleryPicker(this);
                this.galleryPicker.setListener(new GalleryPicker.GalleryListener() {

                    @Override
                    public void onImagePicked() {
                        FrameEditorActivity.getPatternAdapter(FrameEditorActivity.this).setSelected(0);
                        Bitmap bitmap = ImageUtils.resizeBitmap(BitmapFactory.decodeFile(FrameEditorActivity.getGalleryPicker(FrameEditorActivity.this).filePath), FrameEditorActivity.getCanvasSize(FrameEditorActivity.this));
                        // Original and preview share one bitmap instance here, so recycling either
                        // one affects both.
                        FrameEditorActivity.this.originalBitmap2 = bitmap;
                        FrameEditorActivity.this.previewBitmap = bitmap;
                        // Index -1 is passed because a gallery image is not one of the listed
                        // patterns.
                        FrameEditorActivity.applyFrameBitmaps(FrameEditorActivity.this, -1, null, null);
                        FrameEditorActivity.applyFrameLayout(FrameEditorActivity.this, true);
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
                // Request code 1 is the value onActivityResult has to match for this pick.
                this.pickImage(1);
            } else {
                // Choosing a cut asset leaves cut-edit mode for good; only this branch clears the
                // flag.
                this.cutEditing = false;
                // Position 0 in cut mode is the gallery entry, so asset names are offset by one:
                // position 3 loads cutAssetNames[2]. cutEditing is cleared before showPatterns so
                // the new list gets the fall-down layout animation.
                this.showPatterns(this.loadCutStickers(this.cutAssetNames[position - 1]), false);
            }
        } else {
            // Preview and original are the same asset bitmap. The selected position is used both
            // as the highlighted adapter item and as the frame index.
            this.previewBitmap = this.originalBitmap2 = this.loadAssetBitmap(overlayPattern.getAssetPath());
            this.brushPanel.setSelected(position);
            this.setFrameBitmaps(position, null, null);
            this.setTransparentLabel(true);
        }
    }

    public final void bindSizeHardnessSeekBars() {

        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider changes are ignored while no eraser exists, but onStopTrackingTouch still
                // hides the size preview in every case.
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    EraserView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The eraser size is scaled from progress up to a fifth of the frame bitmap
                    // width, using integer division: a 1080 px frame gives an upper bound of 216.
                    eraser.setSizeEraser((int) activity.interpolate(progress, 0.0f, FrameEditorActivity.getFrameView(activity).bitmap.getWidth() / 5));
                    FrameEditorActivity.getSizeText(FrameEditorActivity.this).setText("" + progress);
                    FrameEditorActivity.getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    // The raw progress is stored, not the scaled pixel size, so whatever restores
                    // it must scale it again against the current frame width.
                    PrefsUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The preview circle starts from the eraser's current hardness and size, so it
                // matches before the first progress change.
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
                    FrameEditorActivity.getHardnessText(FrameEditorActivity.this).setText("" + progress);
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
        // One listener serves both the opacity and blur bars, so it must use its SeekBar argument
        // to tell them apart.
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void addStickerViews() {
        // Views are added in list order, so later stickers are drawn on top of earlier ones.
        for (int i = 0; i < this.stickerViews.size(); ++i) {
            this.stickerContainer.addView(this.stickerViews.get(i));
        }
    }

    public void applyStickerEdit() {
        // The image must be set before the effect fragment is updated, which works on it.
        this.currentFragment.setImage(this.originalBitmap2, this.effectSource);
        this.updateEffectFragment(true);
    }

    public void showBlurFragment(String type, Bitmap bitmap, Bitmap maskBitmap) {
        ((FrameLayout) this.findViewById(R.id.blur_fragment_container)).bringToFront();
        // A fragment found by tag may have been recreated by the FragmentManager with no listener,
        // so the listener is set again in both branches.
        this.blurFragment2 = (BlurFragment) this.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (this.blurFragment2 == null) {
            this.blurFragment2 = BlurFragment.newInstance(type);
            this.blurFragment2.setListener(this.motionListener);
            // For the sticker eraser, the motionListener set just above is replaced with a
            // sticker-specific listener.
            if (type.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment2.setSticker(this.selectedSticker);
                this.blurFragment2.setOffset(this.canvasView.getOffsetX(), this.canvasView.getOffsetY());
                this.blurFragment2.setListener(new BlurFragment.BlurListener() {


                    @Override
                    public void onBlurApplied(Bitmap bitmap) {
                        // Clears save-ready before swapping in the new sticker bitmap. The motion
                        // controller's bitmap is dropped before its transaction runs.
                        FrameEditorActivity.setSaveReady(FrameEditorActivity.this, false);
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        FrameEditorActivity.getMotionController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().p(FrameEditorActivity.getMotionController(FrameEditorActivity.this)).h();
                    }

                    @Override
                    public void onBlurCancelled() {
                        FrameEditorActivity.getMotionController(FrameEditorActivity.this).setBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().p(FrameEditorActivity.getMotionController(FrameEditorActivity.this)).h();
                    }
                });
            }
            // A mask is optional and is only set when the fragment is first created.
            if (maskBitmap != null) {
                this.blurFragment2.setMaskBitmap(maskBitmap);
            }
            this.blurFragment2.setBitmap(bitmap);
            this.getSupportFragmentManager().beginTransaction().c(R.id.blur_fragment_container, this.blurFragment2, "blur_fragment").i();
        } else {
            // On reuse, the type, bitmap and maskBitmap arguments are ignored. The listener always
            // goes back to motionListener, even after an eraser_sticker session.
            this.blurFragment2.setListener(this.motionListener);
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
            // Duration 0 is Toast.LENGTH_SHORT. Shown when no app can handle GET_CONTENT.
            Toast.makeText(this, this.getString(R.string.save_image_lib_no_gallery), 0).show();
        }
    }

    public final void showBrushesFragment() {
        ((FrameLayout) this.findViewById(R.id.pip_brushes_fragment_container)).bringToFront();
        // Same reuse-by-tag pattern as the blur fragment: the listener and bitmap are reassigned
        // on every call so a reused fragment gets the current image.
        this.brushesFragment = (BrushesFragment) this.getSupportFragmentManager().findFragmentByTag("brushes_fragment");
        if (this.brushesFragment == null) {
            this.brushesFragment = BrushesFragment.newInstance();
            this.brushesFragment.setListener(this.blurCallback2);
            // Orientations 0 and 2 use the preview bitmap, but only while it exists and is not
            // recycled. Otherwise the original bitmap is used.
            if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                if (this.frameOrientation == 0 || this.frameOrientation == 2) {
                    this.brushesFragment.setBitmap(this.previewBitmap);
                } else {
                    this.brushesFragment.setBitmap(this.originalBitmap2);
                }
            } else {
                this.brushesFragment.setBitmap(this.originalBitmap2);
            }
            this.getSupportFragmentManager().beginTransaction().c(R.id.pip_brushes_fragment_container, this.brushesFragment, "brushes_fragment").i();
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

    public final void finishEdit(boolean applyChanges) {
        // The header is shown right away. The blur bitmap arrives later in
        // BlurBitmapTask.onPostExecute, and only when changes are applied.
        this.animateDecorationLine();
        if (applyChanges) {
            new BlurBitmapTask().execute(new Void[0]);
        }
        this.showEditorHeader();
    }

    public void showCropFragment() {
        ((FrameLayout) this.findViewById(R.id.crop_fragment_container)).bringToFront();
        // Reuses the tagged crop fragment when present. The listener and bitmap are refreshed in
        // both branches.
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
            this.cropFragment.M1(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().c(R.id.crop_fragment_container, this.cropFragment, "crop_fragment").i();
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

    public final void showPatterns(List<OverlayPattern> list, boolean includeNone) {
        this.bottomBar = (LinearLayout) this.findViewById(R.id.pattern_container);
        if (includeNone) {
            // Inserting at index 0 changes the caller's list and shifts every later position by
            // one. A fixed-size list would throw UnsupportedOperationException here.
            list.add(0, new OverlayPattern(R.drawable.no_pattern));
        }


        // A new adapter replaces the old one on each call, so the previous highlighted selection
        // is lost.
        this.brushPanel = new PatternAdapter(list, this, R.layout.item_overlay_pattern);
        this.brushPanel.setShowProgress(false);
        this.brushPanel.setHighlightSelected(true);
        this.brushPanel.setListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onPatternClick(OverlayPattern overlayPattern, int position) {
                FrameEditorActivity.dispatchPatternSelected(FrameEditorActivity.this, overlayPattern, position);
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.appContext);
        linearLayoutManager.F2(0);
        final LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        this.toolRecycler = (RecyclerView) this.findViewById(R.id.recyclerView_pattern);
        this.toolRecycler.setLayoutManager(linearLayoutManager);
        // Cut-edit lists appear without the fall-down animation.
        if (!this.cutEditing) {
            this.toolRecycler.setLayoutAnimation(layoutAnimationController);
        }
        this.toolRecycler.setAdapter(this.brushPanel);
        this.toolRecycler.setItemAnimator(new DefaultItemAnimator());
    }
}
