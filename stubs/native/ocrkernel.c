/*
 * Stand-in for the vendor's native recognition kernels, shared part. Text is read by Tesseract
 * (English), images are read, cut and written by Leptonica. A document is taken to be a bright
 * area (paper) on a darker ground; each text line "keyword: content" is one field.
 */
#include "ocrkernel.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <tesseract/capi.h>

/* A row or column belongs to the bright area when more than 1/8 of its pixels are bright. */
#define BRIGHT_SHARE 8
/* The bright area must stand out of the darkest pixel by this much, and cover 1/10 of the image. */
#define MIN_CONTRAST 40
#define MIN_AREA_SHARE 10

/* Box of the bright area of a grey image (stride in bytes); 0 when a document-sized one exists. */
static int bright_box(const unsigned char *grey, int width, int height, int stride,
                      int *left, int *top, int *right, int *bottom)
{
    int min = 255, max = 0, x, y;
    for (y = 0; y < height; y++)
        for (x = 0; x < width; x++) {
            int v = grey[y * stride + x];
            if (v < min) min = v;
            if (v > max) max = v;
        }
    if (max - min < MIN_CONTRAST)
        return OCR_NO_DOCUMENT;
    int threshold = (min + max) / 2;
    int *cols = calloc(width, sizeof(int));
    *top = -1;
    *bottom = -1;
    for (y = 0; y < height; y++) {
        int n = 0;
        for (x = 0; x < width; x++)
            if (grey[y * stride + x] > threshold) {
                n++;
                cols[x]++;
            }
        if (n * BRIGHT_SHARE > width) {
            if (*top < 0) *top = y;
            *bottom = y;
        }
    }
    *left = -1;
    *right = -1;
    for (x = 0; x < width; x++)
        if (cols[x] * BRIGHT_SHARE > height) {
            if (*left < 0) *left = x;
            *right = x;
        }
    free(cols);
    if (*top < 0 || *left < 0)
        return OCR_NO_DOCUMENT;
    long area = (long)(*right - *left + 1) * (*bottom - *top + 1);
    return area * MIN_AREA_SHARE >= (long)width * height ? 0 : OCR_NO_DOCUMENT;
}

static char *trimmed(const char *start, const char *end)
{
    while (start < end && isspace((unsigned char)*start)) start++;
    while (end > start && isspace((unsigned char)end[-1])) end--;
    char *s = malloc(end - start + 1);
    memcpy(s, start, end - start);
    s[end - start] = 0;
    return s;
}

void ocr_clear(OcrDoc *doc)
{
    int i;
    for (i = 0; i < doc->count; i++) {
        free(doc->keys[i]);
        free(doc->values[i]);
    }
    free(doc->keys);
    free(doc->values);
    free(doc->title);
    pixDestroy(&doc->image);
    memset(doc, 0, sizeof(*doc));
}

int ocr_recognize(OcrDoc *doc, PIX *pix)
{
    ocr_clear(doc);
    if (pix == NULL)
        return OCR_IMAGE_UNREADABLE;
    doc->image = pix;

    TessBaseAPI *api = TessBaseAPICreate();
    if (TessBaseAPIInit3(api, NULL, "eng") != 0) {
        TessBaseAPIDelete(api);
        return OCR_IMAGE_UNREADABLE;
    }
    TessBaseAPISetImage2(api, pix);
    char *text = TessBaseAPIGetUTF8Text(api);
    const char *line = text ? text : "";
    while (*line) {
        const char *end = strchr(line, '\n');
        if (end == NULL) end = line + strlen(line);
        const char *colon = memchr(line, ':', end - line);
        if (colon != NULL) {
            doc->keys = realloc(doc->keys, (doc->count + 1) * sizeof(char *));
            doc->values = realloc(doc->values, (doc->count + 1) * sizeof(char *));
            doc->keys[doc->count] = trimmed(line, colon);
            doc->values[doc->count] = trimmed(colon + 1, end);
            doc->count++;
        } else if (doc->title == NULL) {
            char *title = trimmed(line, end);
            if (*title) doc->title = title; else free(title);
        }
        line = *end ? end + 1 : end;
    }
    TessDeleteText(text);
    TessBaseAPIEnd(api);
    TessBaseAPIDelete(api);
    return doc->count > 0 ? 0 : OCR_NO_FIELD;
}

