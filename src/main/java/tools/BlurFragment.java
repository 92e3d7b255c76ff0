package tools;

import android.graphics.Bitmap;
import fragments.BaseEffectFragment;
import sticker.StickerView;

/**
 * Blur tool: the photo (type "blur") or the given sticker's bitmap (type "eraser_sticker") blurred by
 * the bar's radius, only where the optional mask is opaque.
 */
public class BlurFragment extends BaseEffectFragment {
    /** Receives the blurred bitmap, or the cancel. */
    public interface ToolListener extends Callback {
    }

    private String type = "blur";
    private StickerView sticker;
    private Bitmap mask;
    private float offsetX;
    private float offsetY;

    public static BlurFragment newInstance(String type) {
        BlurFragment fragment = new BlurFragment();
        fragment.type = type;
        return fragment;
    }

    public void setListener(ToolListener listener) {
        callback = listener;
    }

    /** The sticker whose bitmap an "eraser_sticker" blur works on; set before setBitmap. */
    public void setSticker(StickerView sticker) {
        this.sticker = sticker;
    }

    /** Where the bitmap's top-left lies in the mask's pixels. */
    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setMaskBitmap(Bitmap mask) {
        this.mask = mask;
    }

    /** The photo to blur (null drops it); an "eraser_sticker" blur takes its sticker's bitmap instead. */
    public void setBitmap(Bitmap bitmap) {
        boolean onSticker = bitmap != null && sticker != null && "eraser_sticker".equals(type);
        setSource(onSticker ? sticker.getSavedStickerBitmap() : bitmap);
    }

    @Override
    protected Bitmap applyEffect(Bitmap source) {
        Bitmap blurred = blur(source, bar.getProgress() / 4);
        return mask == null ? blurred : masked(source, blurred, c -> c.drawBitmap(mask, -offsetX, -offsetY, null));
    }
}
