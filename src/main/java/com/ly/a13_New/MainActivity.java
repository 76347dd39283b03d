/*
 * Main activity of the game; it keeps a static reference to the newest instance so static helpers
 * can reach its preferences, vibrator, SurfaceView and UI handler from any class. onCreate
 * measures the screen into ScreenConfig, chooses glView or normalView by GL support, shows it and
 * sets up purchaseSdk with a PurchaseListener. Key events go to whichever view ScreenConfig.useGl
 * selects, and pause and resume go to that view or to RenderCallback depending on gameState.
 * onClick answers the exit dialog shown by GameHandler, and startPay runs a purchase for payIndex.
 */
package com.ly.a13_New;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.icg.framework.ICG;
import com.ly.a13_New.engine.GameSettings;
import com.ly.a13_New.engine.RenderCallback;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.level.GameRenderer;
import com.ly.a13_New.level.GlGameView;
import com.ly.a13_New.level.MainGameScene;
import com.ly.a13_New.level.MenuView;
import com.ly.pay.PayConfig;
import com.ly.pay.PayListener;

@SuppressWarnings("unused")
public class MainActivity extends ICG implements DialogInterface.OnClickListener, SensorEventListener {
  // Maintain a reference to the current instance of this class
  private static MainActivity instance = null;
  private static Context appContext;
  /**
   * Static so the same views outlive one instance; onCreate creates one only when it is null, and
   * onDestroy drops both.
   */
  static MenuView normalView = null;
  static GlGameView glView = null;
  private Vibrator vibrator = null;
  RelativeLayout rootLayout = null;
  SurfaceView surfaceView = null;
  /**
   * Built in a field initializer, so it binds to the thread constructing the activity, the main
   * thread, and sendToHandler messages are handled there.
   */
  private Handler uiHandler = new GameHandler(this);
  private static int lastX,lastY,lastZ;

  /**
   * Reads instance, so this, sendToHandler, getVibrator, getSurfaceView and exitActivity throw
   * NullPointerException if called before onCreate has run.
   */
  public static SharedPreferences getPrefs(String prefsName) { 
    return instance.getSharedPreferences(prefsName, MODE_PRIVATE);
  }
  
  /**
   * GameHandler reads what: 0 surface, 1 game view, 2 exit dialog, 3 purchase.
   */
  public static void sendToHandler(Message msg) {
    instance.uiHandler.sendMessage(msg);
  }
  
  /**
   * @return the instance of this class.
   */
  public static MainActivity getInstance() {
    return instance;
  }
  
  /**
   * @return the current view.
   */
  public static GameRenderer getCurrentView() {
    return ScreenConfig.useGl?glView:normalView;
  }
  
  /**
   * @return the application context of this instance.
   */
  public static Context getAppContext() {
    return appContext;
  }

  /**
   * @return the phone's vibration manager.
   */
  public static Vibrator getVibrator() {
    return instance.vibrator;
  }
  
  // 支付部分
  public mm.sms.purchasesdk.c_2 purchaseSdk;
  private PurchaseListener iapListener;	// 用于监听初始化结果与购买结果
	/**
	 * Must be set before a purchase starts, since startPay and PurchaseListener both read it; the
	 * valid range is 0 to 5.
	 */
	public static int payIndex;	  // PayConfig.payCodes中的下标
	/**
	 * Must be non-null before any purchase; PurchaseListener calls it on every order result
	 * without a check.
	 */
	public static PayListener payListener;	  

  /**
   * @return the SurfaceView used for the rendering thread.
   */
  public static SurfaceView getSurfaceView() {
    return instance.surfaceView;
  }
  
  /**
   * Close the application from within.
   */
  public static void exitActivity() {
    instance.finish();
  }

  /**
   * Run via GameHandler what 3; a payIndex outside 0 to 5 throws at the println, before the try.
   */
  public final void startPay() {
    purchaseSdk.b(PayConfig.appId, PayConfig.appKey);	// 设置计费参数
    System.out.println(PayConfig.payCodes[payIndex]+"ChannelConst.PAYCODE[m_nPayIdx]"+payIndex);
    try {
      purchaseSdk.a(MainActivity.this, PayConfig.payCodes[payIndex], iapListener);
    } catch (Exception e) {}
  }

