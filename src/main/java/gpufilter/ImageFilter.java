package gpufilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/** Base of the filters that blend a second image (given by setBitmap) into the photo. */
public abstract class ImageFilter extends GPUImageTwoInputFilter {
    protected ImageFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
