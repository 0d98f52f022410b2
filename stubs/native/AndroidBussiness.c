/*
 * Stand-in for the vendor's business-licence kernel libAndroidBussiness.so, the native side of
 * com.dalbelia.BussinessLicense.BusinessLicenseAPI. It refuses every licence; behind that check
 * it reads the text with Tesseract (ocrkernel.c): each line "keyword: content" is a field, fields
 * 1..13 in the order of their lines.
 */
#include "ocrkernel.h"

#define FIELDS 13

static OcrDoc doc;

JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_StartBusinessLicense(
        JNIEnv *env, jclass cls, jint top, jstring language, jstring country, jobject context, jstring licence)
{
    return OCR_LICENCE_REFUSED;
}

/* Called as (ARGB pixels, width, height, bits per pixel, field mask). */
JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_RecognizeMemory(
        JNIEnv *env, jobject self, jintArray pixels, jint width, jint height, jint bits, jint mask)
{
    return ocr_recognize(&doc, ocr_pix_from_argb(env, pixels, width, height));
}

JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_DetectFrameLinesNV21(
        JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height, jintArray xs, jintArray ys)
{
    return ocr_detect_nv21(env, frame, width, height, xs, ys);
}

JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_RecognzeFromFile(
        JNIEnv *env, jobject self, jstring path, jint mask)
{
    return ocr_recognize_file(env, &doc, path);
}

JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_SaveCropedImage(
        JNIEnv *env, jobject self, jstring path, jint format)
{
    return ocr_save_crop(env, &doc, path);
}

JNIEXPORT jint JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_EndBusinessLicense(
        JNIEnv *env, jobject self)
{
    ocr_clear(&doc);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_GetVersionNumber(
        JNIEnv *env, jobject self)
{
    return ocr_jstring(env, ocr_version("AndroidBussiness"));
}

/* Fields are numbered 1..13; a field that was not read is "". */
JNIEXPORT jstring JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_GetFieldContent(
        JNIEnv *env, jclass cls, jint index)
{
    return ocr_jstring(env, index >= 1 && index <= FIELDS && index <= doc.count ? doc.values[index - 1] : NULL);
}

JNIEXPORT jstring JNICALL Java_com_dalbelia_BussinessLicense_BusinessLicenseAPI_GetFieldKeyword(
        JNIEnv *env, jclass cls, jint index)
{
    return ocr_jstring(env, index >= 1 && index <= FIELDS && index <= doc.count ? doc.keys[index - 1] : NULL);
}
