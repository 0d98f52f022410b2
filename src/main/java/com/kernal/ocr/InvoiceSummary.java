/*
 * Serializable holder for invoice summary values, shaped like the line item holder but with a
 * summary prefix: fourteen named string fields plus a serial and nine numbered extras. Each field
 * starts null and is written only by its setter, which stores the value unchanged; nothing here
 * computes a summary from line items.
 */
package com.kernal.ocr;

import java.io.Serializable;

/**
 * Java derives the serial version from this class's shape when none is declared, so any field
 * change makes earlier serialized copies unreadable.
 */
public class InvoiceSummary implements Serializable {
    private String summaryName;
    private String summarySpec;
    private String summaryUnit;
    private String summaryQuantity;
    private String summaryPrice;
    private String summaryAmount;
    private String summaryTaxRate;
    private String summaryTax;
    private String summaryCode;
    private String summaryType;
    private String summaryCategory;
    private String summaryFlag;
    private String summaryRemark;
    private String summaryNote;

    /**
     * These ten generically named fields hold whatever the caller passes and are independent of
     * the named fields above.
     */
    private String summarySerial;
    private String summaryExtra1;
    private String summaryExtra2;
    private String summaryExtra3;
    private String summaryExtra4;
    private String summaryExtra5;
    private String summaryExtra6;
    private String summaryExtra7;
    private String summaryExtra8;
    private String summaryExtra9;

    /**
     * Each setter replaces the previous value; passing null clears the field.
     */
    public void setSummarySerial(String summarySerial) {
        this.summarySerial = summarySerial;
    }

    public void setSummaryExtra1(String summaryExtra1) {
        this.summaryExtra1 = summaryExtra1;
    }

    public void setSummaryExtra2(String summaryExtra2) {
        this.summaryExtra2 = summaryExtra2;
    }

    public void setSummaryExtra3(String summaryExtra3) {
        this.summaryExtra3 = summaryExtra3;
    }

    public void setSummaryExtra4(String summaryExtra4) {
        this.summaryExtra4 = summaryExtra4;
    }

    public void setSummaryExtra5(String summaryExtra5) {
        this.summaryExtra5 = summaryExtra5;
    }

    public void setSummaryExtra6(String summaryExtra6) {
        this.summaryExtra6 = summaryExtra6;
    }

    public void setSummaryExtra7(String summaryExtra7) {
        this.summaryExtra7 = summaryExtra7;
    }

    public void setSummaryExtra8(String summaryExtra8) {
        this.summaryExtra8 = summaryExtra8;
    }

    public void setSummaryExtra9(String summaryExtra9) {
        this.summaryExtra9 = summaryExtra9;
    }

    public void setSummaryRemark(String summaryRemark) {
        this.summaryRemark = summaryRemark;
    }

    public void setSummaryNote(String summaryNote) {
        this.summaryNote = summaryNote;
    }

    /**
     * Setter order does not matter, since no setter reads another field.
     */
    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }

    public void setSummarySpec(String summarySpec) {
        this.summarySpec = summarySpec;
    }

    public void setSummaryUnit(String summaryUnit) {
        this.summaryUnit = summaryUnit;
    }

    public void setSummaryQuantity(String summaryQuantity) {
        this.summaryQuantity = summaryQuantity;
    }

    public void setSummaryPrice(String summaryPrice) {
        this.summaryPrice = summaryPrice;
    }

    /**
     * Amount, tax rate and tax are text, so "13%" and "0.13" are both stored as given and no sum
     * or rate check ties them together.
     */
    public void setSummaryAmount(String summaryAmount) {
        this.summaryAmount = summaryAmount;
    }

    public void setSummaryTaxRate(String summaryTaxRate) {
        this.summaryTaxRate = summaryTaxRate;
    }

    public void setSummaryTax(String summaryTax) {
        this.summaryTax = summaryTax;
    }

    public void setSummaryCode(String summaryCode) {
        this.summaryCode = summaryCode;
    }

    public void setSummaryType(String summaryType) {
        this.summaryType = summaryType;
    }

    public void setSummaryCategory(String summaryCategory) {
        this.summaryCategory = summaryCategory;
    }

    public void setSummaryFlag(String summaryFlag) {
        this.summaryFlag = summaryFlag;
    }

}
