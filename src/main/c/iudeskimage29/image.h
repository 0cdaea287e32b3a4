/*
 * The image library that lib.image.filter.jni.LNativeFilter loads: the filters' pixel work.
 * Pixels come from and go back to the android.graphics.Bitmap through its Java methods
 * (getWidth, getHeight, getPixels, setPixels), as colour ints (0xAARRGGBB, not premultiplied).
 * Each native reads its whole source into memory before it writes, so the same bitmap may be
 * passed as source and destination.
 */
#ifndef IMAGE_H
#define IMAGE_H

#include <jni.h>
#include <stdint.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_lib_image_filter_jni_LNativeFilter_##name

/* A bitmap's pixels in memory, row by row. */
typedef struct {
    int width;
    int height;
    uint32_t *px;
} Image;

#define CH_A(p) ((int) ((p) >> 24))
#define CH_R(p) ((int) (((p) >> 16) & 0xFF))
#define CH_G(p) ((int) (((p) >> 8) & 0xFF))
#define CH_B(p) ((int) ((p) & 0xFF))

/* Reads the pixels of bitmap; 0, or -1 with a Java exception pending (or a null bitmap). */
int image_read(JNIEnv *env, jobject bitmap, Image *img);

/* An image of the given size, every pixel 0; 0, or -1 when out of memory. */
int image_alloc(Image *img, int width, int height);

/*
 * Writes img into bitmap, over the part the two share from the top left corner; 0, or -1 with
 * a Java exception pending (an immutable bitmap, for example).
 */
int image_write(JNIEnv *env, jobject bitmap, const Image *img);

void image_free(Image *img);

/* Reads src and makes dst an image of the same size; 0, or -1. */
int image_pair(JNIEnv *env, jobject bitmap, Image *src, Image *dst);

/* Writes dst into bitmap and frees both; the error path frees them too. */
void image_finish(JNIEnv *env, jobject bitmap, Image *src, Image *dst);

static inline int clamp255(int v)
{
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

static inline uint32_t argb(int a, int r, int g, int b)
{
    return ((uint32_t) clamp255(a) << 24) | ((uint32_t) clamp255(r) << 16)
        | ((uint32_t) clamp255(g) << 8) | (uint32_t) clamp255(b);
}

/* The luma of a pixel, 0..255 (ITU-R BT.601 weights). */
static inline int luma(uint32_t p)
{
    return (299 * CH_R(p) + 587 * CH_G(p) + 114 * CH_B(p) + 500) / 1000;
}

/*
 * Blurs the planes of img in place with three box passes, which together come near a Gaussian
 * reaching radius pixels. planes: 1 blurs the alpha alone, 4 every channel (premultiplied, so
 * transparent pixels lend no colour).
 */
int blur_image(Image *img, int radius, int planes);

/* The pixel at (x, y), the coordinates held inside the image. */
static inline uint32_t pixel_clamped(const Image *img, int x, int y)
{
    x = x < 0 ? 0 : x >= img->width ? img->width - 1 : x;
    y = y < 0 ? 0 : y >= img->height ? img->height - 1 : y;
    return img->px[y * img->width + x];
}

/*
 * The colour at (x, y) in pixel coordinates (pixel centres at whole numbers): bilinear when
 * smooth, else the nearest pixel; transparent outside the image.
 */
uint32_t sample(const Image *img, float x, float y, int smooth);

/* Hue 0..360 (-1 for a grey), saturation and value 0..1 of a pixel. */
void to_hsv(uint32_t p, float *h, float *s, float *v);

/* The colour of hue h, saturation s, value v with alpha a. */
uint32_t from_hsv(int a, float h, float s, float v);

#endif
