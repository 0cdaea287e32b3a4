/* Filters that change each pixel from its own colour alone. */
#include <math.h>
#include <stdlib.h>

#include "image.h"

/* Reads a 256-entry table; NULL with a Java exception pending when it is shorter. */
static jint *read_map(JNIEnv *env, jintArray map, jint *out)
{
    if (map == NULL || (*env)->GetArrayLength(env, map) < 256) {
        jclass c = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (c != NULL) {
            (*env)->ThrowNew(env, c, "a colour map needs 256 entries");
        }
        return NULL;
    }
    (*env)->GetIntArrayRegion(env, map, 0, 256, out);
    return out;
}

/* Maps red, green and blue each through its own table; alpha stays. */
NATIVE(void, applyColorMapRGB)(JNIEnv *env, jclass cls, jobject src, jobject dst,
    jintArray redMap, jintArray greenMap, jintArray blueMap)
{
    jint r[256], g[256], b[256];
    if (!read_map(env, redMap, r) || !read_map(env, greenMap, g) || !read_map(env, blueMap, b)) {
        return;
    }
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        img.px[i] = argb(CH_A(p), r[CH_R(p)], g[CH_G(p)], b[CH_B(p)]);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/* Maps the luma through the table, keeping each pixel's chroma (the channels move together). */
NATIVE(void, applyColorMapY)(JNIEnv *env, jclass cls, jobject src, jobject dst, jintArray map)
{
    jint m[256];
    if (!read_map(env, map, m)) {
        return;
    }
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        int y = luma(p);
        int d = clamp255(m[y]) - y;
        img.px[i] = argb(CH_A(p), CH_R(p) + d, CH_G(p) + d, CH_B(p) + d);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/* Counts the pixels of each luma 0..255 into histogram (cleared first). */
NATIVE(void, getHistogramY)(JNIEnv *env, jclass cls, jobject src, jlongArray histogram)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    jlong h[256] = {0};
    for (int i = 0; i < img.width * img.height; i++) {
        h[luma(img.px[i])]++;
    }
    (*env)->SetLongArrayRegion(env, histogram, 0, 256, h);
    image_free(&img);
}

/* Counts the pixels of each red, green and blue level into the three histograms. */
NATIVE(void, getHistogramRGB)(JNIEnv *env, jclass cls, jobject src, jlongArray red,
    jlongArray green, jlongArray blue)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    jlong r[256] = {0}, g[256] = {0}, b[256] = {0};
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        r[CH_R(p)]++;
        g[CH_G(p)]++;
        b[CH_B(p)]++;
    }
    (*env)->SetLongArrayRegion(env, red, 0, 256, r);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->SetLongArrayRegion(env, green, 0, 256, g);
    }
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->SetLongArrayRegion(env, blue, 0, 256, b);
    }
    image_free(&img);
}

/* Moves each channel away from (f > 1) or towards (f < 1) the pixel's luma. */
static uint32_t saturate(uint32_t p, float f)
{
    int y = luma(p);
    return argb(CH_A(p), (int) lroundf(y + (CH_R(p) - y) * f), (int) lroundf(y + (CH_G(p) - y) * f),
        (int) lroundf(y + (CH_B(p) - y) * f));
}

/*
 * Vibrance amount -100..100 raises (or lowers) the saturation of dull pixels more than of
 * colourful ones; saturation 0..200 (100 keeps it) then scales every pixel's.
 */
NATIVE(void, applyVibrance)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint amount,
    jint saturation)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        float h, s, v;
        to_hsv(img.px[i], &h, &s, &v);
        float f = (1 + amount / 100.0f * (1 - s)) * saturation / 100.0f;
        img.px[i] = saturate(img.px[i], f);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Each output channel (rows red, green, blue of mat) is red%, green%, blue% of the input
 * channels plus a constant in percent of full scale; alpha stays.
 */
