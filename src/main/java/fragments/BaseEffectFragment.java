package fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import blur.BlurHelper;
import blur.BlurParams;
import com.makeup3d.camera.photo.editor.R;
import java.util.function.Consumer;

/**
 * Base of the editor's tool fragments: shows the subclass's effect on the working photo, recomputed
 * when a bar moves; Apply hands the effect on the photo to the callback, Cancel and back cancel.
 */
public abstract class BaseEffectFragment extends Fragment {
    /** Receives a tool's result, or its cancel. */
    public interface Callback {
        void onApply(Bitmap bitmap);

        void onCancel();
    }

    protected Callback callback;
    protected Bitmap source;
    /** Shows the second bar (set by a subclass's constructor). */
    protected boolean secondBar;
    protected ImageView preview;
    protected SeekBar bar;
    protected SeekBar bar2;

    /** The tool's effect on a new bitmap of the source's size, from the bars' values. */
    protected abstract Bitmap applyEffect(Bitmap source);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_effect_tool, container, false);
        preview = root.findViewById(R.id.effect_tool_preview);
        bar = root.findViewById(R.id.effect_tool_bar);
        bar2 = root.findViewById(R.id.effect_tool_bar2);
        bar2.setVisibility(secondBar ? View.VISIBLE : View.GONE);
        SeekBar.OnSeekBarChangeListener onMove = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        bar.setOnSeekBarChangeListener(onMove);
        bar2.setOnSeekBarChangeListener(onMove);
        root.findViewById(R.id.effect_tool_apply).setOnClickListener(v -> apply());
        root.findViewById(R.id.effect_tool_cancel).setOnClickListener(v -> onBack());
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        preview = null;
    }

    /** Sets the photo (null drops it) and shows its preview at once if the view exists. */
    protected void setSource(Bitmap bitmap) {
        source = bitmap;
        refresh();
    }

    /** Re-renders the preview while the view exists. */
    protected void refresh() {
        if (preview != null) {
            preview.setImageBitmap(source == null ? null : applyEffect(source));
        }
    }

    /** Apply button: the effect on the photo goes to the callback. */
    protected void apply() {
        callback.onApply(applyEffect(source));
    }

    /** Back pressed while visible, or Cancel: the callback's cancel. */
    public void onBack() {
        callback.onCancel();
    }

    protected static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The bitmap blurred by radius pixels, same size. */
    protected Bitmap blur(Bitmap bitmap, int radius) {
        BlurParams params = new BlurParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        params.radius = radius;
        return BlurHelper.blur(getContext(), bitmap, params);
    }

    /** A copy of bottom with top drawn over it where drawMask paints alpha (in bottom's pixels). */
    protected static Bitmap masked(Bitmap bottom, Bitmap top, Consumer<Canvas> drawMask) {
        Bitmap layer = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        drawMask.accept(canvas);
        Paint in = new Paint(Paint.FILTER_BITMAP_FLAG);
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(top, 0, 0, in);
        Bitmap out = copy(bottom);
        new Canvas(out).drawBitmap(layer, 0, 0, null);
        return out;
    }
}
