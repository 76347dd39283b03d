// Stand-in for the carrier billing SDK's listener: the init result and the order result.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface a_2 {
  void a(int initCode);

  void a(int orderCode, HashMap orderInfo);
}
