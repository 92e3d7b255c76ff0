package effects;

/** Horizontal sine waves down the photo, their amplitude growing with strength. */
public class WaveFilter extends StrengthFilter {
    public WaveFilter() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate;\n"
                + "gl_FragColor = px(vec2(uv.x + sin(uv.y * 25.0) * 0.015 * strength, uv.y));\n"
                + "}");
    }
}
