#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "image.h"

static int bitmap_size(JNIEnv *env, jobject bitmap, int *width, int *height)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    (*env)->DeleteLocalRef(env, cls);
    if (getWidth == NULL || getHeight == NULL) {
        return -1;
    }
    *width = (*env)->CallIntMethod(env, bitmap, getWidth);
    *height = (*env)->CallIntMethod(env, bitmap, getHeight);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static void throw_error(JNIEnv *env, const char *cls, const char *message)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, message);
        (*env)->DeleteLocalRef(env, c);
    }
}

int image_alloc(Image *img, int width, int height)
{
    img->width = width;
    img->height = height;
    img->px = calloc((size_t) width * height, sizeof(uint32_t));
    return img->px == NULL ? -1 : 0;
}

int image_read(JNIEnv *env, jobject bitmap, Image *img)
{
    memset(img, 0, sizeof(*img));
    if (bitmap == NULL) {
        throw_error(env, "java/lang/NullPointerException", "bitmap");
        return -1;
    }
    int width, height;
    if (bitmap_size(env, bitmap, &width, &height) != 0) {
        return -1;
    }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (getPixels == NULL) {
        return -1;
    }
    jintArray array = (*env)->NewIntArray(env, width * height);
    if (array == NULL) {
        return -1;
    }
    (*env)->CallVoidMethod(env, bitmap, getPixels, array, 0, width, 0, 0, width, height);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, array);
        return -1;
    }
    if (image_alloc(img, width, height) != 0) {
        (*env)->DeleteLocalRef(env, array);
        throw_error(env, "java/lang/OutOfMemoryError", "pixels");
        return -1;
    }
    (*env)->GetIntArrayRegion(env, array, 0, width * height, (jint *) img->px);
    (*env)->DeleteLocalRef(env, array);
    return 0;
}

int image_write(JNIEnv *env, jobject bitmap, const Image *img)
{
    if (bitmap == NULL) {
        throw_error(env, "java/lang/NullPointerException", "bitmap");
        return -1;
    }
    int width, height;
    if (bitmap_size(env, bitmap, &width, &height) != 0) {
        return -1;
    }
    width = width < img->width ? width : img->width;
    height = height < img->height ? height : img->height;
    if (width <= 0 || height <= 0) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (setPixels == NULL) {
        return -1;
    }
    jintArray array = (*env)->NewIntArray(env, img->width * height);
    if (array == NULL) {
        return -1;
    }
    (*env)->SetIntArrayRegion(env, array, 0, img->width * height, (const jint *) img->px);
    (*env)->CallVoidMethod(env, bitmap, setPixels, array, 0, img->width, 0, 0, width, height);
    (*env)->DeleteLocalRef(env, array);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

void image_free(Image *img)
{
    free(img->px);
    img->px = NULL;
}

int image_pair(JNIEnv *env, jobject bitmap, Image *src, Image *dst)
{
    dst->px = NULL;
    if (image_read(env, bitmap, src) != 0) {
        return -1;
    }
    if (image_alloc(dst, src->width, src->height) != 0) {
        image_free(src);
        throw_error(env, "java/lang/OutOfMemoryError", "pixels");
        return -1;
    }
    return 0;
}

void image_finish(JNIEnv *env, jobject bitmap, Image *src, Image *dst)
{
    image_write(env, bitmap, dst);
    image_free(src);
    image_free(dst);
}

/* One box pass along a line of n values spaced step apart, edges held. */
static void box_line(int32_t *line, int n, int step, int r, int32_t *tmp)
{
    for (int i = 0; i < n; i++) {
        tmp[i] = line[i * step];
    }
    int64_t sum = 0;
    for (int i = -r; i <= r; i++) {
        sum += tmp[i < 0 ? 0 : i >= n ? n - 1 : i];
    }
    int width = 2 * r + 1;
    for (int i = 0; i < n; i++) {
        line[i * step] = (int32_t) ((sum + width / 2) / width);
        int out = i - r;
        int in = i + r + 1;
        sum += tmp[in >= n ? n - 1 : in] - tmp[out < 0 ? 0 : out];
    }
}

int blur_image(Image *img, int radius, int planes)
{
    int w = img->width, h = img->height;
    size_t n = (size_t) w * h;
    if (radius <= 0 || n == 0) {
        return 0;
    }
    int box = (radius + 2) / 3;
    int32_t *plane = malloc(n * planes * sizeof(int32_t));
    int32_t *tmp = malloc((size_t) (w > h ? w : h) * sizeof(int32_t));
    if (plane == NULL || tmp == NULL) {
        free(plane);
        free(tmp);
        return -1;
    }
    /* Plane 0 holds alpha; 1..3 red, green, blue premultiplied, scaled by 255. */
    for (size_t i = 0; i < n; i++) {
        uint32_t p = img->px[i];
        int a = CH_A(p);
        plane[i] = a * 255;
        if (planes == 4) {
            plane[n + i] = CH_R(p) * a;
            plane[2 * n + i] = CH_G(p) * a;
            plane[3 * n + i] = CH_B(p) * a;
        }
    }
    for (int c = 0; c < planes; c++) {
        int32_t *p = plane + c * n;
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < h; y++) {
                box_line(p + (size_t) y * w, w, 1, box, tmp);
            }
            for (int x = 0; x < w; x++) {
                box_line(p + x, h, w, box, tmp);
            }
        }
    }
    for (size_t i = 0; i < n; i++) {
        int a255 = plane[i];
        int a = (a255 + 127) / 255;
        if (planes == 1) {
            img->px[i] = (img->px[i] & 0xFFFFFF) | ((uint32_t) clamp255(a) << 24);
        } else if (a255 <= 0) {
            img->px[i] = 0;
        } else {
            img->px[i] = argb(a, (int) (((int64_t) plane[n + i] * 255 + a255 / 2) / a255),
                (int) (((int64_t) plane[2 * n + i] * 255 + a255 / 2) / a255),
                (int) (((int64_t) plane[3 * n + i] * 255 + a255 / 2) / a255));
        }
    }
    free(plane);
    free(tmp);
    return 0;
}

