/*
 * The GIF writers: saveBitmapToGif (one image) and the animated GIF (aniGifOpen, aniGifAddFrame,
 * aniGifClose). The pixels get a palette of their own colours when they have few enough, else
 * giflib's median-cut quantizer picks one; giflib encodes.
 */
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include <gif_lib.h>

#include "media.h"

#define NO_TRANSPARENCY (-1)
#define TABLE_SIZE 1024

/* An image of palette indexes with its palette. */
typedef struct {
    int width;
    int height;
    GifByteType *indexes;
    ColorMapObject *map;
    int transparentIndex;
} IndexedImage;

static void indexed_free(IndexedImage *image)
{
    free(image->indexes);
    image->indexes = NULL;
    if (image->map != NULL) {
        GifFreeMapObject(image->map);
        image->map = NULL;
    }
}

/*
 * Gives each distinct colour of rgb (n pixels, 0x00RRGGBB, or above 0xFFFFFF for a transparent
 * one) its own palette entry when there are at most maxColors of them; 0 if there are more.
 */
static int exact_palette(const uint32_t *rgb, int n, int maxColors, GifByteType *out, GifColorType *palette)
{
    uint32_t keys[TABLE_SIZE];
    int values[TABLE_SIZE];
    int count = 0;
    memset(values, -1, sizeof(values));
    for (int i = 0; i < n; i++) {
        uint32_t c = rgb[i];
        if (c > 0xFFFFFF) {
            continue;
        }
        uint32_t slot = (c * 2654435761u) >> 22;
        while (values[slot] >= 0 && keys[slot] != c) {
            slot = (slot + 1) & (TABLE_SIZE - 1);
        }
        if (values[slot] < 0) {
            if (count == maxColors) {
                return 0;
            }
            keys[slot] = c;
            values[slot] = count;
            palette[count].Red = (GifByteType) (c >> 16);
            palette[count].Green = (GifByteType) (c >> 8);
            palette[count].Blue = (GifByteType) c;
            count++;
        }
        out[i] = (GifByteType) values[slot];
    }
    return count > 0 ? count : 1;
}

/* The median-cut palette of giflib over the opaque pixels; its colour count, or 0 on failure. */
static int quantized_palette(const uint32_t *rgb, int width, int height, int maxColors, GifByteType *out, GifColorType *palette)
{
    size_t n = (size_t) width * height;
    GifByteType *planes = malloc(n * 3);
    if (planes == NULL) {
        return 0;
    }
    uint32_t fill = 0;
    for (size_t i = 0; i < n; i++) {
        if (rgb[i] <= 0xFFFFFF) {
            fill = rgb[i];
            break;
        }
    }
    for (size_t i = 0; i < n; i++) {
        /* Transparent pixels take an opaque pixel's colour, so they add none to the palette. */
        uint32_t c = rgb[i] <= 0xFFFFFF ? rgb[i] : fill;
        planes[i] = (GifByteType) (c >> 16);
        planes[n + i] = (GifByteType) (c >> 8);
        planes[2 * n + i] = (GifByteType) c;
    }
    int size = maxColors;
    int ok = GifQuantizeBuffer(width, height, &size, planes, planes + n, planes + 2 * n, out, palette);
    free(planes);
    return ok == GIF_OK ? size : 0;
}

/*
 * Reads the bitmap into an indexed image: a pixel with alpha below minOpaqueAlpha becomes the
 * transparent index, any other is drawn over the opaque background colour. 0, or an errno code.
 */
