/* Filters that move pixels, and the area tools. */
#include <math.h>
#include <stdlib.h>
#include <string.h>

#include "image.h"

/* Mirrors src left to right into dst. */
NATIVE(void, applyFlipX)(JNIEnv *env, jclass cls, jobject src, jobject dst)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            out.px[y * img.width + x] = img.px[y * img.width + img.width - 1 - x];
        }
    }
    image_finish(env, dst, &img, &out);
}

/* Mirrors src top to bottom into dst. */
NATIVE(void, applyFlipY)(JNIEnv *env, jclass cls, jobject src, jobject dst)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        memcpy(out.px + (size_t) y * img.width, img.px + (size_t) (img.height - 1 - y) * img.width,
            (size_t) img.width * sizeof(uint32_t));
    }
    image_finish(env, dst, &img, &out);
}

/*
 * Each dst pixel (x, y) takes the src colour at mat (3x3, row by row) times (x, y, 1), divided
 * by its third coordinate; transparent where that falls outside src. smooth: bilinear samples.
 */
NATIVE(void, applyPerspective)(JNIEnv *env, jclass cls, jobject src, jobject dst, jfloatArray mat,
    jboolean smooth)
{
    jfloat m[9];
    if (mat == NULL || (*env)->GetArrayLength(env, mat) < 9) {
        return;
    }
    (*env)->GetFloatArrayRegion(env, mat, 0, 9, m);
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            float w = m[6] * x + m[7] * y + m[8];
            if (w == 0) {
                continue;
            }
            float sx = (m[0] * x + m[1] * y + m[2]) / w;
            float sy = (m[3] * x + m[4] * y + m[5]) / w;
            out.px[y * img.width + x] = sample(&img, sx, sy, smooth);
        }
    }
    image_finish(env, dst, &img, &out);
}

/*
 * Moves each dst pixel's source point along the line from the centre (cx, cy): the source lies
 * at radius factor(r) * r, with r relative to rmax.
 */
typedef float (*RadialMap)(float r, float param);

static void radial(JNIEnv *env, jobject src, jobject dst, float cx, float cy, float rmax,
    RadialMap map, float param, float zoom, int smooth)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            float dx = x - cx, dy = y - cy;
            float r = sqrtf(dx * dx + dy * dy) / rmax;
            float f = map(r * zoom, param) * zoom;
            out.px[y * img.width + x] = sample(&img, cx + dx * f, cy + dy * f, smooth);
        }
    }
    image_finish(env, dst, &img, &out);
}

/* Lens: radius grows by k r squared (barrel for k > 0 undone as pincushion, and back). */
static float lens_factor(float r, float k)
{
    return 1 + k * r * r;
}

/*
 * Lens correction of strength -2..2 around the image centre: positive strength pulls the
 * corners in (corrects a pincushion), negative pushes them out (corrects a barrel). fill 0 fits
 * the whole source (transparent around it); 1 zooms so that the output has no empty parts.
 */
