package com.melrelia.lnz.model;

/**
 * One loan application as stored in SQLite and shown in the list.
 */
public class Loan {

    private String amount;
    private String duration;
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
