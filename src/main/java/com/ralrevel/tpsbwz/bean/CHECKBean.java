/*
 * Mirrors the nested JSON of a check result with setters a JSON library can fill. Every level
 * implements Serializable, so the whole tree can be cached inside a TaskBean and passed along with
 * it. The nested classes are static, so they can be created without an outer instance.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;

/**
 * Result of a check task (2xx):
 * {"response":{"invoice":{"code","number","amountWithTax","amountWithoutTax","date"}}}.
 */
public class CHECKBean implements Serializable {
    /**
     * Has no initializer, so it stays null when the response key is missing; check it before
     * calling getInvoice.
     */
    private ResponseDTO response;

    public ResponseDTO getResponse() {
        return response;
    }

    public void setResponse(ResponseDTO response) {
        this.response = response;
    }

    public static class ResponseDTO implements Serializable {
        private InvoiceDTO invoice;

        public InvoiceDTO getInvoice() {
            return invoice;
        }

        public void setInvoice(InvoiceDTO invoice) {
            this.invoice = invoice;
        }

        public static class InvoiceDTO implements Serializable {
            /**
             * Every invoice field, the amounts and the date included, stays the string exactly as
             * sent, so no rounding or date parsing happens here.
             */
            private String code;
            private String number;
            private String amountWithTax;
            private String amountWithoutTax;
            private String date;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getAmountWithTax() {
                return amountWithTax;
            }

            public void setAmountWithTax(String amountWithTax) {
                this.amountWithTax = amountWithTax;
            }

            public String getAmountWithoutTax() {
                return amountWithoutTax;
            }

            public void setAmountWithoutTax(String amountWithoutTax) {
                this.amountWithoutTax = amountWithoutTax;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
