/*
 * Sets up GPUImage's bulge shader with a fixed centre and radius. It then keeps the shader's
 * aspect ratio matched to the output size and turns a strength value into its scale uniform.
 */
package gpufilter;

import effect.EffectParameter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;

/** Bulge around the centre (GPUImage's bulge shader, radius 0.4). */
public class BulgeFilter extends EffectParameter {
    public BulgeFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageBulgeDistortionFilter.BULGE_FRAGMENT_SHADER);
        setUniform("center", 0.5f, 0.5f);
        setUniform("radius", 0.4f);
        // Holds 1 until onOutputSizeChanged supplies the real ratio.
        setUniform("aspectRatio", 1f);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Height over width, so a 1080 by 1920 output gives about 1.78.
        setUniform("aspectRatio", (float) height / width);
    }

    /** 0 = none, 5 = strongest (the shader's scale = strength / 5). */
    public void setStrength(float strength) {
        setUniform("scale", strength / 5f);
    }
}
