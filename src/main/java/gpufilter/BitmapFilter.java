package gpufilter;

/**
 * Colours the photo with the second input: the photo's luminance times that colour, mixed half
 * and half with the photo (weighted by the second input's alpha, so transparent parts keep it).
 */
public class BitmapFilter extends ImageFilter {
    public BitmapFilter() {
        super("precision highp float;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n"
                + "uniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvoid main() {\n"
                + "vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "vec4 t = texture2D(inputImageTexture2, textureCoordinate2);\n"
                + "float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "gl_FragColor = vec4(mix(c.rgb, l * t.rgb, 0.5 * t.a), c.a);\n"
                + "}");
    }
}
