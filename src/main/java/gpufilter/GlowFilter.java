package gpufilter;

import effect.EffectParameter;

/** Glow: the bright parts of a ring blur (radius offset * 0.4% of the image) screened over the photo. */
public class GlowFilter extends EffectParameter {
    public GlowFilter() {
        super(NO_FILTER_VERTEX_SHADER, HEAD + "uniform float offset;\nvoid main() {\n"
                + "vec2 uv = textureCoordinate; vec4 c = px(uv); vec3 b = vec3(0.0);\n"
                + "for (int i = 0; i < 8; i++) { float a = float(i) * 0.785398;"
                + " b += px(uv + vec2(cos(a), sin(a)) * offset * 0.004).rgb; }\n"
                + "vec3 g = smoothstep(0.5, 1.0, b / 8.0);\n"
                + "gl_FragColor = vec4(1.0 - (1.0 - c.rgb) * (1.0 - g), c.a);\n"
                + "}");
    }

    public void setOffset(float offset) {
        setUniform("offset", offset);
    }
}
