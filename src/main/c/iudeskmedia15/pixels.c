#include <errno.h>
#include <stdlib.h>
#include <string.h>

#include "media.h"

static char *comment;

int pixels_open(JNIEnv *env, jobject bitmap, int bandRows, PixelSource *src)
{
    memset(src, 0, sizeof(*src));
    if (bitmap == NULL) {
        return EINVAL;
    }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    src->getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (getWidth == NULL || getHeight == NULL || src->getPixels == NULL) {
        (*env)->ExceptionClear(env);
        return EINVAL;
    }
    src->env = env;
    src->bitmap = bitmap;
    src->width = (*env)->CallIntMethod(env, bitmap, getWidth);
    src->height = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env) || src->width <= 0 || src->height <= 0) {
        (*env)->ExceptionClear(env);
        return EINVAL;
    }
    src->bandRows = bandRows < src->height ? bandRows : src->height;
    src->band = (*env)->NewIntArray(env, src->width * src->bandRows);
    if (src->band == NULL) {
        (*env)->ExceptionClear(env);
        return ENOMEM;
    }
    return 0;
}

int pixels_read(PixelSource *src, int y, int rows, uint32_t *out)
{
    JNIEnv *env = src->env;
    (*env)->CallVoidMethod(env, src->bitmap, src->getPixels, src->band, 0, src->width, 0, y, src->width, rows);
    if ((*env)->ExceptionCheck(env)) {
        /* A recycled bitmap, for example. */
        (*env)->ExceptionClear(env);
        return EINVAL;
    }
    (*env)->GetIntArrayRegion(env, src->band, 0, src->width * rows, (jint *) out);
    return 0;
}

void pixels_close(PixelSource *src)
{
    if (src->band != NULL) {
        (*src->env)->DeleteLocalRef(src->env, src->band);
        src->band = NULL;
    }
}

uint32_t pixels_over(uint32_t argb, uint32_t background)
{
    uint32_t a = argb >> 24;
    if (a == 255) {
        return argb & 0xFFFFFF;
    }
    uint32_t result = 0;
    for (int shift = 0; shift <= 16; shift += 8) {
        uint32_t c = (argb >> shift) & 0xFF;
        uint32_t b = (background >> shift) & 0xFF;
        result |= ((c * a + b * (255 - a) + 127) / 255) << shift;
    }
    return result;
}

const char *media_comment(void)
{
    return comment;
}

/* Sets the text written into each JPEG (COM marker) and GIF (comment extension) made after it. */
JNIEXPORT void JNICALL Java_lib_image_bitmap_LBitmapCodec_setComment(JNIEnv *env, jclass cls, jstring value)
{
    free(comment);
    comment = NULL;
    if (value != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        if (text != NULL) {
            comment = strdup(text);
            (*env)->ReleaseStringUTFChars(env, value, text);
        }
    }
}
