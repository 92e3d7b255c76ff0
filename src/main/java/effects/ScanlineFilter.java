package effects;

/** Scanlines: every third pixel row is darkened by 60% of the strength. */
public class ScanlineFilter extends StrengthFilter {
    public ScanlineFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate); float line = step(2.0, mod(gl_FragCoord.y, 3.0));\n"
                + "gl_FragColor = vec4(c.rgb * (1.0 - line * 0.6 * strength), c.a);\n"
                + "}");
    }
}
