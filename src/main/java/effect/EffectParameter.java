package effect;

import android.opengl.GLES20;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Base of the cartoon effect filters: a GPUImage shader filter whose float uniforms are kept by
 * name, so a value set before the GL program exists (or before a re-initialisation, as each
 * getBitmapWithFilterApplied makes) is uploaded once the program is ready.
 */
public abstract class EffectParameter extends GPUImageFilter {
    /** Fragment shader head shared by the project's own shaders: input, a hash noise, luma weights. */
    protected static final String HEAD = "precision highp float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nconst vec3 LUMA = vec3(0.299, 0.587, 0.114);\n"
            + "vec4 px(vec2 p) { return texture2D(inputImageTexture, p); }\n"
            + "float rand(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n";

    private final Map<String, float[]> uniforms = new ConcurrentHashMap<>();

    public EffectParameter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /** Keeps a float (1 to 3 components) uniform; uploads it at the next draw, or at initialisation. */
    protected void setUniform(String name, float... value) {
        uniforms.put(name, value);
        if (isInitialized()) upload(name, value);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        uniforms.forEach(this::upload);
    }

    private void upload(String name, float[] v) {
        runOnDraw(() -> {
            int location = GLES20.glGetUniformLocation(getProgram(), name);
            if (v.length == 1) GLES20.glUniform1fv(location, 1, v, 0);
            else if (v.length == 2) GLES20.glUniform2fv(location, 1, v, 0);
            else GLES20.glUniform3fv(location, 1, v, 0);
        });
    }
}