static int indexed_read(JNIEnv *env, jobject bitmap, int minOpaqueAlpha, uint32_t background, IndexedImage *image)
{
    PixelSource src;
    memset(image, 0, sizeof(*image));
    image->transparentIndex = NO_TRANSPARENCY;
    int ret = pixels_open(env, bitmap, 1 << 30, &src);
    if (ret != 0) {
        return ret;
    }
    size_t n = (size_t) src.width * src.height;
    uint32_t *pixels = malloc(n * sizeof(uint32_t));
    image->indexes = malloc(n);
    if (pixels == NULL || image->indexes == NULL) {
        ret = ENOMEM;
    } else {
        ret = pixels_read(&src, 0, src.height, pixels);
    }
    pixels_close(&src);
    if (ret != 0) {
        free(pixels);
        indexed_free(image);
        return ret;
    }
    image->width = src.width;
    image->height = src.height;
    int transparent = 0;
    for (size_t i = 0; i < n; i++) {
        if ((int) (pixels[i] >> 24) < minOpaqueAlpha) {
            pixels[i] = 0xFF000000u;
            transparent = 1;
        } else {
            pixels[i] = pixels_over(pixels[i], background);
        }
    }
    GifColorType palette[256];
    memset(palette, 0, sizeof(palette));
    int maxColors = transparent ? 255 : 256;
    int count = exact_palette(pixels, (int) n, maxColors, image->indexes, palette);
    if (count == 0) {
        count = quantized_palette(pixels, image->width, image->height, maxColors, image->indexes, palette);
    }
    if (count > 0 && transparent) {
        image->transparentIndex = count++;
        for (size_t i = 0; i < n; i++) {
            if (pixels[i] > 0xFFFFFF) {
                image->indexes[i] = (GifByteType) image->transparentIndex;
            }
        }
    }
    free(pixels);
    if (count == 0) {
        indexed_free(image);
        return ENOMEM;
    }
    /* giflib takes palettes of 2, 4, ... 256 entries. */
    image->map = GifMakeMapObject(1 << GifBitSize(count < 2 ? 2 : count), palette);
    if (image->map == NULL) {
        indexed_free(image);
        return ENOMEM;
    }
    return 0;
}

/* The graphics control extension (delay in 1/100 s) and the image, at left, top. */
static int put_image(GifFileType *gif, const IndexedImage *image, int left, int top, int delay, const ColorMapObject *localMap)
{
    if (image->transparentIndex != NO_TRANSPARENCY || delay > 0) {
        GraphicsControlBlock gcb;
        GifByteType extension[4];
        gcb.DisposalMode = DISPOSE_DO_NOT;
        gcb.UserInputFlag = false;
        gcb.DelayTime = delay;
        gcb.TransparentColor = image->transparentIndex;
        size_t length = EGifGCBToExtension(&gcb, extension);
        if (EGifPutExtension(gif, GRAPHICS_EXT_FUNC_CODE, (int) length, extension) != GIF_OK) {
            return EIO;
        }
    }
    if (EGifPutImageDesc(gif, left, top, image->width, image->height, false, localMap) != GIF_OK) {
        return EIO;
    }
    for (int y = 0; y < image->height; y++) {
        if (EGifPutLine(gif, image->indexes + (size_t) y * image->width, image->width) != GIF_OK) {
            return EIO;
        }
    }
    return 0;
}

static int put_comment(GifFileType *gif)
{
    const char *comment = media_comment();
    if (comment != NULL && comment[0] != 0 && EGifPutComment(gif, comment) != GIF_OK) {
        return EIO;
    }
    return 0;
}

static GifFileType *open_gif(JNIEnv *env, jstring filePath, int *ret)
{
    const char *path = filePath != NULL ? (*env)->GetStringUTFChars(env, filePath, NULL) : NULL;
    if (path == NULL) {
        *ret = EINVAL;
        return NULL;
    }
    int error = 0;
    errno = 0;
    GifFileType *gif = EGifOpenFileName(path, false, &error);
    *ret = gif != NULL ? 0 : (errno != 0 ? errno : EIO);
    if (gif != NULL) {
        EGifSetGifVersion(gif, true);
    }
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    return gif;
}

static int close_gif(GifFileType *gif, int ret)
{
    int error = 0;
    if (EGifCloseFile(gif, &error) != GIF_OK && ret == 0) {
        ret = EIO;
    }
    return ret;
}

static void remove_file(JNIEnv *env, jstring filePath)
{
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    if (path != NULL) {
        unlink(path);
        (*env)->ReleaseStringUTFChars(env, filePath, path);
    }
}

