package watermark;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.List;

import adapter.PatternAdapter;
import com.makeup3d.camera.photo.editor.R;
import sticker.OverlayPattern;

/** The watermark list: each entry shows its label (item.style) in the chosen colour. */
public class WatermarkAdapter extends PatternAdapter {
    private int color = Color.WHITE;

    /** The selected entry stands on the highlight. */
    public WatermarkAdapter(List<? extends OverlayPattern> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
        highlightSelected = true;
    }

    /** The label colour of the entries, which the watermark takes too. */
    public int getColor() {
        return color;
    }

    /** The label colour of the entries. */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Holder holder, int position) {
        super.bind(holder, position);
        holder.<TextView>get(R.id.pattern_label).setTextColor(color);
    }
}
