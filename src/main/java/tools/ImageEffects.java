package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.makeup3d.camera.photo.editor.R;

import options.ImageOptions;

/**
 * The photo adjustments panel (tag "FULL_FRAGMENT"): horizontal and vertical perspective, edited
 * with one seek bar and previewed. Its buttons use android:onClick="myClickHandler", which the
 * activity forwards to {@link #myClickHandler(View)}.
 */
public class ImageEffects extends Fragment {
    /** Receives the result of the panel. */
    public interface EffectListener {
        void onApply(Bitmap bitmap, ImageOptions options);

        void onModeSelected(int mode);

        void onCancel();
    }

    /** Largest inset of a corner, as a fraction of the side, at a value of +-100. */
    private static final float MAX_INSET = 0.25f;

    private Bitmap bitmap;
    private ImageOptions options = new ImageOptions();
    /** The values at the last apply or reload, for cancel and hasUnsavedChanges. */
    private int savedHorizontal, savedVertical;
    /** 0 = horizontal, 1 = vertical: the value the seek bar edits. */
    private int mode;
    private EffectListener listener;
    private ImageView preview;
    private SeekBar seekBar;

    /**
     * Returns a new mutable bitmap of the source's size with the perspective of options applied
     * (null or zero options give a copy): the source quad, inset at the narrowed edges, is
     * stretched over the whole bitmap with Matrix.setPolyToPoly, so no empty corners appear.
     */
    public static Bitmap applyOptions(Bitmap source, ImageOptions options) {
        float w = source.getWidth(), h = source.getHeight();
        int hv = options == null ? 0 : options.horizontalValue, vv = options == null ? 0 : options.verticalValue;
        float top = Math.max(vv, 0) * MAX_INSET * w / 100, bottom = Math.max(-vv, 0) * MAX_INSET * w / 100;
        float right = Math.max(hv, 0) * MAX_INSET * h / 100, left = Math.max(-hv, 0) * MAX_INSET * h / 100;
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{top, left, w - top, right, w - bottom, h - right, bottom, h - left}, 0,
                new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_effects, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        preview = view.findViewById(R.id.image_effects_preview);
        seekBar = view.findViewById(R.id.image_effects_seek);
        seekBar.setMax(200);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (mode == 0) options.horizontalValue = progress - 100;
                else options.verticalValue = progress - 100;
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        refresh();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refresh();
    }

    /** A new photo with the options it carries; both become the unchanged state. */
    public void reload(Bitmap bitmap, ImageOptions options) {
        this.options = options;
        savedHorizontal = options.horizontalValue;
        savedVertical = options.verticalValue;
        setBitmap(bitmap);
    }

    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the panel's view without a fragment transaction. */
    public void setShowing(boolean showing) {
        if (getView() != null) getView().setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    /** Handles the panel's buttons: the two modes, Apply (hands over the adjusted photo) and Cancel (restores them). */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.image_effects_horizontal || id == R.id.image_effects_vertical) {
            mode = id == R.id.image_effects_horizontal ? 0 : 1;
            refresh();
            listener.onModeSelected(mode);
        } else if (id == R.id.image_effects_apply) {
            Bitmap result = applyOptions(bitmap, options);
            // The adjustment is now part of the photo, so the values start again from zero.
            options.horizontalValue = savedHorizontal = 0;
            options.verticalValue = savedVertical = 0;
            listener.onApply(result, options);
        } else if (id == R.id.image_effects_cancel) {
            options.horizontalValue = savedHorizontal;
            options.verticalValue = savedVertical;
            refresh();
            listener.onCancel();
        }
    }

    /** True when a value changed since the last apply or reload. */
    public boolean hasUnsavedChanges() {
        return options.horizontalValue != savedHorizontal || options.verticalValue != savedVertical;
    }

    /** Puts the current mode's value on the seek bar (whose listener redraws) or else redraws, once the view exists. */
    private void refresh() {
        if (seekBar == null) return;
        // The mode buttons show which one the bar moves.
        View panel = (View) seekBar.getParent();
        panel.findViewById(R.id.image_effects_horizontal).setSelected(mode == 0);
        panel.findViewById(R.id.image_effects_vertical).setSelected(mode == 1);
        int progress = (mode == 0 ? options.horizontalValue : options.verticalValue) + 100;
        if (seekBar.getProgress() != progress) seekBar.setProgress(progress);
        else showPreview();
    }

    private void showPreview() {
        if (bitmap != null) preview.setImageBitmap(applyOptions(bitmap, options));
    }
}
