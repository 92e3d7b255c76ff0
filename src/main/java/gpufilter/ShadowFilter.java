package gpufilter;

import effect.EffectParameter;

/** Deepens the shadows: dark tones are pulled towards black by scale (0 = none, 9 = full). */
public class ShadowFilter extends EffectParameter {
    public ShadowFilter() {
        super(NO_FILTER_VERTEX_SHADER, HEAD + "uniform float scale;\nvoid main() {\n"
                + "vec4 c = px(textureCoordinate);\n"
                + "gl_FragColor = vec4(c.rgb * mix(1.0, smoothstep(0.0, 0.5, dot(c.rgb, LUMA)), scale / 9.0), c.a);\n"
                + "}");
    }

    public void setScale(float scale) {
        setUniform("scale", scale);
    }
}
