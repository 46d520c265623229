/*
 * Holds a label and a count and renders them together: "Copy" with 3 gives "Copy(3)", and a count
 * of zero or less gives just "Copy". Every accessor is synchronized, so label and count can be
 * updated from different threads.
 */
package com.pelsaza.ui.viewGroup;

public class OperationText {
    private String operationStr = null;
    private int sum;

    public OperationText(String operationStr, int sum) {
        this.operationStr = operationStr;
        this.sum = sum;
    }

    public synchronized String getOperationText() {
        if (sum > 0) {
            return operationStr + "(" + sum + ")";
        } else {
            return operationStr;
        }
    }

    public synchronized String getOperationStr() {
        return operationStr;
    }

    public synchronized void setOperationText(String str) {
        operationStr = str;
    }

    public synchronized void setOperationSum(int sum) {
        this.sum = sum;
    }
}
