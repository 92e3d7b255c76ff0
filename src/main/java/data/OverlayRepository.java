package data;

import java.util.Arrays;
import java.util.List;

import sticker.StickerItem;

/** The overlay images shipped in assets/overlays, and the one selected (null: none). */
public final class OverlayRepository {
    public static List<StickerItem> overlays = Arrays.asList(
            new StickerItem(-1, "overlays/overlay_1.png"),
            new StickerItem(-1, "overlays/overlay_2.png"),
            new StickerItem(-1, "overlays/overlay_3.png"));
    public static StickerItem selectedOverlay;
}
