/*
 * Stand-in for the native library NativeImageProcessor of the photo-filter library
 * com.zomato.photofilters: the brightness step, built by the build for the machine it runs on.
 */
#include <jni.h>

static int clamp(int value) {
    return value < 0 ? 0 : (value > 255 ? 255 : value);
}

JNIEXPORT jintArray JNICALL
Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_doBrightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value, jint width, jint height) {
    jsize count = (*env)->GetArrayLength(env, pixels);
    jint *data = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < count && i < width * height; i++) {
        unsigned int argb = (unsigned int) data[i];
        int r = clamp((int) ((argb >> 16) & 0xFF) + value);
        int g = clamp((int) ((argb >> 8) & 0xFF) + value);
        int b = clamp((int) (argb & 0xFF) + value);
        data[i] = (jint) ((argb & 0xFF000000u) | ((unsigned int) r << 16) | ((unsigned int) g << 8) | (unsigned int) b);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, data, 0);
    return pixels;
}
