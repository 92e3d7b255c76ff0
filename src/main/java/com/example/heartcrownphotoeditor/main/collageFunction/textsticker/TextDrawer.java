package com.example.heartcrownphotoeditor.main.collageFunction.textsticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Draws a text sticker, so that the view and the saved image show the same text. */
public final class TextDrawer {
    private TextDrawer() {
    }

    /** Draws the text at the origin of the canvas's current matrix, wrapped to viewWidth. */
    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        layout(data, viewWidth).draw(canvas);
    }

    /** The laid-out text: as wide as its longest line, at most viewWidth (when known). */
    static StaticLayout layout(TextData data, int viewWidth) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.color);
        paint.setTextSize(data.textSize);
        paint.setShadowLayer(data.textSize / 16, 0, 0, 0x99000000);
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(data.text, paint));
        if (viewWidth > 0) {
            width = Math.min(width, viewWidth);
        }
        return StaticLayout.Builder.obtain(data.text, 0, data.text.length(), paint, width).build();
    }
}
