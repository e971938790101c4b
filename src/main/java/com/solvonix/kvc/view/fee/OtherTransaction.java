/*
 * Holds a fee type and an amount, both as strings, with no setters. It is Serializable, so it can
 * be stored in a Bundle.
 */
package com.solvonix.kvc.view.fee;

import java.io.Serializable;

public class OtherTransaction implements Serializable {
    private String fee_type;
    private String amount;

    public OtherTransaction(String fee_type, String amount) {
        this.fee_type = fee_type;
        this.amount = amount;
    }

    public String getFee_type() {
        return fee_type;
    }

    public String getAmount() {
        return amount;
    }
}
