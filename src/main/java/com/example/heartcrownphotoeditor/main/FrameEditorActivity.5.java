package com.example.heartcrownphotoeditor.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PatternAdapter;
import cartoon.CartoonAdapter;
import cartoon.CartoonRepository;
import com.example.heartcrownphotoeditor.MainActivity;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.DecorateView;
import com.example.heartcrownphotoeditor.main.collageFunction.textsticker.TextStickerManager;
import com.example.heartcrownphotoeditor.widgets.CircleSizePaint;
import com.makeup3d.camera.photo.editor.R;
import data.OverlayRepository;
import data.ScreenMetrics;
import decor.DecorItem;
import editor.EditorPanel;
import effect.EffectSource;
import filter.CartoonItem;
import font.FontManager;
import fragment.BlenderFragment;
import fragment.FilterFragment;
import fragment.ImageEffects;
import prefs.AppPrefs;
import sticker.DecorationPanel;
import sticker.PatternPickerListener;
import sticker.StickerItem;
import sticker.StickerManager;
import sticker.StickerView;
import task.BackgroundTask;
import theme.ThemeColors;
import util.ImageUtils;
import watermark.WatermarkAdapter;
import watermark.WatermarkRepository;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrameEditorActivity extends FragmentActivity implements PatternPickerListener {
    public static final int[] colorIds;
    public RelativeLayout editLayout;
    public LinearLayout bottomBar;
    public ImageEffects currentFilter;
    public LinearLayout hairColorLayout;
    public FilterFragment filterFragment;
    public List<StickerItem> watermarkItems;
    public RelativeLayout blurPanel;
    public LinearLayout blurPanel2;
    public RelativeLayout filterPanel;
    public SeekBar cartoonFilterBar;
    public SeekBar motionBlurDistanceBar;
    public int frameIndex;
    public SeekBar motionBlurAngleBar;
    public SeekBar stickerBlurBar;
    public SeekBar brushSizeBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar brushOpacityBar;
    public SeekBar focalZoomVerticalBar;
    public TextView opacityTextView;
    public TextView seekTextView;
    public CircleSizePaint circleSizePaint;
    public int fromFrameFlag;
    public Bitmap displayBitmap;
    public int pendingFrameIndex;
    public ImageView backFrameView;
    public StickerView currentSticker;
    public Bitmap originalBitmap;
    public View addTextWatermarkView;
    public Bitmap previewBitmap;
    public View watermarkView;
    public int imageOrientation;
    public EditorPanel brushHelper;
    public RelativeLayout editorContainer;
    public int selectedTab;
    public TextView blurTextView;
    public CanvasView canvasView;
    public Animation rightToLeftEnter;
    public BlenderFragment blenderFragment;
    public Animation rightToLeftExit;
    public Animation leftToRightEnter;
    public Animation leftToRightExit;
    public StickerManager frameLayerHelper;
    public EffectSource effectSource;
    public LinearLayout frameTransparentLayout;
    public FrameLayout stickerContainer;
    public TextView frameTransparentText;
    public FrameLayout watermarkContainer;
    public TextStickerManager textStickerManager;
    public float panelOffset;
    public ViewFlipper viewFlipper;
    public LinearLayout cartoonLayout;
    public HorizontalScrollView toolScroller;
    public final int defaultFrameId;
    public int pipIndex;
    public final int frameCount;
    public final int frameHeight;
    public final String fileName;
    public final int requestCode;
    public int maxSize;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int screenHeight;
    public int screenWidth;
    public int decorContainerId;
    public PatternAdapter overlayAdapter;
    public boolean frameApplied;
    public int cartoonLevel;
    public boolean stickerMode;
    public boolean eraseEnabled;
    public boolean bitmapReady;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean cutEditing;
    public Map<StickerView, Bitmap> stickerBitmaps;
    public DecorationPanel.Listener decorationListener;
    public StickerView.Listener stickerListener;

    /**
     * Hooks each view added to the sticker container so that its item takes the activity's current
     * transform matrix when a touch ends. The cast fails with ClassCastException for any child
     * that is not a DecorateView.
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
                public void onDecorateViewTouchUp(DecorItem item) {
                    item.applyMatrix(FrameEditorActivity.this.getTransformMatrix());
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // Feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN. The window feature has
        // to be requested before setContentView, or the framework throws.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_frame);
        // This converts 140 dp into pixels; at a density of 3.0 it is 420 px.
        panelOffset = getResources().getDisplayMetrics().density * 140.0F;

        TextView textSticker = (TextView) findViewById(R.id.textEraserSticker);
        textSticker.setTypeface(FontManager.getInstance().typeface);
        this.blurPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur));
        this.blurPanel2 = ((LinearLayout) findViewById(R.id.ll_sticker_edit_blur));
        this.filterPanel = ((RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom));
        this.motionBlurDistanceBar = ((SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance));
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        this.motionBlurAngleBar = ((SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle));
        this.motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomHorizontalBar = ((SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal));
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);
        this.focalZoomVerticalBar = ((SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical));
        this.focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);
        this.stickerBlurBar = ((SeekBar) findViewById(R.id.seekbar_sticker_blur));
        this.stickerBlurBar.setOnSeekBarChangeListener(this.seekBarListener);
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
                FrameEditorActivity.handleBack(activity, FrameEditorActivity.getBackState(activity), true);
            }
        });
        this.brushHelper = new EditorPanel(this);
        Intent editorIntent = getIntent();
        // The launching intent must carry extras, or this bundle is null and the reads below
        // throw. Missing int keys read as 0 unless a default is given.
        Bundle brushBundle = editorIntent.getExtras();
        String str = brushBundle.getString("selectedImagePath");
        this.imageOrientation = brushBundle.getInt("orientationImage");
        int maxImageSize = this.maxSize = brushBundle.getInt("MAX_SIZE");
        // Decode or rotate failures are only logged. originalBitmap then stays null, and the check
        // below ends the activity.
        try {
            this.originalBitmap = ImageUtils.rotate(ImageUtils.decodeSampled(str, maxImageSize), this.imageOrientation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.displayBitmap = this.originalBitmap;
        this.fromFrameFlag = brushBundle.getInt("fromFrame", 0);
        if (this.fromFrameFlag != 0)
            findViewById(R.id.button_pip).setVisibility(8);
        // The flag is set before the null check, so it is true even when decoding failed.
        this.bitmapReady = true;
        findViewById(R.id.divider2).setVisibility(8);
        // The rest of onCreate relies on a decoded bitmap, so the return after finish() is needed
        // to stop setup here.
        if (this.originalBitmap == null) {
            final Toast toastError = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            // Gravity 17 is CENTER, and the toast's default offsets are halved. Toast length 1 is
            // LENGTH_LONG.
            toastError.setGravity(17, toastError.getXOffset() / 2, toastError.getYOffset() / 2);
            toastError.show();
            finish();
            return;
        }
        onBitmapReady(this.originalBitmap);
        // screenSize is reused: it holds the WindowManager first and then the layout params for
        // the canvas.
        Object screenSize = getWindowManager();
        Point point = new Point();
        ((WindowManager) screenSize).getDefaultDisplay().getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
        this.editorContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        this.canvasView = new CanvasView(this);
        // -2 is WRAP_CONTENT, and rule 13 with -1 (true) is CENTER_IN_PARENT, so the canvas sits
        // centred in the container.
        screenSize = new RelativeLayout.LayoutParams(-2, -2);
        ((RelativeLayout.LayoutParams) screenSize).addRule(13, -1);
        this.editorContainer.addView(this.canvasView, (ViewGroup.LayoutParams) screenSize);
        this.viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.rightToLeftEnter = AnimationUtils.loadAnimation((Context) this, R.anim.slide_right_to_left_for_start);
        this.rightToLeftExit = AnimationUtils.loadAnimation((Context) this, R.anim.slide_right_to_left_for_exit);
        this.leftToRightEnter = AnimationUtils.loadAnimation((Context) this, R.anim.slide_left_to_right_for_start);
        this.leftToRightExit = AnimationUtils.loadAnimation((Context) this, R.anim.slide_left_to_right_for_exit);
        initFilterFragment();
        initStickerViews();
        showPatterns(loadCutStickers(), true);
        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        // Only children added after this call get the touch-up hook. Every child of the sticker
        // container is cast to DecorateView.
        this.stickerContainer.setOnHierarchyChangeListener(new ChildViewListener());
        this.watermarkContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.watermarkContainer.bringToFront();
        List<StickerItem> overlayItems = OverlayRepository.overlays;
        // bool is true only for a non-empty overlay list. It gates the overlay list setup and
        // picks which footer child the first-run scroll measures.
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
                    // A click on the overlay that is already selected is ignored, so the same
                    // overlay is not applied twice.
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
                    // Opacity is applied only when the drag ends, not on every progress step.
                    int i1 = paramAnonymousSeekBar.getProgress();
                    getStickerHolder(FrameEditorActivity.this).setOverlayOpacity(i1);
                }
            });
        } else {
            // A null manager means no overlay list exists, and the preselection below checks for
            // that.
            horizontalLayoutManager = null;
        }
        this.addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        LinearLayoutManager frameOverlayLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        ImageView noneImageView = (ImageView) findViewById(R.id.imvNone);
        this.watermarkView = findViewById(R.id.watermarkView);
        RecyclerView watermarkRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        watermarkRecyclerView.setLayoutManager(frameOverlayLayoutManager);
        this.watermarkItems = WatermarkRepository.load(hostActivity);
        WatermarkAdapter frameOverlayAdapter = new WatermarkAdapter(this.watermarkItems, this, R.layout.item_watermark);
        frameOverlayAdapter.setSingleSelect(true);
        frameOverlayAdapter.setShowDownload(false);
        frameOverlayAdapter.setShowLocked(false);
        // The first watermark entry starts selected.
        frameOverlayAdapter.setSelectedPosition(0);
        frameOverlayAdapter.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onItemClick(StickerItem paramAnonymousItem, int paramAnonymousInt) {
                frameOverlayAdapter.setSelectedPosition(paramAnonymousInt);
                FrameEditorActivity.getCurrentFragment(FrameEditorActivity.this).setShowing(false);
            }
        });
        watermarkRecyclerView.setAdapter(frameOverlayAdapter);
        watermarkRecyclerView.setItemAnimator(new DefaultItemAnimator());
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
        List cartoonItems = new ArrayList<>();
        // Filters are looked up by the adapter's selected position, so this list must stay
        // index-aligned with the cartoon items shown in the adapter.
        ArrayList cartoonFilters = CartoonRepository.loadFilters();
        CartoonAdapter cartoonAdapter = new CartoonAdapter(cartoonItems, this, R.layout.item_cartoon);
        // The item list starts empty and is filled on a separate thread so onCreate does not wait
        // for loading. Until then the adapter shows nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cartoonItems.addAll(CartoonRepository.loadItems(FrameEditorActivity.this.hostActivity));
                cartoonAdapter.setItems(cartoonItems);
                cartoonAdapter.notifyDataSetChanged();
            }
        }).start();
        cartoonAdapter.setSingleSelect(false);
        cartoonAdapter.setShowDownload(false);
        cartoonAdapter.setShowLocked(false);
        cartoonAdapter.setSelectedPosition(0);
        cartoonAdapter.setOnItemClickListener(new PatternAdapter.PatternClickListener() {
            @Override
            public void onItemClick(StickerItem paramAnonymousItem, int paramAnonymousInt) {
                // Position 0 is handled apart from all other positions.
                if (paramAnonymousInt == 0) {
                    // the first item turns the cartoon effect off
                    cartoonSeekBarView.setVisibility(View.GONE);
                    cartoonAdapter.setSelectedPosition(paramAnonymousInt);
                    // The preview goes back to the original only when a task exists and the
                    // original bitmap is present. Otherwise it just hides the bar.
                    if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) != null) {
                        FrameEditorActivity activity1 = FrameEditorActivity.this;
                        if (activity1.originalBitmap != null) {
                            FrameEditorActivity.getCartoonTask(activity1).cancel(true);
                            FrameEditorActivity activity2 = FrameEditorActivity.this;
                            activity2.previewBitmap = activity2.originalBitmap;
                            activity2.canvasView.invalidate();
                        }
                    }
                } else {
                    applySeekBarMax(FrameEditorActivity.this.cartoonFilterBar, paramAnonymousInt);
                    if (FrameEditorActivity.this.originalBitmap != null) {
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
                    // The bar starts at a third of the item's maximum. A max of 90 gives progress
                    // 30 and level 3, while a max of 28 gives progress 9 and level 0.
                    int i1 = FrameEditorActivity.this.cartoonFilterBar.getMax() / 3;
                    FrameEditorActivity.this.cartoonFilterBar.setProgress(i1);
                    // nudge the bar so the change listener fires when the level did not change
                    if (FrameEditorActivity.getCartoonProgress(FrameEditorActivity.this) == i1)
                        FrameEditorActivity.this.cartoonFilterBar.setProgress(i1 + 1);
                    FrameEditorActivity.setCartoonProgress(FrameEditorActivity.this, i1);
                }
            }

            // Sets the bar's maximum for the cartoon item at this position. Positions not listed,
            // including 0 and anything above 20, leave the previous maximum unchanged. Because the
            // level is progress / 10, a max of 300 allows levels 0 to 30 and a max of 28 allows
            // only 0 to 2.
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
                // Progress maps to a filter level in steps of ten, so 47 gives level 4. Only
                // changes made by code (fromUser false), such as the setProgress calls on item
                // click, start a task here. Drags by the user are applied once in
                // onStopTrackingTouch instead.
                int level = paramAnonymousSeekBar.getProgress() / 10;
                if (!paramAnonymousBoolean) {
                    if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) == null) {
                        FrameEditorActivity.setCartoonTask(FrameEditorActivity.this,
                                new ApplyFilterTask((CartoonItem) cartoonFilters.get(cartoonAdapter.getSelectedPosition()), null).execute(level));
                    } else {
                        try {
                            FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cancel(true);
                            FrameEditorActivity.setCartoonTask(FrameEditorActivity.this,
                                    new ApplyFilterTask((CartoonItem) cartoonFilters.get(cartoonAdapter.getSelectedPosition()), null).execute(level));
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
                int level = paramAnonymousSeekBar.getProgress() / 10;
                FrameEditorActivity activity1;
                BackgroundTask<Object, Object, Object> filterTask;
                // Any running task is cancelled first, so only the task for the final level keeps
                // running.
                if (FrameEditorActivity.getCartoonTask(FrameEditorActivity.this) == null) {
                    activity1 = FrameEditorActivity.this;
                    filterTask = new ApplyFilterTask((CartoonItem) cartoonFilters.get(cartoonAdapter.getSelectedPosition()), null).execute(level);
                } else {
                    FrameEditorActivity.getCartoonTask(FrameEditorActivity.this).cancel(true);
                    activity1 = FrameEditorActivity.this;
                    filterTask = new ApplyFilterTask((CartoonItem) cartoonFilters.get(cartoonAdapter.getSelectedPosition()), null).execute(level);
                }
                FrameEditorActivity.setCartoonTask(activity1, filterTask);
            }
        });
        FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopLayoutParams = shopContainer.getLayoutParams();
        // -1 is MATCH_PARENT; the shop panel takes its height from ScreenMetrics and spans the
        // full width.
        shopLayoutParams.height = ScreenMetrics.getPanelHeight();
        shopLayoutParams.width = -1;
        shopContainer.setLayoutParams(shopLayoutParams);
        // Each bringToFront moves the view to the top of its parent's child order. The later calls
        // end up drawn above the earlier ones, leaving the header and decoration layers above the
        // flipper and footer.
        this.viewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        this.toolScroller = (HorizontalScrollView) findViewById(R.id.pip_footer);
        this.toolScroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the footer height is recorded once, after the
                // first layout pass gives it a real size.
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
        // Sticker and text state are restored only when the activity is recreated from a saved
        // bundle.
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
        effectSource = new EffectSource();
        showShopFragment();
        showFullFragment();
        int tabDefault = brushBundle.getInt("OpenTab", -1);
        str = brushBundle.getString("selectedSticker", null);
        // A non-empty selectedSticker takes precedence over OpenTab. For the default overlay,
        // tabDefault is reused to hold the overlay position.
        if ((str != null) && (!str.equals(""))) {
            if (str.equals("_default_overlay")) {
                switchToolPanel(0);
                if (overlayAdapter != null) {
                    tabDefault = brushBundle.getInt("selectedStickerPos", -1);
                    // The position from the intent is used only if it is within the overlay list;
                    // otherwise nothing is preselected.
                    if ((tabDefault >= 0) && (overlayItems != null) && (overlayItems.size() > tabDefault)) {
                        StickerItem overlayItem = overlayItems.get(tabDefault);
                        filterFragment.setOverlay(true, overlayItem.source);
                        filterFragment.applyOverlay();
                        overlayAdapter.setSelectedPosition(tabDefault);
                        if (horizontalLayoutManager != null)
                            horizontalLayoutManager.A1(tabDefault);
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
            // Frame type 0 loads a frame resource plus temp.png, -2 opens tool panel 8, and 2 only
            // shows the frame panel. Any other value, including the -1 default, selects frame 0.
            int selectedFrameType = brushBundle.getInt("selectedFrameType", -1);
            // The pack name is read, but its value is not used.
            brushBundle.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                selectFrame(brushBundle.getInt("selectedFrameRes", 0));
                showPipPanel();
                // Inside this branch the type is 0, so pendingFrameIndex always ends up as -2.
                if (selectedFrameType == 1)
                    pendingFrameIndex = -1;
                else if (selectedFrameType == 0)
                    pendingFrameIndex = -2;
                try {
                    // temp.png is read from the app's private files. If it is missing, the error
                    // is logged and no frame sticker is added.
                    Bitmap frameBitmap = BitmapFactory.decodeStream(openFileInput("temp.png"));
                    StickerItem frameItem = new StickerItem();
                    frameItem.setBitmap(frameBitmap);
                    frameItem.setType(3);
                    addSticker(frameItem, 0);
                    currentSticker.refresh();
                } catch (FileNotFoundException e) {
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
        // With no overlay selected, the frame panel shows the transparent-photo label.
        if (OverlayRepository.selectedOverlay == null)
            setTransparentLabel(true);
        if (AppPrefs.isFirstRun(this)) {
            // scroll the footer forward and back again to show that it holds more tools
            LinearLayout innerContainer = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            boolean hasOverlays = bool;
            // On first run the footer scrolls right by the width of its first child (second when
            // there are no overlays) after 500 ms. It then scrolls back after 1500 ms, since
            // direction 17 is FOCUS_LEFT.
            toolScroller.postDelayed(new Runnable() {
                @Override
                public void run() {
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
        // These calls run last, so they decide the final visibility of the footer buttons. They
        // override the VISIBLE set above for button_pip_motion, button_pip_pip and
        // button_pip_brushes.
        this.hasStickerView();
        findViewById(R.id.button_pip_blur).setVisibility(8);
        findViewById(R.id.button_pip_pip).setVisibility(8);
        findViewById(R.id.button_pip_dispersion).setVisibility(8);
        findViewById(R.id.button_pip_motion).setVisibility(8);
        findViewById(R.id.button_pip_cartoon).setVisibility(0);
        findViewById(R.id.button_pip_brushes).setVisibility(8);
        findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
        findViewById(R.id.button_pip).setVisibility(8);
    }
}
