/*
 * Wraps one mutable payment flag. The private no-argument constructor makes outside callers pass
 * the flag.
 */
package com.ralrevel.tpsbwz.event;

public class PayEvent {
    private boolean isPay;
    private PayEvent(){
    }

    public boolean isPay() {
        return isPay;
    }

    public PayEvent(boolean isPay) {
        this.isPay = isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }
}
