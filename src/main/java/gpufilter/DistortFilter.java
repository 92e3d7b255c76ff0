package gpufilter;

import effect.EffectParameter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;

/** Swirl distortion around the centre (GPUImage's swirl shader, radius 0.5). */
public class DistortFilter extends EffectParameter {
    public DistortFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageSwirlFilter.SWIRL_FRAGMENT_SHADER);
        setUniform("center", 0.5f, 0.5f);
        setUniform("radius", 0.5f);
    }

    /** The swirl angle: 0 = none. */
    public void setStrength(float strength) {
        setUniform("angle", strength);
    }
}
