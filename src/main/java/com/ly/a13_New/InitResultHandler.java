/*
 * Shows the initialization text that PurchaseListener sends with what 10000 as a long toast on
 * this handler's thread; other codes are ignored.
 */
package com.ly.a13_New;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class InitResultHandler extends Handler {

	private MainActivity activity;

	public InitResultHandler(Activity act) {
		activity = (MainActivity) act;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 10000:
				String result = (String) msg.obj;
				Toast.makeText(activity, "初始化：" + result,Toast.LENGTH_LONG).show();
				break;
		}
	}

}
