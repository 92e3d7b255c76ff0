package effects;

/** Concentric ripples around the centre, their amplitude growing with strength. */
public class RippleFilter extends StrengthFilter {
    public RippleFilter() {
        super("void main() {\n"
                + "vec2 d = textureCoordinate - 0.5; float r = length(d) + 0.0001;\n"
                + "gl_FragColor = px(textureCoordinate + d / r * sin(r * 60.0) * 0.01 * strength);\n"
                + "}");
    }
}
