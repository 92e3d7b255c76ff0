package grain;

import effects.StrengthFilter;

/** Film grain: monochrome noise of up to strength * 12.5% of full brightness either way. */
public class GrainFilter extends StrengthFilter {
    public GrainFilter() {
        super("void main() {\n"
                + "vec4 c = px(textureCoordinate);\n"
                + "gl_FragColor = vec4(c.rgb + (rand(textureCoordinate * 1.7) - 0.5) * 0.25 * strength, c.a);\n"
                + "}");
    }
}
