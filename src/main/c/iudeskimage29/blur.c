/* Filters that mix each pixel with its neighbours. */
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "image.h"

static void throw_oom(JNIEnv *env)
{
    jclass c = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
    if (c != NULL) {
        (*env)->ThrowNew(env, c, "pixels");
    }
}

/* Blurs src (colour and alpha) by radius pixels into dst. */
NATIVE(void, applyBlur)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    if (blur_image(&img, radius, 4) != 0) {
        throw_oom(env);
    } else {
        image_write(env, dst, &img);
    }
    image_free(&img);
}

/*
 * Blurs the alpha alone by radius pixels, then maps each blurred alpha a to map[a] (0..255);
 * the colour stays.
 */
NATIVE(void, applyBlurAlpha)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius,
    jintArray map)
{
    jint m[256];
    if (map == NULL || (*env)->GetArrayLength(env, map) < 256) {
        return;
    }
    (*env)->GetIntArrayRegion(env, map, 0, 256, m);
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    if (blur_image(&img, radius, 1) != 0) {
        throw_oom(env);
        image_free(&img);
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        img.px[i] = (img.px[i] & 0xFFFFFF) | ((uint32_t) clamp255(m[CH_A(img.px[i])]) << 24);
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Bloom: the parts brighter than cutoff percent are blurred by radius and added (screened) over
 * the image by amount percent.
 */
NATIVE(void, applyBloom)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius,
    jint cutoff, jint amount)
{
    Image img, glow;
    if (image_pair(env, src, &img, &glow) != 0) {
        return;
    }
    int level = cutoff * 255 / 100;
    int n = img.width * img.height;
    for (int i = 0; i < n; i++) {
        uint32_t p = img.px[i];
        int y = luma(p);
        glow.px[i] = y > level ? p : (p & 0xFF000000);
    }
    if (blur_image(&glow, radius, 4) != 0) {
        throw_oom(env);
        image_free(&img);
        image_free(&glow);
        return;
    }
    for (int i = 0; i < n; i++) {
        uint32_t p = img.px[i], g = glow.px[i];
        int c[3] = {CH_R(p), CH_G(p), CH_B(p)}, h[3] = {CH_R(g), CH_G(g), CH_B(g)};
        for (int k = 0; k < 3; k++) {
            int screen = 255 - (255 - c[k]) * (255 - h[k]) / 255;
            c[k] += (screen - c[k]) * amount / 100;
        }
        glow.px[i] = argb(CH_A(p), c[0], c[1], c[2]);
    }
    image_finish(env, dst, &img, &glow);
}

/*
 * Unsharp mask: where a channel differs from its blur (radius) by at least threshold, the
 * difference is added again, times amount/1024.
 */
NATIVE(void, applyUnsharpMask)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius,
    jint amount, jint threshold)
{
    Image img, soft;
    if (image_pair(env, src, &img, &soft) != 0) {
        return;
    }
    memcpy(soft.px, img.px, (size_t) img.width * img.height * sizeof(uint32_t));
    if (blur_image(&soft, radius, 4) != 0) {
        throw_oom(env);
        image_free(&img);
        image_free(&soft);
        return;
    }
    for (int i = 0; i < img.width * img.height; i++) {
        uint32_t p = img.px[i], b = soft.px[i];
        int c[3] = {CH_R(p), CH_G(p), CH_B(p)}, s[3] = {CH_R(b), CH_G(b), CH_B(b)};
        for (int k = 0; k < 3; k++) {
            int d = c[k] - s[k];
            if (abs(d) >= threshold) {
                c[k] += d * amount / 1024;
            }
        }
        soft.px[i] = argb(CH_A(p), c[0], c[1], c[2]);
    }
    image_finish(env, dst, &img, &soft);
}

/*
 * Smart blur: each pixel becomes the mean of the pixels around it (radius, taken every sample
 * pixels, and at most about 20 steps across) whose channels all lie within threshold times 3
 * of its own, so edges stay sharp.
 */
