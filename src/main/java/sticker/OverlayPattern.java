package sticker;

import android.graphics.Bitmap;

/**
 * One item of the editor's lists: a pattern, frame, overlay, sticker, watermark or cartoon entry.
 * Its image comes from a drawable, an asset, a file or a bitmap; the type tells a sticker which:
 * 0 asset, 2 file, any other value the bitmap.
 */
public class OverlayPattern {
    /** Drawable resource of the item, or -1 when it has none. */
    public int drawableId = -1;
    /** Asset path of the item's image. */
    public String resource;
    /** File path of the item's image. */
    public String path;
    /** Style name of the item (for stickers), or its label in a list. */
    public String style;
    public Bitmap bitmap;
    public int type;

    public OverlayPattern() {
    }

    public OverlayPattern(int drawableId) {
        this.drawableId = drawableId;
    }

    public OverlayPattern(int drawableId, String assetPath) {
        this.drawableId = drawableId;
        this.resource = assetPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getAssetPath() {
        return resource;
    }
}
