/*
 * Serializable string holder for one invoice's main fields: code, number, date, check code,
 * amounts, seller, buyer, remark, payee and drawer. Each setter stores its argument as is, with no
 * validation, so null or empty text is kept.
 */
package com.kernal.ocr;

import java.io.Serializable;

public class InvoiceInfo implements Serializable {

    private String code;
    private String number;
    private String date;
    private String checkCode;
    private String amount;
    private String taxAmount;
    private String total;
    /**
     * Unlike the extra holder, this one keeps seller, buyer and remark in place of machine code
     * and issuer.
     */
    private String seller;
    private String buyer;
    private String remark;
    private String payee;
    private String drawer;

    /**
     * Setting a field twice keeps only the last value.
     */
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

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

}
