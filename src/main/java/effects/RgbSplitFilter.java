package effects;

/** Splits the red and blue channels sideways by 2% of the width per unit of strength. */
public class RgbSplitFilter extends StrengthFilter {
    public RgbSplitFilter() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate; vec2 d = vec2(strength * 0.02, 0.0);\n"
                + "gl_FragColor = vec4(px(uv + d).r, px(uv).g, px(uv - d).b, px(uv).a);\n"
                + "}");
    }
}