NATIVE(void, applySmartBlur)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius,
    jint sampleSize, jint threshold)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    int step = sampleSize > 1 ? sampleSize : 1;
    if (radius / step > 10) {
        step = (radius + 9) / 10;
    }
    int limit = threshold * 3;
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            uint32_t p = img.px[y * img.width + x];
            long sa = 0, sr = 0, sg = 0, sb = 0, weight = 0;
            for (int dy = -radius; dy <= radius; dy += step) {
                for (int dx = -radius; dx <= radius; dx += step) {
                    int qx = x + dx, qy = y + dy;
                    if (qx < 0 || qy < 0 || qx >= img.width || qy >= img.height) {
                        continue;
                    }
                    uint32_t q = img.px[qy * img.width + qx];
                    if (abs(CH_R(q) - CH_R(p)) > limit || abs(CH_G(q) - CH_G(p)) > limit
                        || abs(CH_B(q) - CH_B(p)) > limit || abs(CH_A(q) - CH_A(p)) > limit) {
                        continue;
                    }
                    int a = CH_A(q);
                    sa += a;
                    sr += CH_R(q) * a;
                    sg += CH_G(q) * a;
                    sb += CH_B(q) * a;
                    weight++;
                }
            }
            out.px[y * img.width + x] = sa == 0 ? p
                : argb((int) (sa / weight), (int) (sr / sa), (int) (sg / sa), (int) (sb / sa));
        }
    }
    image_finish(env, dst, &img, &out);
}

/*
 * Zoom blur towards (cx, cy): each pixel becomes the mean of the source along the line to the
 * centre, amount percent of the way there (smooth: bilinear samples). dst holds a mask on
 * entry: the result shows in proportion to the mask's alpha, the source elsewhere.
 */
NATIVE(void, applyZoomBlur)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint cx, jint cy,
    jint amount, jboolean smooth)
{
    Image img, mask;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    if (image_read(env, dst, &mask) != 0) {
        image_free(&img);
        return;
    }
    Image out;
    if (image_alloc(&out, img.width, img.height) != 0) {
        throw_oom(env);
        image_free(&img);
        image_free(&mask);
        return;
    }
    float reach = amount / 100.0f * 0.5f;
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            uint32_t p = img.px[y * img.width + x];
            int m = CH_A(pixel_clamped(&mask, x, y));
            if (m == 0) {
                out.px[y * img.width + x] = p;
                continue;
            }
            float dx = (cx - x) * reach, dy = (cy - y) * reach;
            int steps = (int) (sqrtf(dx * dx + dy * dy)) + 1;
            if (steps > 64) {
                steps = 64;
            }
            float sa = 0, sr = 0, sg = 0, sb = 0;
            for (int s = 0; s < steps; s++) {
                float t = steps > 1 ? (float) s / (steps - 1) : 0;
                uint32_t q = sample(&img, x + dx * t, y + dy * t, smooth);
                float a = CH_A(q);
                sa += a;
                sr += CH_R(q) * a;
                sg += CH_G(q) * a;
                sb += CH_B(q) * a;
            }
            uint32_t z = sa <= 0 ? 0 : argb((int) lroundf(sa / steps), (int) lroundf(sr / sa),
                (int) lroundf(sg / sa), (int) lroundf(sb / sa));
            out.px[y * img.width + x] = argb(CH_A(p) + (CH_A(z) - CH_A(p)) * m / 255,
                CH_R(p) + (CH_R(z) - CH_R(p)) * m / 255, CH_G(p) + (CH_G(z) - CH_G(p)) * m / 255,
                CH_B(p) + (CH_B(z) - CH_B(p)) * m / 255);
        }
    }
    image_write(env, dst, &out);
    image_free(&img);
    image_free(&mask);
    image_free(&out);
}

/*
 * Pencil sketch: the grey image divided by its blurred (radius amount) negative (colour dodge),
 * so flat areas turn white and edges dark; alpha stays.
 */
NATIVE(void, applySketch)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint amount)
{
    Image img, neg;
    if (image_pair(env, src, &img, &neg) != 0) {
        return;
    }
    int n = img.width * img.height;
    for (int i = 0; i < n; i++) {
        int y = 255 - luma(img.px[i]);
        neg.px[i] = argb(255, y, y, y);
    }
    if (blur_image(&neg, amount, 4) != 0) {
        throw_oom(env);
        image_free(&img);
        image_free(&neg);
        return;
    }
    for (int i = 0; i < n; i++) {
        int y = luma(img.px[i]), b = CH_R(neg.px[i]);
        int v = b >= 255 ? 255 : y * 255 / (255 - b);
        neg.px[i] = argb(CH_A(img.px[i]), v, v, v);
    }
    image_finish(env, dst, &img, &neg);
}

/*
 * 3x3 convolution: each channel becomes the weighted sum of its neighbours (mat, row by row,
 * edges held) divided by divisor, plus bias; alpha stays.
 */
