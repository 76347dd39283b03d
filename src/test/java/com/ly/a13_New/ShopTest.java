/*
 * Checks the shop popup unpaid and paid. PaidBilling subclasses c_2, and its a method calls the
 * listener's a straight away with 1001 and an empty map. Only the second test sets it on
 * activity.purchaseSdk. The first test relies on the activity's own purchaseSdk.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ly.a13_New.game.GameData;
import com.ly.a13_New.level.ShopScreen;

import java.util.HashMap;

import mm.sms.purchasesdk.a_2;
import mm.sms.purchasesdk.c_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends GameTestBase {
  /** Billing that answers every order paid: only this test turns it on. */
  static class PaidBilling extends c_2 {
    @Override
    public void a(Context context, String payCode, a_2 listener) {
      listener.a(1001, new HashMap<String, String>());
    }
  }

  private void openShop() {
    tap(737, 25);
    assertTrue(shown() instanceof ShopScreen);
    frames(10);
  }

  @Test
  public void everyItemIsRefusedUnpaidAndCloseReturnsToTheMap() {
    start(0, 0);
    openShop();
    // (540, 359) is the large item. The loop then taps the four items at x 220, 340, 460 and 580
    // on row y 157.
    tap(540, 359);
    for (int x = 220; x <= 580; x += 120) {
      tap(x, 157);
    }
    assertEquals(0, GameData.gold);
    assertEquals(0, GameData.jewels);
    // Each refused order leaves the text of c_2.a(1401) as the latest toast.
    assertEquals(c_2.a(1401), ShadowToast.getTextOfLatestToast());
    tap(648, 89);
    assertNull(shown());
  }

  @Test
  public void paidItemsCreditTheirGoldOrJewelsTheFirstBonusOnceAndSave() {
    start(0, 0);
    activity.purchaseSdk = new PaidBilling();
    openShop();
    tap(220, 157);
    // The first purchase brings its 30000 gold plus a one-time bonus of 10000 gold and 20 jewels.
    // The later 80 jewels at 460 come without it, so gold stays 40000.
    assertEquals(30000 + 10000, GameData.gold);
    assertEquals(20, GameData.jewels);
    tap(460, 157);
    assertEquals(20 + 80, GameData.jewels);
    assertEquals(40000, GameData.gold);
    tap(540, 359);
    assertEquals(40000 + 120000, GameData.gold);
    assertEquals(100 + 200, GameData.jewels);
    // The jewel total is written to the save preferences right away.
    assertEquals(300, MainActivity.getPrefs("save").getInt("jewels", -1));
  }
}
