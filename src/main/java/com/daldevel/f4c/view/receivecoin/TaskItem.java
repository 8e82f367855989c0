/*
 * Holds one task row's type, coin reward and finished/total counts, which
 * ReceiveCoinActivity.bindTask reads.
 */
package com.daldevel.f4c.view.receivecoin;

public class TaskItem {
    private int type;
    /**
     * An item built without calling any setters is type 0 (the sign row), rewards 110 coins and
     * counts 0 of 3 finished, so bindTask shows it as enabled.
     */
    private int coin = 110;
    private int total = 3;
    private int finished = 0;

    public TaskItem() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }
}