int ocr_recognize_file(JNIEnv *env, OcrDoc *doc, jstring path)
{
    if (path == NULL)
        return ocr_recognize(doc, NULL);
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    PIX *pix = pixRead(file);
    (*env)->ReleaseStringUTFChars(env, path, file);
    return ocr_recognize(doc, pix);
}

PIX *ocr_pix_from_argb(JNIEnv *env, jintArray pixels, int width, int height)
{
    if (pixels == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, pixels) < (jsize)width * height)
        return NULL;
    jint *argb = (*env)->GetIntArrayElements(env, pixels, NULL);
    PIX *pix = pixCreate(width, height, 32);
    l_uint32 *data = pixGetData(pix);
    int wpl = pixGetWpl(pix), x, y;
    for (y = 0; y < height; y++)
        for (x = 0; x < width; x++) {
            unsigned int p = (unsigned int)argb[y * width + x];
            /* Leptonica keeps a pixel as 0xRRGGBBAA */
            data[y * wpl + x] = ((p >> 16) & 0xff) << 24 | ((p >> 8) & 0xff) << 16 | (p & 0xff) << 8;
        }
    (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
    return pix;
}

int ocr_detect_nv21(JNIEnv *env, jbyteArray frame, int width, int height, jintArray xs, jintArray ys)
{
    if (frame == NULL || xs == NULL || ys == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, frame) < (jsize)width * height
            || (*env)->GetArrayLength(env, xs) < 4 || (*env)->GetArrayLength(env, ys) < 4)
        return OCR_BAD_FRAME;
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    int left, top, right, bottom;
    int code = bright_box((const unsigned char *)bytes, width, height, width, &left, &top, &right, &bottom);
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
    if (code == 0) {
        jint x[4] = {left, right, left, right};
        jint y[4] = {top, top, bottom, bottom};
        (*env)->SetIntArrayRegion(env, xs, 0, 4, x);
        (*env)->SetIntArrayRegion(env, ys, 0, 4, y);
    }
    return code;
}

int ocr_save_crop(JNIEnv *env, OcrDoc *doc, jstring path)
{
    if (doc->image == NULL || path == NULL)
        return -1;
    PIX *grey = pixConvertTo8(doc->image, 0);
    int w = pixGetWidth(grey), h = pixGetHeight(grey), x, y;
    unsigned char *bytes = malloc((size_t)w * h);
    l_uint32 *data = pixGetData(grey);
    int wpl = pixGetWpl(grey);
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++)
            bytes[y * w + x] = GET_DATA_BYTE(data + y * wpl, x);
    pixDestroy(&grey);
    int left, top, right, bottom;
    PIX *out;
    if (bright_box(bytes, w, h, w, &left, &top, &right, &bottom) == 0) {
        BOX *box = boxCreate(left, top, right - left + 1, bottom - top + 1);
        out = pixClipRectangle(doc->image, box, NULL);
        boxDestroy(&box);
    } else {
        out = pixClone(doc->image);
    }
    free(bytes);
    PIX *rgb = pixConvertTo32(out);
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    int code = pixWrite(file, rgb, IFF_JFIF_JPEG) == 0 ? 0 : -1;
    (*env)->ReleaseStringUTFChars(env, path, file);
    pixDestroy(&rgb);
    pixDestroy(&out);
    return code;
}

const char *ocr_version(const char *name)
{
    static char version[128];
    snprintf(version, sizeof(version), "%s stand-in 1.0 (Tesseract %s)", name, TessVersion());
    return version;
}

jstring ocr_jstring(JNIEnv *env, const char *text)
{
    return (*env)->NewStringUTF(env, text ? text : "");
}
