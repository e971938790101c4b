/*
 * Holds one student's fee details, set once in the constructor and read through getters. Amounts
 * such as total, tax and due_amount are strings, so any arithmetic must parse them first.
 * Serializing the object, for example into a Bundle, also serializes the otherTransaction list, so
 * its elements need to be serializable too.
 */
package com.solvonix.kvc.view.fee;

import java.io.Serializable;
import java.util.List;

/**
 * The fee details of one student as the mobile-payment reply gives them; amounts are kept as text.
 */
public class FeeHelper implements Serializable {
    private String name;
    private String status;
    private String month;
    private String total;
    private String tax;
    private String previous_dues;
    private String grand_total;
    private String due_amount;
    private String reference_id;
    private List<OtherTransaction> otherTransaction;

    /**
     * The arguments follow the field order. Most of them are String, so for example total and tax
     * can be swapped without a compile error.
     */
    public FeeHelper(String name, String status, String month, String total, String tax, String previous_dues,
                     String grand_total, String due_amount, String reference_id, List<OtherTransaction> otherTransaction) {
        this.name = name;
        this.status = status;
        this.month = month;
        this.total = total;
        this.tax = tax;
        this.previous_dues = previous_dues;
        this.grand_total = grand_total;
        this.due_amount = due_amount;
        this.reference_id = reference_id;
        this.otherTransaction = otherTransaction;
    }

    public String getName() {
        return name;
    }

    public String getMonth() {
        return month;
    }

    public String getTotal() {
        return total;
    }

    public String getTax() {
        return tax;
    }

    public String getPrevious_dues() {
        return previous_dues;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public String getDue_amount() {
        return due_amount;
    }

    public String getReference_id() {
        return reference_id;
    }

    public List<OtherTransaction> getOtherTransaction() {
        // Returns the stored list itself, so changes made by the caller show in this object.
        return otherTransaction;
    }
}
