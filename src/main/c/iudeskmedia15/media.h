/*
 * The image codec library that lib.image.bitmap.LBitmapCodec loads: its JPEG and GIF writers.
 * Pixels come from the android.graphics.Bitmap through its Java methods (getWidth, getHeight,
 * getPixels), as colour ints (0xAARRGGBB, not premultiplied).
 */
#ifndef MEDIA_H
#define MEDIA_H

#include <jni.h>
#include <stdint.h>

/* A Bitmap read a band of rows at a time. */
typedef struct {
    JNIEnv *env;
    jobject bitmap;
    jmethodID getPixels;
    jintArray band;
    int width;
    int height;
    int bandRows;
} PixelSource;

/* Gets the size and the getPixels method of the bitmap; 0, or an errno code. */
int pixels_open(JNIEnv *env, jobject bitmap, int bandRows, PixelSource *src);

/* Copies rows y .. y+rows-1 (rows <= bandRows) into out; 0, or an errno code. */
int pixels_read(PixelSource *src, int y, int rows, uint32_t *out);

void pixels_close(PixelSource *src);

/* The colour drawn over an opaque background colour, as 0x00RRGGBB. */
uint32_t pixels_over(uint32_t argb, uint32_t background);

/* The text set by setComment, or NULL. */
const char *media_comment(void);

#endif