NATIVE(void, applyLensCorrection)(JNIEnv *env, jclass cls, jobject src, jobject dst,
    jfloat strength, jfloat fill, jboolean smooth)
{
    Image probe;
    if (image_read(env, src, &probe) != 0) {
        return;
    }
    float w = probe.width, h = probe.height;
    image_free(&probe);
    /* At most 0.14 either way, so that z (1 + k z^2) below still reaches 1 for k < 0. */
    float k = -strength * 0.07f;
    /* The corner (r = 1) takes the source radius 1 + k. Filling with k > 0 (corners outside the
     * source) or fitting with k < 0 (source corners outside the output) zooms by the z at which
     * z (1 + k z^2) = 1, found by halving; past the peak of that curve the peak is taken. */
    float zoom = 1;
    if (k != 0 && (fill != 0) == (k > 0)) {
        float lo = 0.05f, hi = k > 0 ? 1 : fminf(20, sqrtf(-1 / (3 * k)));
        if (hi * lens_factor(hi, k) < 1) {
            zoom = hi;
        } else {
            for (int i = 0; i < 30; i++) {
                float mid = (lo + hi) / 2;
                if (mid * lens_factor(mid, k) < 1) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            zoom = (lo + hi) / 2;
        }
    }
    float rmax = fmaxf(sqrtf((w - 1) * (w - 1) + (h - 1) * (h - 1)) / 2, 1);
    radial(env, src, dst, (w - 1) / 2, (h - 1) / 2, rmax, lens_factor, k, zoom, smooth);
}

/* Fish eye: the source radius is r^(1 + amount), magnifying the middle. */
static float fisheye_factor(float r, float amount)
{
    return r <= 0 ? 0 : r >= 1 ? 1 : powf(r, amount);
}

/*
 * Fish eye around (cx, cy), amount 0.01..1: the middle swells, the edge of the circle reaching
 * the farthest corner stays. smooth: bilinear samples.
 */
NATIVE(void, applyFishEye)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint cx, jint cy,
    jfloat amount, jboolean smooth)
{
    Image probe;
    if (image_read(env, src, &probe) != 0) {
        return;
    }
    float w = probe.width, h = probe.height;
    image_free(&probe);
    float fx = fmaxf(cx, w - 1 - cx), fy = fmaxf(cy, h - 1 - cy);
    float rmax = fmaxf(sqrtf(fx * fx + fy * fy), 1);
    radial(env, src, dst, cx, cy, rmax, fisheye_factor, amount, 1, smooth);
}

/*
 * Underwater: each pixel takes the colour height pixels off along sine waves length pixels
 * long, across in x and y; edges held. smooth: bilinear samples.
 */
NATIVE(void, applyUnderwater)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint height,
    jint length, jboolean smooth)
{
    Image img, out;
    if (image_pair(env, src, &img, &out) != 0) {
        return;
    }
    float k = 2 * (float) M_PI / (length > 0 ? length : 1);
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            float sx = x + height * sinf(y * k), sy = y + height * sinf(x * k);
            sx = fminf(fmaxf(sx, 0), img.width - 1);
            sy = fminf(fmaxf(sy, 0), img.height - 1);
            out.px[y * img.width + x] = sample(&img, sx, sy, smooth);
        }
    }
    image_finish(env, dst, &img, &out);
}

/* Mosaic: squares of size pixels, each filled with its mean colour. */
NATIVE(void, applyPixelate)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint size)
{
    if (size < 1) {
        size = 1;
    }
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    for (int by = 0; by < img.height; by += size) {
        for (int bx = 0; bx < img.width; bx += size) {
            int ex = bx + size < img.width ? bx + size : img.width;
            int ey = by + size < img.height ? by + size : img.height;
            long sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
            for (int y = by; y < ey; y++) {
                for (int x = bx; x < ex; x++) {
                    uint32_t q = img.px[y * img.width + x];
                    int a = CH_A(q);
                    sa += a;
                    sr += CH_R(q) * a;
                    sg += CH_G(q) * a;
                    sb += CH_B(q) * a;
                    n++;
                }
            }
            uint32_t c = sa == 0 ? 0 : argb((int) (sa / n), (int) (sr / sa), (int) (sg / sa), (int) (sb / sa));
            for (int y = by; y < ey; y++) {
                for (int x = bx; x < ex; x++) {
                    img.px[y * img.width + x] = c;
                }
            }
        }
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Vignette around (cx, cy): with d the distance as a percentage of the farthest corner's, the
 * pixels take color, none inside d = inner, rising smoothly to strength percent at d = outer and
 * beyond. Alpha stays.
 */
NATIVE(void, applyVignette)(JNIEnv *env, jclass cls, jobject src, jobject dst, jint cx, jint cy,
    jint outer, jint inner, jint strength, jint color)
{
    Image img;
    if (image_read(env, src, &img) != 0) {
        return;
    }
    float fx = fmaxf(cx, img.width - 1 - cx), fy = fmaxf(cy, img.height - 1 - cy);
    float rmax = fmaxf(sqrtf(fx * fx + fy * fy), 1);
    float span = outer > inner ? outer - inner : 1;
    uint32_t c = (uint32_t) color;
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            float d = sqrtf((float) (x - cx) * (x - cx) + (float) (y - cy) * (y - cy)) * 100 / rmax;
            float t = fminf(fmaxf((d - inner) / span, 0), 1);
            float w = t * t * (3 - 2 * t) * strength / 100.0f;
            uint32_t p = img.px[y * img.width + x];
            img.px[y * img.width + x] = argb(CH_A(p), (int) lroundf(CH_R(p) + (CH_R(c) - CH_R(p)) * w),
                (int) lroundf(CH_G(p) + (CH_G(c) - CH_G(p)) * w), (int) lroundf(CH_B(p) + (CH_B(c) - CH_B(p)) * w));
        }
    }
    image_write(env, dst, &img);
    image_free(&img);
}

