package effects;

/** Slices the photo into 14 horizontal bands, each shifted sideways at random by strength. */
public class SliceFilter extends StrengthFilter {
    public SliceFilter() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate; float s = floor(uv.y * 14.0);\n"
                + "gl_FragColor = px(vec2(fract(uv.x + (rand(vec2(s, 3.0)) - 0.5) * 0.15 * strength), uv.y));\n"
                + "}");
    }
}
