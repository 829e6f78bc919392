/*
 * Immutable value object for one order handed to the pay SDK. The constructor sets four strings
 * once, and getters read them back. The amount stays text in yuan, such as "6.50", so no rounding
 * happens here.
 */
package com.zenvono.pay.entity;

public class OrderInfo {

    private final String orderId;
    private final String amount;
    private final String productName;
    private final String productDesc;

    /**
     * @param orderId     订单号
     * @param amount      金额，单位元，如 "6.50"
     * @param productName 商品名称
     * @param productDesc 商品描述
     */
    public OrderInfo(String orderId, String amount, String productName, String productDesc) {
        this.orderId = orderId;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
