package effects;

/** Warm monochrome tint: mixes the photo with its luminance in a sepia tone by strength. */
public class TintFilter extends StrengthFilter {
    public TintFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate);\n"
                + "gl_FragColor = vec4(mix(c.rgb, dot(c.rgb, LUMA) * vec3(1.2, 1.0, 0.8), strength), c.a);\n"
                + "}");
    }
}
