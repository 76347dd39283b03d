// Stand-in for the analytics SDK: it sends nothing, it only logs what the game reports.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
  private static final String TAG = "Analytics";

  /** Starts a session. */
  public static void c(Context context) {
    Log.d(TAG, "start");
  }

  /** The activity is paused. */
  public static void a(Context context) {
    Log.d(TAG, "pause");
  }

  /** The activity is resumed. */
  public static void b(Context context) {
    Log.d(TAG, "resume");
  }

  /** Records an event. */
  public static void a(Context context, String eventId) {
    Log.d(TAG, eventId);
  }

  /** Records an event with a label. */
  public static void a(Context context, String eventId, String label) {
    Log.d(TAG, eventId + " " + label);
  }
}
