package effects;

/** Horizontal smear: averages 8 samples to the left, spread by strength. */
public class SmearFilter extends StrengthFilter {
    public SmearFilter() {
        super("void main() {\n"
                + "vec4 sum = vec4(0.0);\n"
                + "for (int i = 0; i < 8; i++) sum += px(textureCoordinate - vec2(float(i) * strength * 0.006, 0.0));\n"
                + "gl_FragColor = sum / 8.0;\n"
                + "}");
    }
}
