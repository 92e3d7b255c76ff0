package com.example.heartcrownphotoeditor.main.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the image the editor saved, whose path comes in the extra KEY_CHOOSE. */
public class SaveAndShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("KEY_CHOOSE")));
        setContentView(imageView);
    }
}
