/*
 * Receives both purchase callbacks. The initialization code is turned into text and posted to
 * InitResultHandler as what 10000, so the toast shows on the UI thread. The order code is reported
 * to MainActivity.payListener together with MainActivity.payIndex.
 */
package com.ly.a13_New;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.a_2;
import mm.sms.purchasesdk.c_2;

public final class PurchaseListener implements a_2 {
	
	private final String tag="IAPListener";
	private MainActivity activity;
	private InitResultHandler resultHandler;
	
	public PurchaseListener(Context act,InitResultHandler handler) {
		activity=(MainActivity)act;
		resultHandler=handler;
	}
	
	@Override
	public final void a(int initSignCode) {
		Log.d(tag, "Init finish, status code = " + initSignCode);
		String result = "初始化结果：" + c_2.a(initSignCode);
		Message msg = resultHandler.obtainMessage(10000);
		msg.obj = result;
		msg.sendToTarget(); // 通知主线程
	}

	@Override
	public final void a(int orderCode, HashMap orderInfo) {
		Log.d(tag, "billing finish, status code = " + orderCode);
		String result = "订购结果：订购成功";
		String payCode = null;
		String tradeID = null;
		resultHandler.obtainMessage(10001);
		// Only 1001 and 1214 count as success; the result string built afterward is only printed,
		// while payListener alone decides what the game does.
		if(orderCode !=1001 && orderCode!=1214){//购买失败
			MainActivity.payListener.onPayResult(false, MainActivity.payIndex);
			result = "订购结果：" + c_2.a(orderCode);
		}else{
		  MainActivity.payListener.onPayResult(true, MainActivity.payIndex);
			// orderInfo and its Paycode and TradeID entries may be absent; blank ones are left out
			// of the printed text.
			if (orderInfo != null) {
				payCode = (String) orderInfo.get("Paycode");
				if (payCode != null && payCode.trim().length() != 0) {
					result = "订购结果：" + "订购成功" + ",Paycode:" + payCode;
				}
				tradeID = (String) orderInfo.get("TradeID");// 获取交易流水号
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeid:" + tradeID;
				}
			}			
		}
		System.out.println(result);
	}
	
}
