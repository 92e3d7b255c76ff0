package data;

import java.util.Arrays;
import java.util.List;

import sticker.OverlayPattern;

/** The overlay images shipped in assets/overlays, and the one selected (null: none). */
public final class OverlayRepository {
    public static List<OverlayPattern> overlays = Arrays.asList(
            new OverlayPattern(-1, "overlays/overlay_1.png"),
            new OverlayPattern(-1, "overlays/overlay_2.png"),
            new OverlayPattern(-1, "overlays/overlay_3.png"));
    public static OverlayPattern selectedOverlay;
}
