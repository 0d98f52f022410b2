/*
 * Serializable holder of invoice header values as strings: code, number, date, check code,
 * amounts, machine code and the issuer, payee and drawer names. Each field starts null and changes
 * only through its one-line setter, with no checks or parsing, so amounts keep whatever text they
 * are given.
 */
package com.kernal.ocr;

import java.io.Serializable;

public class InvoiceExtra implements Serializable {

    private String code;
    private String number;
    private String date;
    private String checkCode;
    private String amount;
    private String taxAmount;
    private String total;
    private String machineCode;
    private String issuer;
    private String payee;
    private String drawer;

    /**
     * Like every setter here, this overwrites the field and accepts null.
     */
    public void setTotal(String total) {
        this.total = total;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }
}
