/*
 * Carries a successful trade-number reply: the trade number, the order money as an int and the
 * pay_param object as JSON text. NaNoProxy.parseTradeResult fills it through the three-argument
 * constructor, and orderMoney has no setter.
 */
package com.lanrinex.nanobox.verify;

public class TradeResult {
	String tradeNo;
	String payParam;
	int orderMoney;

	public TradeResult() {
		super();
	}

	/**
	 * 交易结果
	 * @param tradeNo 平台交易号
	 * @param orderMoney 订单金额
	 * @param payParam 支付参数
	 */
	public TradeResult(String tradeNo, int orderMoney, String payParam) {
		super();
		this.tradeNo = tradeNo;
		this.payParam = payParam;
		this.orderMoney = orderMoney;
	}

	public int getOrderMoney() {
		return orderMoney;
	}

	public String getPayParam() {
		return payParam;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
