package com.example.heartcrownphotoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.example.heartcrownphotoeditor.main.FrameEditorActivity;

import gallery.GalleryPicker;
import utils.ImageUtils;
import theme.ThemeColors;

import java.io.IOException;

/**
 * The launcher: the user picks a photo, which opens in the frame editor. It also holds the
 * settings the editor reads: whether a saved image opens the save screen, and the header colours.
 */
public class MainActivity extends FragmentActivity {
    public static final int PICK_PHOTO = 1;
    public static final int EDIT_PHOTO = 2;
    /** Largest side, in pixels, of the photo the editor works on. */
    public static final int MAX_SIZE = 1280;

    public static boolean showSaveScreen = true;
    public static ThemeColors appBarColors = new ThemeColors(Color.BLACK, Color.WHITE, "Editor");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pick = new Button(this);
        pick.setText("Pick a photo");
        pick.setOnClickListener(v -> startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select Picture"),
                PICK_PHOTO));
        setContentView(pick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        GalleryPicker picker = new GalleryPicker(this);
        picker.setListener(new GalleryPicker.GalleryListener() {
            @Override
            public void onReady() {
                Intent intent = new Intent(MainActivity.this, FrameEditorActivity.class);
                intent.putExtra("selectedImagePath", picker.filePath);
                intent.putExtra("orientationImage", readRotation(picker.filePath));
                intent.putExtra("MAX_SIZE", MAX_SIZE);
                startActivityForResult(intent, EDIT_PHOTO);
            }
        });
        picker.handleResult(data, requestCode);
    }

    /** The picture's EXIF rotation, 0 when it has none or cannot be read. */
    private static int readRotation(String path) {
        try {
            return ImageUtils.readRotation(path);
        } catch (IOException e) {
            return 0;
        }
    }
}
