/*
 * Holds four text fields of an invoice, each set through its own setter, and is nested as the
 * invoice of FpcyLuruXinzenRequestBean. Nothing here checks format or presence, so an unset field
 * stays null.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * The fields of an invoice entered by hand for a check task.
 */
public class InvoiceBean {
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceDate;
    private String additional;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }
}