  // On click listener
	@Override
  public void onClick(DialogInterface dialog, int which) {
	  // Only the two buttons are handled; any other which returns early and leaves the dialog
	  // open.
	  switch (which) {
	  case DialogInterface.BUTTON_NEGATIVE:
	    // Resume the running game when the exit dialog is dismissed
	    if (GameData.currentScene == 4 && GameController.getInstance().isPaused()) {
	      GameController.getInstance().setPaused(false);
	    }
	    break;
	  case DialogInterface.BUTTON_POSITIVE:
	    // State is cleared before the scene switch, which only picks the label reported on exit;
	    // scenes 0, 1 and 7 share MainMenu.
	    GameData.clearState();
	    switch (GameData.currentScene) {
	    case 0:
 	      System.out.println("主菜单退出");
	      com.umeng.a.a_2.a(instance, "Exit", "MainMenu");
	      break;
	    case 1:
        System.out.println("选关界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "MainMenu");
	      break;
	    case 2:
        System.out.println("选枪界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "ChooseGun");
	      break;
	    case 3:
        System.out.println("人物界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "Character");
	      break;
	    // Only the in-game scene releases its controller, and it does so before the view is
	    // reloaded below.
	    case 4:
	      // Clean up first
	      MainGameScene.instance.getController().release();
        System.out.println("游戏中退出");
        com.umeng.a.a_2.a(instance, "Exit", "MainGame");
	      break;
	    case 5:
        System.out.println("胜利界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "Win");
	      break;
	    case 6:
        System.out.println("失败界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "Lose");
	      break;
	    case 7:
        System.out.println("帮助界面退出");
        com.umeng.a.a_2.a(instance, "Exit", "MainMenu");
	      break;
	    default:
	      break;
	    }
	    // Stop the music and reload the current view
      SoundManager.stopMusic("Music/MainMenu.mp3");
      SoundManager.stopMusic("Music/MainGame0.mp3");
      SoundManager.stopMusic("Music/MainGame0.mp3");
	    (ScreenConfig.useGl?glView:normalView).reload();
	    break;   
	  default:
	    return;
	  }
	  // Cancel the dialog
    dialog.cancel();
  }

  /**
   * Written by onCreate and GameHandler; onPause and onResume read it to pick what to pause or
   * resume.
   */
  int gameState;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A previous instance may still hold the static game view; a view can have only one parent, so
    // removing it lets this instance add the same object.
    if (instance != null) {
      instance.rootLayout.removeAllViews();
    }
    instance = this;

    // Save view references for we may want to reuse the same view between two different instances of this class
    // Determine if we use OpenGL or not
    ScreenConfig.useGl = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion > 0;

    appContext = instance.getApplicationContext();
    this.vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
    
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    ScreenConfig.screenWidth = dm.widthPixels;
    ScreenConfig.screenHeight = dm.heightPixels;
    int w = ScreenConfig.screenWidth;
    int h = ScreenConfig.screenHeight;
    int ori = getRequestedOrientation();
    switch(ori) {
    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
      w = ScreenConfig.screenWidth;
      break;
    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
      h = ScreenConfig.screenHeight;
      break;
    default:
      break;
    }
    // Scale against an 800x480 layout: a 1280x720 screen gives scaleX 1.6 and scaleY 1.5.
    ScreenConfig.scaleX = ScreenConfig.screenWidth/800.0f;
    ScreenConfig.scaleY = ScreenConfig.screenHeight/480.0f;
    ScreenConfig.baseResFolder = "res480800";
    // Joins width and height, so 1280x720 gives res1280720, beside the fixed base name res480800.
    ScreenConfig.resFolder = new StringBuilder("res").append(w).append(h).toString();
    
    int curScreenWidth = 0;
    // Font size follows the requested orientation, not the measured width: portrait gives 480 and
    // the 18/6 set, landscape or unset gives 800 and 24/8.
    switch(getRequestedOrientation()) {
    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
      curScreenWidth = 800;
      break;
    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
      curScreenWidth = 480;
      break;
     default:
       curScreenWidth = 800;
       break;

    }
    if(curScreenWidth>780) {
      ScreenConfig.fontSize = 24;
      ScreenConfig.fontPadding = 8;
      GameSettings.scoreOffset = -3;
    } else {
      ScreenConfig.fontSize = 18;
      ScreenConfig.fontPadding = 6;
      GameSettings.scoreOffset = -2;
    }
    // With 24 and 8 the range is 16 to 32; with 18 and 6 it is 12 to 24.
    ScreenConfig.fontMin = ScreenConfig.fontSize-ScreenConfig.fontPadding;
    ScreenConfig.fontMax = ScreenConfig.fontSize+ScreenConfig.fontPadding;

    setContentView(R.layout.main);
    surfaceView = new SurfaceView(instance);
    // RenderCallback gets this surface's lifecycle events, but surfaceView enters rootLayout only
    // when GameHandler handles what 0.
    surfaceView.getHolder().addCallback(RenderCallback.getCallback());
    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    rootLayout = (RelativeLayout)findViewById(R.id.screen_main);
    if (ScreenConfig.useGl) {
      if(glView == null)glView = new GlGameView(this);
    } else {
      if(normalView == null)normalView = new MenuView(this);
    }
    rootLayout.addView(ScreenConfig.useGl?glView:normalView);
    // 1: the game view is shown, 0: the SurfaceView is shown
    gameState = 1;

		com.umeng.a.a_2.c(this);

		// 支付相关 IAP PART
		InitResultHandler handler = new InitResultHandler(this);

		iapListener = new PurchaseListener(this,handler);	// 创建购买监听器
		purchaseSdk = mm.sms.purchasesdk.c_2.a();
		// Each SDK call has its own try, so a failure setting the app id and key still lets
		// initialization run.
		try {
			purchaseSdk.a(PayConfig.appId, PayConfig.appKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

    try {
				purchaseSdk.a(MainActivity.this, iapListener);// 初始化结果通过Handler在UI 线程中返回
		 } catch (Exception e) {
			 e.printStackTrace();
		 }

  }

	@Override
  protected void onDestroy() {
    super.onDestroy();

    // Dropping the static views makes the next onCreate build fresh ones instead of reusing these.
    if (normalView != null) {
      normalView = null;
    }

    if (glView != null) {
    	glView = null;
    }
    
    // Hint Java's garbage collector (possible but not assured)
    System.gc();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    (ScreenConfig.useGl?glView:normalView).onKeyDown(keyCode, event);
    // Every key is consumed by returning true, so Back does not finish the activity by default;
    // the active view decides what it does.
    return true;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    (ScreenConfig.useGl?glView:normalView).onKeyMultiple(keyCode, repeatCount, event);
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    (ScreenConfig.useGl?glView:normalView).onKeyUp(keyCode, event);
    return true;
  }

  @Override
  protected void onPause() {
    // gameState picks the target: 0 pauses RenderCallback for the raw surface, 1 pauses the active
    // game view; any other value pauses neither.
    switch(gameState) {
    case 0:
      RenderCallback.setPaused(true);
      break;
    case 1:
      (ScreenConfig.useGl?glView:normalView).setPaused(true);
      break;
    }
    super.onPause();
    com.umeng.a.a_2.a(this);
  }

  @Override
  protected void onResume() {
    // Mirrors onPause so the same target is resumed.
    switch(gameState) {
    case 0:
      RenderCallback.setPaused(false);
      break;
    case 1:
      (ScreenConfig.useGl?glView:normalView).setPaused(false);
      break;
    }
    super.onResume();
    com.umeng.a.a_2.b(this);
  }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are truncated to int, so changes within the same whole unit leave lastX, lastY
		// and lastZ as they are.
		int x = (int) event.values[SensorManager.DATA_X];
		int y = (int) event.values[SensorManager.DATA_Y];
		int z = (int) event.values[SensorManager.DATA_Z];
		if (x != lastX || y != lastY || z != lastZ) {
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}
}
