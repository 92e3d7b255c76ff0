package gpufilter;

import effect.EffectParameter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** Dark vignette (GPUImage's shader) around the centre. */
public class VignetteFilter extends EffectParameter {
    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER);
        setUniform("vignetteCenter", 0.5f, 0.5f);
        setUniform("vignetteColor", 0f, 0f, 0f);
        setAmount(0);
    }

    /** 0 = none (the darkening starts beyond the corners) to 10 = strongest (it starts at 0.25 from the centre). */
    public void setAmount(int amount) {
        float start = 0.75f - amount * 0.05f;
        setUniform("vignetteStart", start);
        setUniform("vignetteEnd", start + 0.45f);
    }
}
