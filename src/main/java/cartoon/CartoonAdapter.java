package cartoon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import adapter.PatternAdapter;
import sticker.OverlayPattern;

/** The cartoon effect list: a thumbnail and the effect's name (item.style) per entry. */
public class CartoonAdapter extends PatternAdapter {
    /**
     * Keeps a copy of items, so a caller filling its list on another thread changes nothing shown.
     * The selected entry is marked with the border, as in the overlay list.
     */
    @SuppressWarnings("unchecked")
    public CartoonAdapter(List items, Context context, int layoutRes) {
        super(new ArrayList<OverlayPattern>(items), context, layoutRes);
        showBorder = true;
    }

    /** Shows a copy of items; safe from a worker thread (the swap and refresh run on the main thread). */
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        List<OverlayPattern> copy = new ArrayList<OverlayPattern>(items);
        Runnable swap = () -> {
            this.items = copy;
            notifyDataSetChanged();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            swap.run();
        } else {
            new Handler(Looper.getMainLooper()).post(swap);
        }
    }
}
