/*
 * Stand-in for the photo-filter library com.zomato.photofilters: the pixel work done in the
 * native library NativeImageProcessor (stubs/native), which the editor activity loads.
 */
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    /** Adds value to the red, green and blue of every ARGB pixel, clamped to 0..255. */
    public static native int[] doBrightness(int[] pixels, int value, int width, int height);
}
