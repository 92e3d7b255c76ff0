package sticker;

/** Receives the sticker picked in a list or the shop, to add it to the editor. */
public interface PatternPickerListener {
    void addSticker(OverlayPattern sticker, int stickerIndex);
}