NATIVE(void, applyChannelMixer)(JNIEnv *env, jclass cls, jobject src, jobject dst, jintArray mat)
{
    jint m[12];
    if (mat == NULL || (*env)->GetArrayLength(env, mat) < 12) {
        return;
    }
    (*env)->GetIntArrayRegion(env, mat, 0, 12, m);
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        int c[3];
        for (int row = 0; row < 3; row++) {
            const jint *k = m + row * 4;
            c[row] = (k[0] * CH_R(p) + k[1] * CH_G(p) + k[2] * CH_B(p) + k[3] * 255 + 50) / 100;
        }
        img.px[i] = argb(CH_A(p), c[0], c[1], c[2]);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/* The distance of two hues in degrees, 0..180. */
static float hue_distance(float a, float b)
{
    float d = fabsf(a - b);
    return d > 180 ? 360 - d : d;
}

/*
 * A colour splash or replace by hue: pixels whose hue lies within tolerance (tenths of a
 * degree) of color's hue are kept. The kept pixels take hue (tenths of a degree) when it is not
 * negative, and their saturation changes by saturation tenths of a percent (-500..500).
 * splash: the others turn grey, and the kept colour fades out over the outer half of the
 * tolerance instead of ending sharply; otherwise (a replace) the others stay as they are.
 */
NATIVE(void, applyColorSplashHue)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint color,
    jint tolerance, jint hue, jint saturation, jboolean splash)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    float keyHue, keyS, keyV;
    to_hsv((uint32_t) color, &keyHue, &keyS, &keyV);
    float tol = tolerance / 10.0f;
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        float h, s, v;
        to_hsv(p, &h, &s, &v);
        float keep = 0;
        if (h >= 0 && keyHue >= 0) {
            float d = hue_distance(h, keyHue);
            if (d <= tol) {
                keep = splash && tol > 0 ? fminf(1, 2 * (1 - d / tol)) : 1;
            }
        }
        uint32_t kept = p;
        if (keep > 0) {
            if (hue >= 0) {
                kept = from_hsv(CH_A(p), hue / 10.0f, s, v);
            }
            if (saturation != 0) {
                kept = saturate(kept, 1 + saturation / 1000.0f);
            }
        }
        uint32_t rest = splash ? saturate(p, 0) : p;
        img.px[i] = argb(CH_A(p), (int) lroundf(CH_R(rest) + (CH_R(kept) - CH_R(rest)) * keep),
            (int) lroundf(CH_G(rest) + (CH_G(kept) - CH_G(rest)) * keep),
            (int) lroundf(CH_B(rest) + (CH_B(kept) - CH_B(rest)) * keep));
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Recolours the pixels near color: each whose channels all lie within tolerance (0..255) of
 * color's is shifted by the difference from color to newColor, fully at color and fading out
 * towards the tolerance; the others stay. Alpha stays.
 */
NATIVE(void, applyColorSplashRgb)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint color,
    jint tolerance, jint newColor)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    uint32_t key = (uint32_t) color, to = (uint32_t) newColor;
    int dr = CH_R(to) - CH_R(key), dg = CH_G(to) - CH_G(key), db = CH_B(to) - CH_B(key);
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        int d = abs(CH_R(p) - CH_R(key));
        int e = abs(CH_G(p) - CH_G(key));
        d = e > d ? e : d;
        e = abs(CH_B(p) - CH_B(key));
        d = e > d ? e : d;
        if (d > tolerance) {
            continue;
        }
        float w = tolerance > 0 ? 1 - (float) d / (tolerance + 1) : 1;
        img.px[i] = argb(CH_A(p), CH_R(p) + (int) lroundf(dr * w), CH_G(p) + (int) lroundf(dg * w),
            CH_B(p) + (int) lroundf(db * w));
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/* Copies the pixels of src into dst. */
NATIVE(void, copyPixels)(JNIEnv *env, jclass cls, jobject src, jobject dst)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/* Mixes color (its alpha weighing in) into each pixel by amount percent; alpha stays. */
NATIVE(void, applyBlendColor)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint color,
    jint amount)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    uint32_t c = (uint32_t) color;
    int w = amount * CH_A(c);
    int total = 100 * 255;
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        img.px[i] = argb(CH_A(p), (CH_R(p) * (total - w) + CH_R(c) * w) / total,
            (CH_G(p) * (total - w) + CH_G(c) * w) / total, (CH_B(p) * (total - w) + CH_B(c) * w) / total);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Pixels of luma under level take colorLow, the others colorHigh; the colour's alpha is scaled
 * by the pixel's.
 */
NATIVE(void, applyThresholdY)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint level,
    jint colorLow, jint colorHigh)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        uint32_t c = (uint32_t) (luma(p) < level ? colorLow : colorHigh);
        img.px[i] = (c & 0xFFFFFF) | ((uint32_t) (CH_A(c) * CH_A(p) / 255) << 24);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Red eye: a pixel whose red exceeds the mean of its green and blue by more than threshold
 * percent (0..100) of that red takes that mean as its red.
 */
