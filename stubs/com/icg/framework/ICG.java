// Stand-in for the outside com.icg.framework library: the Activity base of the game. It hands
// GlTools the asset manager that images are read from.
package com.icg.framework;

import android.app.Activity;
import android.os.Bundle;

public class ICG extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GlTools.assets = getAssets();
  }
}
