package effects;

/** Horizontal stripes: every other of 30 bands is darkened by half the strength. */
public class StripeFilter extends StrengthFilter {
    public StripeFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate); float band = step(0.5, fract(textureCoordinate.y * 30.0));\n"
                + "gl_FragColor = vec4(c.rgb * (1.0 - band * 0.5 * strength), c.a);\n"
                + "}");
    }
}
