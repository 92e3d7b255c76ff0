package sticker;

/**
 * An item of the overlay, watermark and cartoon lists: an OverlayPattern whose image, when it has
 * one, is the asset at source.
 */
public class StickerItem extends OverlayPattern {
    public String source;

    public StickerItem() {
    }

    public StickerItem(int drawableId, String source) {
        super(drawableId, source);
        this.source = source;
    }
}
