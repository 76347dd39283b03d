/*
 * Switches what MainActivity's root layout shows, and triggers dialogs and purchases, according to
 * message.what. Code 0 shows the SurfaceView and code 1 shows the GL or MenuView game view; both
 * record the choice in activity.gameState for onPause and onResume. Code 2 shows the exit dialog,
 * whose buttons call MainActivity.onClick, and code 3 calls startPay; other codes do nothing.
 */
package com.ly.a13_New;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.game.DialogText;

final class GameHandler extends Handler {
  final MainActivity activity;
  
  GameHandler(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
    case 0:
      // Clearing first leaves the new view as the only child, so switches can repeat without
      // stacking views.
      activity.rootLayout.removeAllViewsInLayout();
      activity.rootLayout.addView(activity.surfaceView);
      activity.gameState = 0;
      break;
    case 1:
      activity.rootLayout.removeAllViewsInLayout();
      activity.rootLayout.addView(ScreenConfig.useGl?activity.glView:activity.normalView);
      activity.gameState = 1;
      break;
    case 2:
      //弹出对话框(退出游戏)
      if(ScreenConfig.screenWidth<480) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(DialogText.texts[0]);
        builder.setMessage(DialogText.texts[1]);
        builder.setPositiveButton(DialogText.texts[2], activity);
        builder.setNegativeButton(DialogText.texts[3], activity);
        builder.create().show();
      }
      else {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(DialogText.texts[0]);
        builder.setMessage(DialogText.texts[1]);
        builder.setPositiveButton(DialogText.texts[2], activity);
        builder.setNegativeButton(DialogText.texts[3], activity);
        builder.create().show();
      }
      break;
    case 3://购买接口
      activity.startPay();
      break;
    }
  }
}
