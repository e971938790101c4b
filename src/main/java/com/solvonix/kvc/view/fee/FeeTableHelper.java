/*
 * One row of FeeTableAdapter: remark text, cost kept as a String and shown as given, and a type
 * that picks the layout (1 header, 2 transaction, 3 other, anything else header).
 */
package com.solvonix.kvc.view.fee;

public class FeeTableHelper {
    private String remark;
    private String cost;
    private int type;

    public FeeTableHelper(String remark, String cost, int type) {
        this.remark = remark;
        this.cost = cost;
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public String getCost() {
        return cost;
    }

    public int getType() {
        return type;
    }
}
