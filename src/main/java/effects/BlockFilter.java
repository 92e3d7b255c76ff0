package effects;

/** Block glitch: a share (30% per unit of strength) of a 6x12 grid of blocks is shifted sideways. */
public class BlockFilter extends StrengthFilter {
    public BlockFilter() {
        super("void main() {\n"
                + "vec2 uv = textureCoordinate; vec2 b = floor(uv * vec2(6.0, 12.0));\n"
                + "float shift = step(1.0 - strength * 0.3, rand(b)) * (rand(b + 7.0) - 0.5) * 0.2;\n"
                + "gl_FragColor = px(vec2(fract(uv.x + shift), uv.y));\n"
                + "}");
    }
}
