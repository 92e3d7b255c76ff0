/*
 * Drives FrameEditorActivity under Robolectric, using the EditorTestBase helpers (startWithPhoto,
 * pickInMain, start, idle, temp), to check saving, sharing, cancelling, back handling, the
 * first-run footer scroll and the clean-up on stop and destroy. Saving runs off the click, so
 * await polls a condition while idling the main looper, and started drains started activities
 * until one carries a given extra. Saved files are decoded from disk and their pixels compared
 * through the COARSE mask. Tests that change the static MainActivity.showSaveScreen or
 * Build.VERSION.SDK_INT put the old value back in finally, because these statics outlive a single
 * test and would otherwise leak into later ones.
 */
package com.example.heartcrownphotoeditor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.heartcrownphotoeditor.MainActivity;
import com.example.heartcrownphotoeditor.main.activity.SaveAndShareActivity;
import com.makeup3d.camera.photo.editor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sticker.OverlayPattern;

/** Save, share, cancel, back, the first-run footer hint and the stop/destroy clean-up. */
public class SaveCancelBackTest extends EditorTestBase {
    /** Compares colours without the low bits JPEG changes. */
    private static final int COARSE = 0xFFF0F0F0;

    /**
     * Polls at most 300 times, sleeping 10 ms and idling each round, so it gives up after about 3
     * s of sleep without failing; the caller's next assertion is what reports a timeout.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The next activity the editor started whose intent has the extra key (other starts are skipped). */
    private Intent started(FrameEditorActivity activity, String key) throws InterruptedException {
        // A one-element array holds the match because a lambda may only capture effectively final
        // locals.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll pops one started intent, so intents without the key are lost for good and
            // a later call cannot see them; if nothing matches before await gives up, null is
            // returned.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.hasExtra(key)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Adds a green sticker the way a picked bitmap sticker comes in: the editor enters eraser mode. */
    private void addGreenSticker(FrameEditorActivity activity) {
        OverlayPattern pattern = new OverlayPattern();
        pattern.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        pattern.getBitmap().eraseColor(Color.GREEN);
        pattern.setType(3);
        // Callers then expect one child in stickerContainer and eraser mode on, which the first
        // save or cancel click undoes.
        activity.addSticker(pattern, 0);
        idle();
    }

    @Test
    public void saveCommitsTheStickerThenRendersAllLayersAndOpensTheSaveScreen() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        addGreenSticker(activity);
        // With the sticker still in eraser mode, this first save click only commits it: the
        // container empties and eraser mode ends, and no save screen is looked for yet.
        activity.findViewById(R.id.button_save_pip_image).performClick();
        await(() -> activity.stickerContainer.getChildCount() == 0);
        assertFalse(activity.eraserMode);
        // Opens the text tool and types HELLO; the back press then closes the input so the text is
        // part of the layers the second save renders.
        activity.findViewById(R.id.button_pip_text).performClick();
        ((EditText) activity.findViewById(R.id.text_sticker_input)).setText("HELLO");
        idle();
        activity.onBackPressed();

        activity.findViewById(R.id.button_save_pip_image).performClick();
        // The progress dialog is already up right after the click and must be gone by the time the
        // save screen's intent is found.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Intent intent = started(activity, "KEY_CHOOSE");
        assertFalse(progress.isShowing());
        File file = new File(intent.getStringExtra("KEY_CHOOSE"));
        // On the default SDK the file goes into the public Pictures folder, under a subfolder
        // named by the directory string.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.directory)), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The output is 1280 by 640, and row 100 is sampled at x = 100, 640 and 1200 for the three
        // expected colours.
        assertEquals(1280, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // COARSE keeps alpha and the top four bits of each channel, so for example 0xFF03FF05 and
        // pure green 0xFF00FF00 both become 0xFF00F000; JPEG drift passes as long as it does not
        // cross one of those 16-step boundaries.
        assertEquals(Color.RED & COARSE, saved.getPixel(100, 100) & COARSE);
        assertEquals(Color.GREEN & COARSE, saved.getPixel(640, 100) & COARSE);
        assertEquals(Color.BLUE & COARSE, saved.getPixel(1200, 100) & COARSE);
        // Counts white pixels in the 500 by 150 region x 400–899, y 250–399; more than 100 of
        // those 75000 is taken as the text having been drawn.
        int white = 0;
        for (int x = 400; x < 900; x++) {
            for (int y = 250; y < 400; y++) white += (saved.getPixel(x, y) & COARSE) == (Color.WHITE & COARSE) ? 1 : 0;
        }
        assertTrue("text is drawn", white > 100);

        // The same intent is fed to the save screen, whose first content child must show the full
        // 1280-wide bitmap.
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        ImageView shown = (ImageView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1280, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutSaveScreenATranslucentFrameIsSavedAsPngAndReturned() throws Exception {
        // With the save screen off, the editor finishes with a result instead of starting
        // SaveAndShareActivity.
        MainActivity.showSaveScreen = false;
        try {
            // Frame type 0 with the no_pattern drawable; the saved image is then square, 1280 by
            // 1280.
            FrameEditorActivity activity = start(pickInMain(photo())
                    .putExtra("selectedFrameType", 0).putExtra("selectedFrameRes", R.drawable.no_pattern)).get();
            SeekBar foreground = activity.findViewById(R.id.skb_pip_foreground);
            foreground.setProgress(128);
            // setProgress alone does not reach the listener's stop hook, so it is called directly
            // to apply the foreground value 128.
            activity.seekBarListener.onStopTrackingTouch(foreground);
            activity.findViewById(R.id.button_save_pip_image).performClick();
            await(activity::isFinishing);
            // Result code 123 and a path extra ending in .png, a format that keeps the alpha the
            // pixel check below relies on.
            assertEquals(123, shadowOf(activity).getResultCode());
            String path = shadowOf(activity).getResultIntent().getStringExtra("path");
            assertTrue(path.endsWith(".png"));
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(1280, saved.getWidth());
            assertEquals(1280, saved.getHeight());
            // The mask keeps alpha whole, so the 0x80 alpha must match exactly while the colour
            // channels are compared coarsely.
            assertEquals(0x80BDBDBD & COARSE, saved.getPixel(640, 640) & COARSE); // the frame, half see-through
        } finally {
            MainActivity.showSaveScreen = true;
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenReturnsNoPath() throws Exception {
        MainActivity.showSaveScreen = false;
        try {
            FrameEditorActivity activity = startWithPhoto();
            // a file stands where the save folder goes, so the image cannot be written
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            // createNewFile returns true only when nothing was there, which proves a plain file
            // now occupies the folder's path.
            assertTrue(new File(pictures, activity.getString(R.string.directory)).createNewFile());
            activity.findViewById(R.id.button_save_pip_image).performClick();
            await(activity::isFinishing);
            assertEquals(123, shadowOf(activity).getResultCode());
            // A failed write still finishes with result code 123, only without a path extra.
            assertNull(shadowOf(activity).getResultIntent().getStringExtra("path"));
        } finally {
            MainActivity.showSaveScreen = true;
        }
    }

    @Test
    public void upToApi32SaveAsksForStorageFirst() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers overwrites the static final SDK_INT so the editor takes its API 32
        // branch; finally puts the real value back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            activity.findViewById(R.id.button_save_pip_image).performClick();
            // The first click only asks for WRITE_EXTERNAL_STORAGE and shows no progress dialog.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertNull(ShadowDialog.getLatestDialog());
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once granted, the second click saves, and on this branch the folder sits directly
            // under external storage rather than the public Pictures folder.
            activity.findViewById(R.id.button_save_pip_image).performClick();
            File file = new File(started(activity, "KEY_CHOOSE").getStringExtra("KEY_CHOOSE"));
            assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.directory)),
                    file.getParentFile());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void shareSendsTheFileOrFallsBackToTheSavePathAndFinishActionFinishes() throws Exception {
        // As on a device, the public Pictures folder lies inside external storage (the provider's root).
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(temp.getRoot().toPath());
        FrameEditorActivity activity = startWithPhoto();
        // The share task saves and then sends ACTION_SEND to the Instagram package with a content
        // URI from the provider in EXTRA_STREAM.
        activity.runBackgroundTask(activity.actionShare);
        Intent share = started(activity, Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith("content://com.makeup3d.camera.photo.editor.provider/external/Pictures/"));

        // With checkActivities on, Robolectric refuses to start activities that no installed app
        // resolves, so the Instagram target counts as absent and the share falls back to the save
        // screen with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.runBackgroundTask(activity.actionShare);
        assertNotNull(started(activity, "KEY_CHOOSE"));
        assertEquals(activity.getString(R.string.no_instagram_app_install), ShadowToast.getTextOfLatestToast());

        // The finish action must end with the activity finishing.
        activity.runBackgroundTask(activity.actionFinish);
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAsksBeforeFinishingAndInEraserModeDropsTheSticker() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        addGreenSticker(activity);
        // The first cancel while a sticker is in eraser mode only drops that sticker and leaves
        // eraser mode, with no dialog.
        activity.findViewById(R.id.button_cancel_pip_image).performClick();
        assertEquals(0, activity.stickerContainer.getChildCount());
        assertFalse(activity.eraserMode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second cancel asks first, and only the positive button finishes the activity.
        activity.findViewById(R.id.button_cancel_pip_image).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_unsave_change), shadowOf(dialog).getMessage());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesThePanelThenTheFragmentThenAsks() throws Exception {
        FrameEditorActivity activity = startWithPhoto();
        // Back from the overlay panel returns the flipper to child 8 instead of leaving the
        // editor.
        activity.findViewById(R.id.button_frame_overlay).performClick();
        activity.onBackPressed();
        assertEquals(8, activity.viewFlipper.getDisplayedChild());
        activity.findViewById(R.id.button_pip_crop).performClick();
        idle();
        assertTrue(activity.cropFragment.isVisible());
        // Back next removes the crop fragment without a dialog; only the third back shows the
        // discard dialog.
        activity.onBackPressed();
        idle();
        assertFalse(activity.cropFragment.isAdded());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void firstRunScrollsTheFooterRightAndBackOnlyOnce() throws Exception {
        File photo = photo();
        FrameEditorActivity activity = start(pickInMain(photo)).get();
        // On a first run the footer has scrolled right after 600 ms, and after another 1000 ms
        // plus computeScroll it is back at 0.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.toolScroller.getScrollX() > 0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.toolScroller.computeScroll(); // what the next frame's draw does for a smooth scroll
        assertEquals(0, activity.toolScroller.getScrollX());

        // A second editor opened on the same photo does not scroll, so the hint is remembered
        // beyond one activity instance.
        FrameEditorActivity again = start(pickInMain(photo)).get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, again.toolScroller.getScrollX());
    }

    @Test
    public void stopCancelsTheFilterTaskAndDestroyFreesTheBitmaps() throws Exception {
        ActivityController<FrameEditorActivity> controller = start(pickInMain(photo()));
        FrameEditorActivity activity = controller.get();
        // Moving the cartoon bar to 30 starts the filter task, which stopping the activity must
        // cancel.
        activity.findViewById(R.id.button_pip_cartoon).performClick();
        activity.cartoonFilterBar.setProgress(30);
        assertFalse(activity.filterHelper.isCancelled());
        controller.pause().stop();
        assertTrue(activity.filterHelper.isCancelled());

        // The field is read before destroy because destroy both recycles the bitmap and clears the
        // field.
        Bitmap photo = activity.originalBitmap2;
        controller.destroy();
        assertTrue(photo.isRecycled());
        assertNull(activity.originalBitmap2);
    }
}
