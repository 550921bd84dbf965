/*
 * Holds the result of opening an egg: either an amount, or a lucky-card text that is shown in
 * place of the amount when it is set.
 */
package com.brirevan.business.content.net.response;

/**
 * 开蛋响应
 *
 */

public class RespOpenEggBean {

    /**
     * 金额（emptyText 为空时显示）
     */
    private double amount;

    /**
     * 幸运卡文案；为空表示显示 amount
     */
    private String emptyText;

    /**
     * This is a double, so it reads 0.0 until it is set, even when emptyText carries the result
     * instead.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public String toString() {
        return "RespOpenEggBean{" +
                "amount=" + amount +
                ", emptyText='" + emptyText + '\'' +
                '}';
    }
}
