package effects;

/** Hue shift: turns the colours about the grey axis by strength * 180 degrees. */
public class ColorShiftFilter extends StrengthFilter {
    public ColorShiftFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate); float a = strength * 3.14159; vec3 k = vec3(0.57735);\n"
                + "gl_FragColor = vec4(c.rgb * cos(a) + cross(k, c.rgb) * sin(a) + k * dot(k, c.rgb) * (1.0 - cos(a)), c.a);\n"
                + "}");
    }
}
