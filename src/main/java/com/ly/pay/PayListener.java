/*
 * Callback told whether the purchase at payIndex succeeded.
 */
package com.ly.pay;

public interface PayListener {
  public void onPayResult(boolean result,int payIndex);
}
