package gpufilter;

import effect.EffectParameter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/** Pixelation (GPUImage's shader) with square cells of the given size in pixels. */
public class PixelateFilter extends EffectParameter {
    public PixelateFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImagePixelationFilter.PIXELATION_FRAGMENT_SHADER);
        setAmount(1);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setUniform("imageWidthFactor", 1f / width);
        setUniform("imageHeightFactor", 1f / height);
    }

    /** Cell size in pixels (at least 1). */
    public void setAmount(int amount) {
        setUniform("pixel", amount);
    }
}
