/*
 * Base for the editor tests under Robolectric. It writes a two-colour PNG, runs MainActivity's
 * pick flow to get the same intent MainActivity sends to FrameEditorActivity, and starts the
 * editor with that intent. start runs setup and then drains the main looper, so work posted during
 * creation has finished before a test checks anything. drawCanvas renders the canvas view's layers
 * off screen so tests can check pixels.
 */
package com.example.heartcrownphotoeditor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.example.heartcrownphotoeditor.MainActivity;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the editor the way the app does: from MainActivity, with a picked photo. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
    /**
     * JUnit gives each test a new folder and deletes it afterwards, so photo files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A 200x100 photo: red left half, blue right half. */
    protected File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled red first, then pixels at x 100..199 are overwritten with
        // blue.
        new Canvas(bitmap).drawColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = File.createTempFile("photo", ".png", temp.getRoot());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps the exact red and blue values that the
            // tests compare with assertEquals.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent MainActivity sends to the editor after the user picks the file. */
    protected Intent pickInMain(File file) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    protected ActivityController<FrameEditorActivity> start(Intent intent) {
        ActivityController<FrameEditorActivity> controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
        // Runs the tasks that setup posted to the main looper before the controller is returned.
        idle();
        return controller;
    }

    protected FrameEditorActivity startWithPhoto() throws Exception {
        return start(pickInMain(photo())).get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the canvas shows, drawn into a bitmap of the view's size. */
    protected Bitmap drawCanvas(FrameEditorActivity activity) {
        // The bitmap has the activity's view size, so its pixel coordinates match the displayRect
        // that the tests read.
        Bitmap bitmap = Bitmap.createBitmap(activity.viewWidth, activity.viewHeight, Bitmap.Config.ARGB_8888);
        activity.canvasView.drawImageLayers(new Canvas(bitmap));
        return bitmap;
    }
}