/*
 * Writes the widths of the fully transparent left, top, right and bottom borders of bitmap into
 * padding[0..3] (a fully transparent bitmap gives its width and height).
 */
NATIVE(void, getPadding)(JNIEnv *env, jclass cls, jobject bitmap, jintArray padding)
{
    Image img;
    if (image_read(env, bitmap, &img) != 0) {
        return;
    }
    int left = img.width, top = img.height, right = -1, bottom = -1;
    for (int y = 0; y < img.height; y++) {
        for (int x = 0; x < img.width; x++) {
            if (CH_A(img.px[y * img.width + x]) != 0) {
                left = x < left ? x : left;
                right = x > right ? x : right;
                top = y < top ? y : top;
                bottom = y > bottom ? y : bottom;
            }
        }
    }
    jint out[4];
    if (right < 0) {
        out[0] = out[2] = img.width;
        out[1] = out[3] = img.height;
    } else {
        out[0] = left;
        out[1] = top;
        out[2] = img.width - 1 - right;
        out[3] = img.height - 1 - bottom;
    }
    (*env)->SetIntArrayRegion(env, padding, 0, 4, out);
    image_free(&img);
}

/* Whether every channel of a lies within tolerance of b's. */
static int near(uint32_t a, uint32_t b, int tolerance)
{
    for (int shift = 0; shift < 32; shift += 8) {
        if (abs((int) ((a >> shift) & 0xFF) - (int) ((b >> shift) & 0xFF)) > tolerance) {
            return 0;
        }
    }
    return 1;
}

/*
 * In place: fills the area joined to (x, y) whose colours lie within tolerance (0..255 per
 * channel) of the colour at (x, y) with color; flags 0 joins pixels by their four sides, else
 * by their corners too.
 */
NATIVE(void, applyFloodFill)(JNIEnv *env, jclass cls, jobject bitmap, jint x, jint y, jint color,
    jint tolerance, jint flags)
{
    Image img;
    if (image_read(env, bitmap, &img) != 0) {
        return;
    }
    int w = img.width, h = img.height;
    if (x < 0 || y < 0 || x >= w || y >= h) {
        image_free(&img);
        return;
    }
    size_t n = (size_t) w * h;
    uint8_t *seen = calloc(n, 1);
    int *stack = malloc(n * sizeof(int));
    if (seen == NULL || stack == NULL) {
        free(seen);
        free(stack);
        image_free(&img);
        return;
    }
    uint32_t seed = img.px[y * w + x];
    int top = 0;
    stack[top++] = y * w + x;
    seen[y * w + x] = 1;
    int neighbours = flags == 0 ? 4 : 8;
    static const int ox[8] = {1, -1, 0, 0, 1, 1, -1, -1};
    static const int oy[8] = {0, 0, 1, -1, 1, -1, 1, -1};
    while (top > 0) {
        int i = stack[--top];
        img.px[i] = (uint32_t) color;
        int px = i % w, py = i / w;
        for (int k = 0; k < neighbours; k++) {
            int qx = px + ox[k], qy = py + oy[k];
            if (qx < 0 || qy < 0 || qx >= w || qy >= h) {
                continue;
            }
            int j = qy * w + qx;
            if (!seen[j] && near(img.px[j], seed, tolerance)) {
                seen[j] = 1;
                stack[top++] = j;
            }
        }
    }
    free(seen);
    free(stack);
    image_write(env, bitmap, &img);
    image_free(&img);
}
