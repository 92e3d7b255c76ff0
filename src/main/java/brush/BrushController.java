/*
 * Turns a colour table into a selectable swatch list: the item count adds one slot before the
 * table, bind paints each swatch from the shifted index, and a click moves the selection first,
 * then passes on the raw position.
 */
package brush;

import android.content.Context;
import android.widget.TextView;

import adapter.SelectableAdapter;
import com.makeup3d.camera.photo.editor.R;
import common.ColorTable;

/** The sticker colour swatches: position 0 is "none", position n is ColorTable.colors[n - 1]. */
public class BrushController extends SelectableAdapter {
    private OnColorSelectedListener listener;

    /** Told of the clicked position, which becomes selected. */
    public interface OnColorSelectedListener {
        void onColorSelected(int index);
    }

    public BrushController(Context context) {
        super(context, R.layout.item_brush_color);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ColorTable.colors.length + 1;
    }

    @Override
    protected void bind(Holder holder, int position) {
        TextView swatch = holder.get(R.id.brush_swatch);
        // The layout must contain brush_swatch, because the result is used without a null check.
        swatch.setBackgroundColor(position == 0 ? 0xFFFFFFFF : ColorTable.colors[position - 1]);
        swatch.setText(position == 0 ? "None" : "");
    }

    @Override
    protected void onItemClick(int position) {
        setSelectedPosition(position);
        if (listener != null) {
            // The listener gets the list position, so it must subtract one to index
            // ColorTable.colors.
            listener.onColorSelected(position);
        }
    }
}