/*
 * Writes the bitmap as a one-image GIF; pixels with alpha below minOpaqueAlpha are transparent.
 * flags: no flag is defined (callers pass 0). 0, or an errno code.
 */
JNIEXPORT jint JNICALL Java_lib_image_bitmap_LBitmapCodec_saveBitmapToGif(JNIEnv *env, jclass cls,
    jobject bitmap, jstring filePath, jint minOpaqueAlpha, jint backgroundColor, jint flags)
{
    IndexedImage image;
    int ret = indexed_read(env, bitmap, minOpaqueAlpha, (uint32_t) backgroundColor, &image);
    if (ret != 0) {
        return ret;
    }
    GifFileType *gif = open_gif(env, filePath, &ret);
    if (gif != NULL) {
        if (EGifPutScreenDesc(gif, image.width, image.height, 8, 0, image.map) != GIF_OK) {
            ret = EIO;
        }
        if (ret == 0) {
            ret = put_comment(gif);
        }
        if (ret == 0) {
            ret = put_image(gif, &image, 0, 0, 0, NULL);
        }
        ret = close_gif(gif, ret);
        if (ret != 0) {
            remove_file(env, filePath);
        }
    }
    indexed_free(&image);
    return ret;
}

/* The animated GIF being written, and its screen size. */
static GifFileType *animation;
static int animationWidth;
static int animationHeight;

/*
 * Starts an animated GIF of the given screen size that loops for ever. EBUSY while another one
 * is open; 0, or an errno code.
 */
JNIEXPORT jint JNICALL Java_lib_image_bitmap_LBitmapCodec_aniGifOpen(JNIEnv *env, jclass cls,
    jstring filePath, jint width, jint height)
{
    if (animation != NULL) {
        return EBUSY;
    }
    if (width <= 0 || height <= 0 || width > 65535 || height > 65535) {
        return EINVAL;
    }
    int ret;
    GifFileType *gif = open_gif(env, filePath, &ret);
    if (gif == NULL) {
        return ret;
    }
    static const GifByteType loop[] = {1, 0, 0};
    if (EGifPutScreenDesc(gif, width, height, 8, 0, NULL) != GIF_OK
        || EGifPutExtensionLeader(gif, APPLICATION_EXT_FUNC_CODE) != GIF_OK
        || EGifPutExtensionBlock(gif, 11, "NETSCAPE2.0") != GIF_OK
        || EGifPutExtensionBlock(gif, 3, loop) != GIF_OK
        || EGifPutExtensionTrailer(gif) != GIF_OK) {
        ret = EIO;
    }
    if (ret == 0) {
        ret = put_comment(gif);
    }
    if (ret != 0) {
        close_gif(gif, ret);
        remove_file(env, filePath);
        return ret;
    }
    animation = gif;
    animationWidth = width;
    animationHeight = height;
    return 0;
}

/*
 * Adds the bitmap as the next frame, shown for delay/100 s, at x = left, y = 0 of the screen,
 * drawn over the opaque background colour. flags: no flag is defined. 0, or an errno code.
 */
JNIEXPORT jint JNICALL Java_lib_image_bitmap_LBitmapCodec_aniGifAddFrame(JNIEnv *env, jclass cls,
    jobject bitmap, jint delay, jint left, jint backgroundColor, jint flags)
{
    if (animation == NULL) {
        return EBADF;
    }
    IndexedImage image;
    int ret = indexed_read(env, bitmap, 0, (uint32_t) backgroundColor, &image);
    if (ret != 0) {
        return ret;
    }
    if (left < 0 || left + image.width > animationWidth || image.height > animationHeight) {
        ret = EINVAL;
    } else {
        ret = put_image(animation, &image, left, 0, delay, image.map);
    }
    indexed_free(&image);
    return ret;
}

/* Ends the animated GIF and closes its file; EBADF when none is open. */
JNIEXPORT jint JNICALL Java_lib_image_bitmap_LBitmapCodec_aniGifClose(JNIEnv *env, jclass cls)
{
    if (animation == NULL) {
        return EBADF;
    }
    int ret = close_gif(animation, 0);
    animation = NULL;
    return ret;
}
