package effects;

import effect.EffectParameter;

/** Colour noise: each channel gets random noise of up to amount * 2% of full brightness either way. */
public class NoiseFilter extends EffectParameter {
    public NoiseFilter() {
        super(NO_FILTER_VERTEX_SHADER, HEAD + "uniform float amount;\nvoid main() {\n"
                + "vec2 uv = textureCoordinate; vec4 c = px(uv);\n"
                + "vec3 n = vec3(rand(uv), rand(uv + 0.31), rand(uv + 0.67)) - 0.5;\n"
                + "gl_FragColor = vec4(c.rgb + n * amount * 0.04, c.a);\n"
                + "}");
    }

    public void setAmount(int amount) {
        setUniform("amount", amount);
    }
}
