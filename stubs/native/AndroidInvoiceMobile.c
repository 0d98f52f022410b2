/*
 * Stand-in for the vendor's invoice kernel libAndroidInvoiceMobile.so, the native side of
 * com.dalbelia.InvoiceMobile.InvoiceMobileAPI. It refuses every licence; behind that check it
 * reads the text with Tesseract (ocrkernel.c): each line "keyword: content" is a field, numbered
 * 0..count-1 in the order of their lines.
 *
 * The invoice type is taken from the title, the first line without ':' (case ignored):
 *   contains SUMMARY -> 0, ITEM -> 1, EXTRA -> 2, INFO -> 4; any other title, or none -> 3.
 */
#include "ocrkernel.h"

#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static OcrDoc doc;

static int title_has(const char *word)
{
    if (doc.title == NULL)
        return 0;
    size_t n = strlen(word), i, j;
    for (i = 0; doc.title[i]; i++) {
        for (j = 0; j < n && doc.title[i + j] && toupper((unsigned char)doc.title[i + j]) == word[j]; j++)
            ;
        if (j == n)
            return 1;
    }
    return 0;
}

/* Appends text to the growing string *xml, as XML character data when escape is set. */
static void append(char **xml, size_t *length, const char *text, int escape)
{
    for (; *text; text++) {
        char one[2] = {*text, 0};
        const char *part = one;
        if (escape && *text == '&') part = "&amp;";
        else if (escape && *text == '<') part = "&lt;";
        else if (escape && *text == '>') part = "&gt;";
        else if (escape && *text == '"') part = "&quot;";
        size_t n = strlen(part);
        *xml = realloc(*xml, *length + n + 1);
        memcpy(*xml + *length, part, n + 1);
        *length += n;
    }
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPInitInvoice(
        JNIEnv *env, jobject self, jstring path, jint type, jobject context, jstring licence)
{
    return OCR_LICENCE_REFUSED;
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPRecognizeFromFile(
        JNIEnv *env, jobject self, jstring path)
{
    return ocr_recognize_file(env, &doc, path);
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPDetectFrameLines(
        JNIEnv *env, jobject self, jbyteArray frame, jint width, jint height, jintArray xs, jintArray ys)
{
    return ocr_detect_nv21(env, frame, width, height, xs, ys);
}

/* Called as (ARGB pixels, width, height, bits per pixel). */
JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPRecognizeFromMemory(
        JNIEnv *env, jobject self, jintArray pixels, jint width, jint height, jint bits)
{
    return ocr_recognize(&doc, ocr_pix_from_argb(env, pixels, width, height));
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPSaveCropedImage(
        JNIEnv *env, jobject self, jstring path, jint format)
{
    return ocr_save_crop(env, &doc, path);
}

JNIEXPORT void JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPUnInitInvoice(
        JNIEnv *env, jobject self)
{
    ocr_clear(&doc);
}

JNIEXPORT jstring JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetKernalVersion(
        JNIEnv *env, jobject self)
{
    return ocr_jstring(env, ocr_version("AndroidInvoiceMobile"));
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetImageType(
        JNIEnv *env, jobject self)
{
    if (title_has("SUMMARY")) return 0;
    if (title_has("ITEM")) return 1;
    if (title_has("EXTRA")) return 2;
    if (title_has("INFO")) return 4;
    return 3;
}

/* <invoice type="N"><field name="keyword">content</field>...</invoice> */
JNIEXPORT jstring JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetRecoResultXML(
        JNIEnv *env, jobject self)
{
    char head[96];
    snprintf(head, sizeof(head), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><invoice type=\"%d\">",
             Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetImageType(env, self));
    char *xml = calloc(1, 1);
    size_t length = 0;
    int i;
    append(&xml, &length, head, 0);
    for (i = 0; i < doc.count; i++) {
        append(&xml, &length, "<field name=\"", 0);
        append(&xml, &length, doc.keys[i], 1);
        append(&xml, &length, "\">", 0);
        append(&xml, &length, doc.values[i], 1);
        append(&xml, &length, "</field>", 0);
    }
    append(&xml, &length, "</invoice>", 0);
    jstring result = ocr_jstring(env, xml);
    free(xml);
    return result;
}

JNIEXPORT jint JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetRecoResultCount(
        JNIEnv *env, jobject self)
{
    return doc.count;
}

JNIEXPORT jstring JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetRecoNameResult(
        JNIEnv *env, jobject self, jint index)
{
    return ocr_jstring(env, index >= 0 && index < doc.count ? doc.keys[index] : NULL);
}

JNIEXPORT jstring JNICALL Java_com_dalbelia_InvoiceMobile_InvoiceMobileAPI_MPGetRecoValueResult(
        JNIEnv *env, jobject self, jint index)
{
    return ocr_jstring(env, index >= 0 && index < doc.count ? doc.values[index] : NULL);
}
