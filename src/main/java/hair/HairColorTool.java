/*
 * Fragment for the effect blur tool. Its applyEffect blurs the source by a quarter of the bar's
 * progress, then combines that blur with the sharp source through a radial mask drawn on a canvas.
 * The listener and bitmap setters hand their arguments on to the base fragment's callback and
 * source.
 */
package hair;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import fragments.BaseEffectFragment;
import tools.BlurFragment;

/** Effect blur tool: the photo blurred by the bar's radius except a sharp centre that fades out radially. */
public class HairColorTool extends BaseEffectFragment {
    public static HairColorTool newInstance() {
        return new HairColorTool();
    }

    public void setListener(BlurFragment.ToolListener listener) {
        callback = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    @Override
    protected Bitmap applyEffect(Bitmap source) {
        float w = source.getWidth();
        float h = source.getHeight();
        // A bar progress of 40 gives a blur radius of 10.
        return masked(blur(source, bar.getProgress() / 4), source, canvas -> {
            Paint centre = new Paint();
            // The radius is half the shorter side. The gradient is opaque out to half of it and
            // fades to transparent at its edge, and CLAMP keeps everything beyond transparent. For
            // example, an 800 by 600 photo gives radius 300, opaque to 150.
            centre.setShader(new RadialGradient(w / 2, h / 2, Math.min(w, h) / 2,
                    new int[] {Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP));
            canvas.drawPaint(centre);
        });
    }
}
