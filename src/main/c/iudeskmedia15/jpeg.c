/*
 * saveBitmapToJpeg: the bitmap drawn over an opaque background colour and encoded by libjpeg,
 * into a file or into a Java byte array.
 */
#include <errno.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include <jpeglib.h>
#include <jerror.h>

#include "media.h"

#define BAND_ROWS 16

typedef struct {
    struct jpeg_error_mgr pub;
    jmp_buf jump;
} ErrorManager;

static void on_error(j_common_ptr cinfo)
{
    longjmp(((ErrorManager *) cinfo->err)->jump, 1);
}

static void on_message(j_common_ptr cinfo)
{
    (void) cinfo;
}

/*
 * The chroma sampling from three digits J:a:b (444, 422, 420, 440, 411): the horizontal and
 * vertical factors of the luma component; 0, or EINVAL for another value.
 */
static int sampling_factors(int subsampling, int *h, int *v)
{
    switch (subsampling) {
    case 444: *h = 1; *v = 1; return 0;
    case 422: *h = 2; *v = 1; return 0;
    case 420: *h = 2; *v = 2; return 0;
    case 440: *h = 1; *v = 2; return 0;
    case 411: *h = 4; *v = 1; return 0;
    default: return EINVAL;
    }
}

/* Everything the encoder allocates, so one place frees it after a jump. */
typedef struct {
    struct jpeg_compress_struct cinfo;
    ErrorManager err;
    PixelSource src;
    FILE *file;
    unsigned char *memory;
    unsigned long memorySize;
    uint32_t *band;
    JSAMPLE *row;
    int created;
} Encoder;

static void encoder_free(Encoder *e)
{
    if (e->created) {
        jpeg_destroy_compress(&e->cinfo);
    }
    if (e->file != NULL) {
        fclose(e->file);
    }
    free(e->memory);
    free(e->band);
    free(e->row);
    pixels_close(&e->src);
    free(e);
}

static void encode(Encoder *e, int quality, int h, int v, uint32_t background)
{
    struct jpeg_compress_struct *cinfo = &e->cinfo;
    int width = e->src.width;
    cinfo->image_width = width;
    cinfo->image_height = e->src.height;
    cinfo->input_components = 3;
    cinfo->in_color_space = JCS_RGB;
    jpeg_set_defaults(cinfo);
    jpeg_set_quality(cinfo, quality, TRUE);
    cinfo->comp_info[0].h_samp_factor = h;
    cinfo->comp_info[0].v_samp_factor = v;
    cinfo->comp_info[1].h_samp_factor = 1;
    cinfo->comp_info[1].v_samp_factor = 1;
    cinfo->comp_info[2].h_samp_factor = 1;
    cinfo->comp_info[2].v_samp_factor = 1;
    jpeg_start_compress(cinfo, TRUE);
    const char *comment = media_comment();
    if (comment != NULL && comment[0] != 0) {
        jpeg_write_marker(cinfo, JPEG_COM, (const JOCTET *) comment, (unsigned int) strlen(comment));
    }
    while (cinfo->next_scanline < cinfo->image_height) {
        int y = cinfo->next_scanline;
        int rows = e->src.height - y < e->src.bandRows ? e->src.height - y : e->src.bandRows;
        if (pixels_read(&e->src, y, rows, e->band) != 0) {
            ERREXIT(cinfo, JERR_FILE_READ);
        }
        for (int r = 0; r < rows; r++) {
            const uint32_t *in = e->band + (size_t) r * width;
            JSAMPLE *out = e->row;
            for (int x = 0; x < width; x++) {
                uint32_t rgb = pixels_over(in[x], background);
                *out++ = (JSAMPLE) (rgb >> 16);
                *out++ = (JSAMPLE) (rgb >> 8);
                *out++ = (JSAMPLE) rgb;
            }
            JSAMPROW rowPointer = e->row;
            jpeg_write_scanlines(cinfo, &rowPointer, 1);
        }
    }
    jpeg_finish_compress(cinfo);
}

/*
 * Writes the file at filePath and returns 0, or, when filePath is null, encodes into outBuffer
 * and returns the byte count. Errors: an errno code, negative when encoding into the buffer
 * (-ENOSPC when the result does not fit).
 */
JNIEXPORT jint JNICALL Java_lib_image_bitmap_LBitmapCodec_saveBitmapToJpeg(JNIEnv *env, jclass cls,
    jobject bitmap, jstring filePath, jint quality, jint subsampling, jint backgroundColor, jbyteArray outBuffer)
{
    int toBuffer = filePath == NULL;
    int h, v;
    if ((toBuffer && outBuffer == NULL) || sampling_factors(subsampling, &h, &v) != 0) {
        return toBuffer ? -EINVAL : EINVAL;
    }
    Encoder *e = calloc(1, sizeof(Encoder));
    if (e == NULL) {
        return toBuffer ? -ENOMEM : ENOMEM;
    }
    int ret = pixels_open(env, bitmap, BAND_ROWS, &e->src);
    if (ret != 0) {
        encoder_free(e);
        return toBuffer ? -ret : ret;
    }
    e->band = malloc((size_t) e->src.width * e->src.bandRows * sizeof(uint32_t));
    e->row = malloc((size_t) e->src.width * 3);
    if (e->band == NULL || e->row == NULL) {
        encoder_free(e);
        return toBuffer ? -ENOMEM : ENOMEM;
    }
    const char *path = NULL;
    if (!toBuffer) {
        path = (*env)->GetStringUTFChars(env, filePath, NULL);
        if (path == NULL) {
            encoder_free(e);
            return ENOMEM;
        }
        e->file = fopen(path, "wb");
        if (e->file == NULL) {
            ret = errno != 0 ? errno : EIO;
            (*env)->ReleaseStringUTFChars(env, filePath, path);
            encoder_free(e);
            return ret;
        }
    }
    e->cinfo.err = jpeg_std_error(&e->err.pub);
    e->err.pub.error_exit = on_error;
    e->err.pub.output_message = on_message;
    if (setjmp(e->err.jump)) {
        ret = EIO;
    } else {
        jpeg_create_compress(&e->cinfo);
        e->created = 1;
        if (toBuffer) {
            jpeg_mem_dest(&e->cinfo, &e->memory, &e->memorySize);
        } else {
            jpeg_stdio_dest(&e->cinfo, e->file);
        }
        encode(e, quality, h, v, (uint32_t) backgroundColor);
        ret = 0;
    }
    if (toBuffer) {
        if (ret == 0) {
            if (e->memorySize > (unsigned long) (*env)->GetArrayLength(env, outBuffer)) {
                ret = -ENOSPC;
            } else {
                (*env)->SetByteArrayRegion(env, outBuffer, 0, (jsize) e->memorySize, (const jbyte *) e->memory);
                ret = (jint) e->memorySize;
            }
        } else {
            ret = -ret;
        }
    } else {
        if (fclose(e->file) != 0 && ret == 0) {
            ret = errno != 0 ? errno : EIO;
        }
        e->file = NULL;
        if (ret != 0) {
            unlink(path);
        }
        (*env)->ReleaseStringUTFChars(env, filePath, path);
    }
    encoder_free(e);
    return ret;
}
