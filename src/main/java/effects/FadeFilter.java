package effects;

/** Faded look: lowers contrast and lifts the blacks by strength (0..1). */
public class FadeFilter extends StrengthFilter {
    public FadeFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate);\n"
                + "gl_FragColor = vec4(mix(c.rgb, c.rgb * 0.6 + 0.25, strength), c.a);\n"
                + "}");
    }
}