uint32_t sample(const Image *img, float x, float y, int smooth)
{
    if (!(x > -0.5f && y > -0.5f && x < img->width - 0.5f && y < img->height - 0.5f)) {
        return 0;
    }
    if (!smooth) {
        return pixel_clamped(img, (int) lroundf(x), (int) lroundf(y));
    }
    int x0 = (int) floorf(x), y0 = (int) floorf(y);
    float fx = x - x0, fy = y - y0;
    uint32_t q[4] = {
        pixel_clamped(img, x0, y0), pixel_clamped(img, x0 + 1, y0),
        pixel_clamped(img, x0, y0 + 1), pixel_clamped(img, x0 + 1, y0 + 1)
    };
    float wt[4] = {(1 - fx) * (1 - fy), fx * (1 - fy), (1 - fx) * fy, fx * fy};
    float a = 0, r = 0, g = 0, b = 0;
    for (int i = 0; i < 4; i++) {
        float wa = wt[i] * CH_A(q[i]);
        a += wa;
        r += wa * CH_R(q[i]);
        g += wa * CH_G(q[i]);
        b += wa * CH_B(q[i]);
    }
    if (a <= 0) {
        return 0;
    }
    return argb((int) (a + 0.5f), (int) (r / a + 0.5f), (int) (g / a + 0.5f), (int) (b / a + 0.5f));
}

void to_hsv(uint32_t p, float *h, float *s, float *v)
{
    int r = CH_R(p), g = CH_G(p), b = CH_B(p);
    int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
    int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
    int d = max - min;
    *v = max / 255.0f;
    *s = max == 0 ? 0 : (float) d / max;
    if (d == 0) {
        *h = -1;
    } else if (max == r) {
        *h = fmodf(60.0f * (g - b) / d + 360.0f, 360.0f);
    } else if (max == g) {
        *h = 60.0f * (b - r) / d + 120.0f;
    } else {
        *h = 60.0f * (r - g) / d + 240.0f;
    }
}

uint32_t from_hsv(int a, float h, float s, float v)
{
    if (h < 0) {
        h = 0;
        s = 0;
    }
    h = fmodf(h, 360.0f) / 60.0f;
    int sector = (int) h;
    float f = h - sector;
    float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
    float r, g, b;
    switch (sector) {
    case 0: r = v; g = t; b = p; break;
    case 1: r = q; g = v; b = p; break;
    case 2: r = p; g = v; b = t; break;
    case 3: r = p; g = q; b = v; break;
    case 4: r = t; g = p; b = v; break;
    default: r = v; g = p; b = q; break;
    }
    return argb(a, (int) (r * 255 + 0.5f), (int) (g * 255 + 0.5f), (int) (b * 255 + 0.5f));
}
