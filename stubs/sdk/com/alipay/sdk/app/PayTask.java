// Stand-in for Alipay SDK's PayTask: there is no Alipay app, so pay(String) answers unpaid, as the user cancelling:
// resultStatus={6001};memo={用户取消};result={}.
// Billing stays in force: only a test's own call PayTask.setNextResultPaid(true) makes the next pay answer
// resultStatus={9000} with the order info in result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean nextResultPaid = false;

	private Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** 测试用: 下一次支付回答已支付(9000) */
	public static synchronized void setNextResultPaid(boolean paid) {
		nextResultPaid = paid;
	}

	private static synchronized boolean takeNextResultPaid() {
		boolean paid = nextResultPaid;
		nextResultPaid = false;
		return paid;
	}

	/**
	 * 支付, 阻塞到有结果; 在子线程调用
	 *
	 * @return resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		if (takeNextResultPaid()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
