package effects;

import effect.EffectParameter;

/** Base of the effects driven by one float uniform {@code strength} (0 = no effect). */
public abstract class StrengthFilter extends EffectParameter {
    /** @param main the shader's main function; it may use HEAD's helpers and {@code strength}. */
    protected StrengthFilter(String main) {
        super(NO_FILTER_VERTEX_SHADER, HEAD + "uniform float strength;\n" + main);
    }

    public void setStrength(float strength) {
        setUniform("strength", strength);
    }
}
