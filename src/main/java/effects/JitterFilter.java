package effects;

/** Jitter: each thin row is shifted sideways by a random amount scaled by strength. */
public class JitterFilter extends StrengthFilter {
    public JitterFilter() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate; float row = floor(uv.y * 240.0);\n"
                + "gl_FragColor = px(vec2(uv.x + (rand(vec2(row, 1.0)) - 0.5) * 0.02 * strength, uv.y));\n"
                + "}");
    }
}