NATIVE(void, applyConvolutionMatrix)(JNIEnv *env, jclass cls, jobject src, jobject dst,
    jintArray mat, jint divisor, jint bias)
{
    jint k[9];
    if (mat == NULL || (*env)->GetArrayLength(env, mat) < 9) {
        return;
    }
    (*env)->GetIntArrayRegion(env, mat, 0, 9, k);
    if (divisor == 0) {
        divisor = 1;
    }
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            long r = 0, g = 0, b = 0;
            for (int j = 0; j < 9; j++) {
                uint32_t q = pixel_clamped(&img, x + j % 3 - 1, y + j / 3 - 1);
                r += (long) k[j] * CH_R(q);
                g += (long) k[j] * CH_G(q);
                b += (long) k[j] * CH_B(q);
            }
            out.px[y * img.width + x] = argb(CH_A(img.px[y * img.width + x]), (int) (r / divisor + bias),
                (int) (g / divisor + bias), (int) (b / divisor + bias));
        }
    }
    image_finish(env, dst, &img, &out);
}

/* The Sobel gradient length at (x, y) of channel shift (16 red, 8 green, 0 blue, -1 luma). */
static float sobel_at(const Image *img, int x, int y, int shift)
{
    static const int gx[9] = {-1, 0, 1, -2, 0, 2, -1, 0, 1};
    static const int gy[9] = {-1, -2, -1, 0, 0, 0, 1, 2, 1};
    int sx = 0, sy = 0;
    for (int j = 0; j < 9; j++) {
        uint32_t q = pixel_clamped(img, x + j % 3 - 1, y + j / 3 - 1);
        int v = shift < 0 ? luma(q) : (int) ((q >> shift) & 0xFF);
        sx += gx[j] * v;
        sy += gy[j] * v;
    }
    return sqrtf((float) (sx * sx + sy * sy));
}

/*
 * Sobel edges, light on black: the gradient length times factor, less floor; color: each
 * channel on its own, else the luma in grey. Alpha stays.
 */
static void sobel(JNIEnv *env, jobject src, jobject dst, int floor, float factor, int color)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            int a = CH_A(img.px[y * img.width + x]);
            int c[3];
            for (int k = 0; k < 3; k++) {
                int shift = color ? 16 - 8 * k : -1;
                c[k] = (int) lroundf(sobel_at(&img, x, y, shift) * factor) - floor;
                if (!color) {
                    c[1] = c[2] = c[0];
                    break;
                }
            }
            out.px[y * img.width + x] = argb(a, c[0], c[1], c[2]);
        }
    }
    image_finish(env, dst, &img, &out);
}

/* Grey Sobel edges: gradient length times factor, less floor. */
NATIVE(void, applySobel)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint floor,
    jfloat factor)
{
    sobel(env, src, dst, floor, factor, 0);
}

/* Sobel edges of each colour channel: gradient length times factor, less floor. */
NATIVE(void, applySobelColor)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint floor,
    jfloat factor)
{
    sobel(env, src, dst, floor, factor, 1);
}

/*
 * Oil paint: within radius, the pixels are sorted into levels bins by luma; each pixel takes the
 * mean colour of the fullest bin.
 */
NATIVE(void, applyOilPaint)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint radius,
    jint levels)
{
    if (levels < 1) {
        levels = 1;
    }
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    long *bins = calloc((size_t) levels * 4, sizeof(long));
    if (bins == NULL) {
        throw_oom(env);
        image_free(&img);
        image_free(&out);
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            memset(bins, 0, (size_t) levels * 4 * sizeof(long));
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    uint32_t q = pixel_clamped(&img, x + dx, y + dy);
                    long *bin = bins + 4 * (luma(q) * levels / 256);
                    bin[0]++;
                    bin[1] += CH_R(q);
                    bin[2] += CH_G(q);
                    bin[3] += CH_B(q);
                }
            }
            long *best = bins;
            for (int l = 1; l < levels; l++) {
                if (bins[4 * l] > best[0]) {
                    best = bins + 4 * l;
                }
            }
            out.px[y * img.width + x] = argb(CH_A(img.px[y * img.width + x]), (int) (best[1] / best[0]),
                (int) (best[2] / best[0]), (int) (best[3] / best[0]));
        }
    }
    free(bins);
    image_finish(env, dst, &img, &out);
}

/*
 * Diffuse: each pixel takes the colour of a pixel picked at random (the same every run) up to
 * amount percent of 20 pixels away, within the image.
 */
NATIVE(void, applyDiffuse)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint amount)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    int reach = (amount * 20 + 99) / 100;
    uint32_t seed = 0x9E3779B9u;
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            seed ^= seed << 13;
            seed ^= seed >> 17;
            seed ^= seed << 5;
            int dx = (int) (seed % (2 * reach + 1)) - reach;
            int dy = (int) ((seed >> 16) % (2 * reach + 1)) - reach;
            out.px[y * img.width + x] = pixel_clamped(&img, x + dx, y + dy);
        }
    }
    image_finish(env, dst, &img, &out);
}
