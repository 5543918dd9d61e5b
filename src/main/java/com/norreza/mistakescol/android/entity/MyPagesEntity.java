/*
 * Holds page counts as doubles in three groups: giving, buy, and the combined *_cal values. Only
 * the leave fields and the _cal fields have setters, so the totals and used counts stay as
 * received, while the derived values are written in afterwards.
 */
package com.norreza.mistakescol.android.entity;

/**
 * Page totals from UserApi.fetchPages; the leave values and the *_cal sums are computed by MyPagesActivity.
 */
public class MyPagesEntity {
    private double giving_pages_total;
    private double giving_pages_used;
    /**
     * Until its setter runs this reads 0.0, whatever the totals are, so reading it before the
     * computation gives zero.
     */
    private double giving_pages_leave;
    private double buy_pages_total;
    private double buy_pages_used;
    private double buy_pages_leave;
    private double total_cal;
    /**
     * userd_cal is spelled as it stands, and its getter and setter follow the same spelling.
     */
    private double userd_cal;
    private double leave_cal;

    public double getGiving_pages_total() {
        return giving_pages_total;
    }

    public double getGiving_pages_used() {
        return giving_pages_used;
    }

    public double getGiving_pages_leave() {
        return giving_pages_leave;
    }

    public void setGiving_pages_leave(double giving_pages_leave) {
        this.giving_pages_leave = giving_pages_leave;
    }

    public double getBuy_pages_total() {
        return buy_pages_total;
    }

    public double getBuy_pages_used() {
        return buy_pages_used;
    }

    public double getBuy_pages_leave() {
        return buy_pages_leave;
    }

    public void setBuy_pages_leave(double buy_pages_leave) {
        this.buy_pages_leave = buy_pages_leave;
    }

    public double getTotal_cal() {
        return total_cal;
    }

    public void setTotal_cal(double total_cal) {
        this.total_cal = total_cal;
    }

    public double getUserd_cal() {
        return userd_cal;
    }

    public void setUserd_cal(double userd_cal) {
        this.userd_cal = userd_cal;
    }

    public double getLeave_cal() {
        return leave_cal;
    }

    public void setLeave_cal(double leave_cal) {
        this.leave_cal = leave_cal;
    }
}
