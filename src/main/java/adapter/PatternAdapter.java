package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bitmap.BitmapLoader;
import com.makeup3d.camera.photo.editor.R;
import sticker.OverlayPattern;
import sticker.StickerItem;

/**
 * A horizontal list of OverlayPattern items (patterns, overlays, cut stickers). The item layout
 * may hold any of: thumbnail `pattern_thumb`, selection border `pattern_border`, progress bar
 * `pattern_progress`, label `pattern_label` (the item's style) and the badges
 * `pattern_badge_download` / `pattern_badge_locked`; subclasses extend `bind`.
 */
public class PatternAdapter extends SelectableAdapter {
    private static final int THUMB_SIZE = 256;
    /** Decodes asset and file thumbnails off the main thread. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    protected List<? extends OverlayPattern> items;
    protected boolean singleSelect;
    protected boolean showBorder;
    protected boolean showProgress = true;
    protected boolean showDownload;
    protected boolean showLocked;
    protected PatternClickListener listener;

    /** Told of every item click; items of the overlay, watermark and cartoon lists also come as StickerItem. */
    public interface PatternClickListener {
        default void onPatternClick(OverlayPattern pattern, int position) {
        }

        default void onItemClick(StickerItem item, int position) {
        }
    }

    public PatternAdapter(List<? extends OverlayPattern> items, Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
        this.items = items;
        selectedPosition = -1; // nothing picked yet: the first click on any item counts
    }

    /** Single: a click selects the item; otherwise the click listener decides what is selected. */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /** Shows the border on the selected item. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        notifyDataSetChanged();
    }

    /** Shows a progress bar on items whose thumbnail is still loading. */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        notifyDataSetChanged();
    }

    /** Shows the download badge on every item (layouts that have one; the subclasses'). */
    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
        notifyDataSetChanged();
    }

    /** Shows the locked badge on every item (layouts that have one; the subclasses'). */
    public void setShowLocked(boolean showLocked) {
        this.showLocked = showLocked;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PatternClickListener listener) {
        this.listener = listener;
    }

    public OverlayPattern getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void onItemClick(int position) {
        if (singleSelect) {
            setSelectedPosition(position);
        }
        if (listener != null) {
            OverlayPattern item = items.get(position);
            listener.onPatternClick(item, position);
            if (item instanceof StickerItem) {
                listener.onItemClick((StickerItem) item, position);
            }
        }
    }

    @Override
    protected void bind(Holder holder, int position) {
        OverlayPattern item = items.get(position);
        show(holder.get(R.id.pattern_border), showBorder && position == selectedPosition);
        show(holder.get(R.id.pattern_badge_download), showDownload);
        show(holder.get(R.id.pattern_badge_locked), showLocked);
        TextView label = holder.get(R.id.pattern_label);
        if (label != null) {
            label.setText(item.style);
        }
        ImageView thumb = holder.get(R.id.pattern_thumb);
        if (thumb != null) {
            loadThumb(thumb, holder.get(R.id.pattern_progress), item);
        }
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the item's bitmap, else its asset, else its file, else its drawable. Assets and files
     * are decoded in the background (progress bar shown meanwhile); the tag drops a late result
     * when the view was rebound to another item.
     */
    private void loadThumb(ImageView thumb, View progress, OverlayPattern item) {
        thumb.setTag(item);
        boolean decode = item.bitmap == null && (item.resource != null || item.path != null);
        show(progress, decode && showProgress);
        if (item.bitmap != null) {
            thumb.setImageBitmap(item.bitmap);
        } else if (item.drawableId != -1) {
            thumb.setImageResource(item.drawableId);
        } else {
            thumb.setImageDrawable(null);
        }
        if (!decode) {
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = item.resource != null
                    ? BitmapLoader.decodeAsset(context, item.resource, THUMB_SIZE)
                    : BitmapLoader.decodeFile(item.path, THUMB_SIZE);
            thumb.post(() -> {
                if (thumb.getTag() == item) {
                    thumb.setImageBitmap(bitmap);
                    show(progress, false);
                }
            });
        });
    }
}