NATIVE(void, applyRedEyeFull)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint threshold)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        int r = CH_R(p), mean = (CH_G(p) + CH_B(p)) / 2;
        if (r > 40 && (r - mean) * 100 > threshold * r) {
            img.px[i] = argb(CH_A(p), mean, CH_G(p), CH_B(p));
        }
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Whitens the pixels brighter than threshold percent that carry little colour: their tint is
 * taken away and light added, by amount 0..1.
 */
NATIVE(void, applyWhiten)(JNIEnv *env, jclass cls, jobject src, jobject dst, jfloat amount,
    jint threshold)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    int level = threshold * 255 / 100;
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i];
        float h, s, v;
        to_hsv(p, &h, &s, &v);
        int y = luma(p);
        if (y <= level || s > 0.5f) {
            continue;
        }
        /* Full effect for the greyest pixels, none at half saturation. */
        float w = amount * (1 - 2 * s);
        float white = y + (255 - y) * w * 0.5f;
        img.px[i] = argb(CH_A(p), (int) lroundf(CH_R(p) + (white - CH_R(p)) * w),
            (int) lroundf(CH_G(p) + (white - CH_G(p)) * w), (int) lroundf(CH_B(p) + (white - CH_B(p)) * w));
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Takes the brightest high thousandths of the pixels as white and scales each channel so that
 * they turn neutral, blended with the original by amount (0..100). Returns false, writing
 * nothing, when those pixels are black or there are none.
 */
NATIVE(jboolean, applyWhiteBalance)(JNIEnv *env, jclass cls, jobject src, jobject dst,
    jint amount, jint high, jboolean preview)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return JNI_FALSE;
    }
    long n = (long) img.width * img.height;
    long count[256] = {0};
    for (long i = 0; i < n; i++) {
        count[luma(img.px[i])]++;
    }
    long want = n * high / 1000;
    if (want < 1) {
        want = 1;
    }
    int level = 255;
    for (long seen = 0; level > 0 && (seen += count[level]) < want; level--) {
    }
    double sum[3] = {0, 0, 0};
    long taken = 0;
    for (long i = 0; i < n; i++) {
        uint32_t p = img.px[i];
        if (luma(p) >= level && CH_A(p) > 0) {
            sum[0] += CH_R(p);
            sum[1] += CH_G(p);
            sum[2] += CH_B(p);
            taken++;
        }
    }
    if (taken == 0 || sum[0] <= 0 || sum[1] <= 0 || sum[2] <= 0) {
        image_free(&img);
        return JNI_FALSE;
    }
    double grey = (sum[0] + sum[1] + sum[2]) / 3;
    float scale[3];
    for (int c = 0; c < 3; c++) {
        scale[c] = (float) (1 + (grey / sum[c] - 1) * amount / 100.0);
    }
    for (long i = 0; i < n; i++) {
        uint32_t p = img.px[i];
        img.px[i] = argb(CH_A(p), (int) lroundf(CH_R(p) * scale[0]), (int) lroundf(CH_G(p) * scale[1]),
            (int) lroundf(CH_B(p) * scale[2]));
    }
    image_write(env, dst, &img);
    image_free(&img);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

/*
 * Backlight: target holds a blurred mask whose red is high where the photo is dark. The dark
 * parts of src are lightened by dark (0..150) and the bright ones darkened by boost (0..150),
 * each in proportion to the mask; the result goes into target with src's alpha.
 */
NATIVE(void, applyBlendBacklight)(JNIEnv *env, jclass cls, jobject src, jobject target,
    jint dark, jint boost)
{
    Image img, mask;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    if (image_read(env, target, &mask) != 0) {
        image_free(&img);
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            uint32_t p = img.px[y * img.width + x];
            float m = CH_R(pixel_clamped(&mask, x, y)) / 255.0f;
            float lift = dark / 150.0f * m;
            float drop = boost / 300.0f * (1 - m);
            int c[3] = {CH_R(p), CH_G(p), CH_B(p)};
            for (int k = 0; k < 3; k++) {
                float v = c[k] + (255 - c[k]) * lift;
                c[k] = (int) lroundf(v - v * drop);
            }
            img.px[y * img.width + x] = argb(CH_A(p), c[0], c[1], c[2]);
        }
    }
    image_write(env, target, &img);
    image_free(&img);
    image_free(&mask);
}
