/*
 * Stand-in for GPUImage's GPU rendering, which needs OpenGL ES that Robolectric lacks: a
 * Robolectric shadow (listed in robolectric.properties) that skips the GL check, keeps the image
 * and filter, and hands back a copy of the image instead of rendering the filter.
 */
package stubs.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    public Bitmap image;
    public GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter gpuImageFilter) {
        filter = gpuImageFilter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
