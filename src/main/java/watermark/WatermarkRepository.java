/*
 * Builds the watermark list from a fixed array of labels: each label becomes a new StickerItem
 * with only its style set, kept in array order.
 */
package watermark;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerItem;

/** The watermark entries offered by the editor: one label each, in `style`. */
public final class WatermarkRepository {
    private static final String[] LABELS = {"My Photo", "With Love", "Best Day", "Memories"};

    /**
     * Returns a new list on each call, so a caller can change it without affecting any other
     * caller.
     */
    public static List<StickerItem> load(FragmentActivity activity) {
        List<StickerItem> list = new ArrayList<>();
        for (String label : LABELS) {
            StickerItem entry = new StickerItem();
            entry.style = label;
            list.add(entry);
        }
        return list;
    }
}
