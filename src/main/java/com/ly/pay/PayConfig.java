/*
 * App id, key and six pay codes for purchases; MainActivity.payIndex selects a code, so it must be
 * 0 to 5.
 */
package com.ly.pay;

public final class PayConfig {
  public static String appId = "APP_ID_PLACEHOLDER";
  public static String appKey = "APP_KEY_PLACEHOLDER";

  public static final String[] payCodes = {"PAYCODE_PLACEHOLDER_01","PAYCODE_PLACEHOLDER_02","PAYCODE_PLACEHOLDER_03","PAYCODE_PLACEHOLDER_04","PAYCODE_PLACEHOLDER_05","PAYCODE_PLACEHOLDER_06",};
}
