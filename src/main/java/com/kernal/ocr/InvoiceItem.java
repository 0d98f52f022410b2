/*
 * Serializable holder for one invoice line, with fourteen named string fields plus ten more for a
 * serial and nine numbered extras. Every field starts null; each has a setter that overwrites it
 * with the given value and no parsing, so quantities, prices and tax rates stay text exactly as
 * passed.
 */
package com.kernal.ocr;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding, removing or
 * renaming fields makes streams written before the change unreadable after it.
 */
public class InvoiceItem implements Serializable {
    private String lineName;
    private String lineSpec;
    private String lineUnit;
    private String lineQuantity;
    private String linePrice;
    private String lineAmount;
    private String lineTaxRate;
    private String lineTax;
    private String lineCode;
    private String lineType;
    private String lineCategory;
    private String lineFlag;
    private String lineRemark;
    private String lineNote;

    /**
     * The serial and the nine extras form a separate group whose content this class does not fix;
     * they are set and stored the same way as the named fields.
     */
    private String lineSerial;
    private String lineExtra1;
    private String lineExtra2;
    private String lineExtra3;
    private String lineExtra4;
    private String lineExtra5;
    private String lineExtra6;
    private String lineExtra7;
    private String lineExtra8;
    private String lineExtra9;

    /**
     * Setters accept null, which puts a field back to its initial state.
     */
    public void setLineSerial(String lineSerial) {
        this.lineSerial = lineSerial;
    }

    public void setLineExtra1(String lineExtra1) {
        this.lineExtra1 = lineExtra1;
    }

    public void setLineExtra2(String lineExtra2) {
        this.lineExtra2 = lineExtra2;
    }

    public void setLineExtra3(String lineExtra3) {
        this.lineExtra3 = lineExtra3;
    }

    public void setLineExtra4(String lineExtra4) {
        this.lineExtra4 = lineExtra4;
    }

    public void setLineExtra5(String lineExtra5) {
        this.lineExtra5 = lineExtra5;
    }

    public void setLineExtra6(String lineExtra6) {
        this.lineExtra6 = lineExtra6;
    }

    public void setLineExtra7(String lineExtra7) {
        this.lineExtra7 = lineExtra7;
    }

    public void setLineExtra8(String lineExtra8) {
        this.lineExtra8 = lineExtra8;
    }

    public void setLineExtra9(String lineExtra9) {
        this.lineExtra9 = lineExtra9;
    }

    public void setLineRemark(String lineRemark) {
        this.lineRemark = lineRemark;
    }

    public void setLineNote(String lineNote) {
        this.lineNote = lineNote;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLineSpec(String lineSpec) {
        this.lineSpec = lineSpec;
    }

    public void setLineUnit(String lineUnit) {
        this.lineUnit = lineUnit;
    }

    /**
     * Quantity is kept as a String, so a value such as "1.50" keeps its trailing zero and no
     * numeric rounding happens here.
     */
    public void setLineQuantity(String lineQuantity) {
        this.lineQuantity = lineQuantity;
    }

    public void setLinePrice(String linePrice) {
        this.linePrice = linePrice;
    }

    public void setLineAmount(String lineAmount) {
        this.lineAmount = lineAmount;
    }

    public void setLineTaxRate(String lineTaxRate) {
        this.lineTaxRate = lineTaxRate;
    }

    public void setLineTax(String lineTax) {
        this.lineTax = lineTax;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public void setLineCategory(String lineCategory) {
        this.lineCategory = lineCategory;
    }

    public void setLineFlag(String lineFlag) {
        this.lineFlag = lineFlag;
    }

}
