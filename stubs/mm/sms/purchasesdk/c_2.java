// Stand-in for the carrier billing SDK. There is no billing service here: init reports that, and
// every order answers unpaid, shown in a short Toast as the SDK's own screen would, so nothing is
// ever charged or credited.
package mm.sms.purchasesdk;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class c_2 {
  /** Init finished without a billing service. */
  static final int INIT_NO_SERVICE = 100;
  /** The order was not paid: there is no billing service. */
  static final int ORDER_NOT_PAID = 1401;
  private static c_2 instance;

  protected c_2() {
  }

  public static c_2 a() {
    if (instance == null) {
      instance = new c_2();
    }
    return instance;
  }

  /** Sets the application's id and key. */
  public void a(String appId, String appKey) {
  }

  /** Sets the billing parameters of the next order. */
  public void b(String appId, String appKey) {
  }

  /** Initialises billing and reports the result to the listener. */
  public void a(Context context, a_2 listener) {
    listener.a(INIT_NO_SERVICE);
  }

  /** Orders the item of payCode, shows the answer and reports it to the listener. */
  public void a(Context context, String payCode, a_2 listener) {
    Toast.makeText(context, a(ORDER_NOT_PAID), Toast.LENGTH_SHORT).show();
    HashMap<String, String> info = new HashMap<>();
    info.put("Paycode", payCode);
    listener.a(ORDER_NOT_PAID, info);
  }

  /** Describes a result code. */
  public static String a(int code) {
    switch (code) {
    case INIT_NO_SERVICE:
      return "无计费服务";
    case ORDER_NOT_PAID:
      return "未支付：无计费服务";
    default:
      return "错误码 " + code;
    }
  }
}
