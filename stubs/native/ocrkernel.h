/*
 * Stand-in part shared by the two native recognition kernels (libAndroidBussiness.so and
 * libAndroidInvoiceMobile.so). The vendor's kernels are not to be had; these stand-ins read text
 * with Tesseract and images with Leptonica. See ocrkernel.c.
 */
#ifndef OCRKERNEL_H
#define OCRKERNEL_H

#include <jni.h>
#include <leptonica/allheaders.h>

/* Kernel start/init: no licence is ever accepted (the vendor's licence check is not rebuilt). */
#define OCR_LICENCE_REFUSED   (-10601)
/* Recognition: the image could not be read, or no `keyword: content` line was found in it. */
#define OCR_IMAGE_UNREADABLE  (-1)
#define OCR_NO_FIELD          (-2)
/* Frame detection: bad arguments (negative), or no document-sized bright area (positive). */
#define OCR_BAD_FRAME         (-3)
#define OCR_NO_DOCUMENT       1

typedef struct {
    int count;        /* fields read, in the order of their lines */
    char **keys;
    char **values;
    char *title;      /* first line without ':' (NULL when there is none) */
    PIX *image;       /* the last recognised image */
} OcrDoc;

/* Reads the text of pix (which the document takes over) into doc; 0, or a negative code. */
int ocr_recognize(OcrDoc *doc, PIX *pix);
/* The same for the picture file at path. */
int ocr_recognize_file(JNIEnv *env, OcrDoc *doc, jstring path);
/* A 32-bit RGB PIX from Android ARGB pixels (0xAARRGGBB); NULL when they do not fit the size. */
PIX *ocr_pix_from_argb(JNIEnv *env, jintArray pixels, int width, int height);
/* Corners of the bright area of an NV21 frame's Y plane: 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right. */
int ocr_detect_nv21(JNIEnv *env, jbyteArray frame, int width, int height, jintArray xs, jintArray ys);
/* The last recognised image cut to the document's bright area, written as JPEG; 0 or -1. */
int ocr_save_crop(JNIEnv *env, OcrDoc *doc, jstring path);
void ocr_clear(OcrDoc *doc);
const char *ocr_version(const char *name);
/* A Java string from possibly NULL UTF-8 text ("" for NULL). */
jstring ocr_jstring(JNIEnv *env, const char *text);

#endif
