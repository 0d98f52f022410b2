/*
 * Serializable OCR result: text starts empty, twenty name and value slots start null, the three
 * int indexes start at -1, and four invoice holders are created with each instance, so they are
 * not null at first.
 */
package com.kernal.ocr;

import java.io.Serializable;

public class OcrResult implements Serializable {

    public long timestamp;
    public String text = "";
    public String[] fieldNames = new String[20];
    public String[] fieldValues = new String[20];

    public int startIndex = -1;
    public int endIndex = -1;

    public InvoiceItem item = new InvoiceItem();
    public InvoiceExtra extra = new InvoiceExtra();
    public InvoiceInfo info = new InvoiceInfo();
    public InvoiceSummary summary = new InvoiceSummary();
    public int index = -1;

    public OcrResult() {
    }
}
