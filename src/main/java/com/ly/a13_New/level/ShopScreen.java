/*
 * Runs the in-game shop popup: load creates its images and buttons, draw plays a scale-up of the
 * panel and then renders the shop, an optional dialog and the reward animations, and handleInput
 * turns touches into state changes or purchases. shopState picks which layer is live, and
 * selectedItem, set when an item is tapped, indexes itemPrices and itemCounts and is read again
 * when a purchase result arrives. startPurchase hands the request to MainActivity through a
 * handler message and registers this screen as payListener, and onPayResult grants gold or jewels,
 * runs applyPurchaseReward and saves GameData. renderLoading draws a cover with animated dots and
 * a help frame. load must run before any drawing or input, and release destroys the images
 * afterwards.
 */
package com.ly.a13_New.level;

import android.os.Message;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;
import com.ly.a13_New.engine.SoundManager;
import com.ly.pay.PayListener;
import com.umeng.a.a_2;

/**
 * Implements PayListener so that purchase results reach onPayResult, and Runnable for the
 * fixed-delay loop in run.
 */
public final class ShopScreen extends Scene implements PayListener, Runnable
{
	//////////////////////////////////////////////
	//背景
	private Image gunImage;
	private Image lightImage;
	private Image jewelBlockImage;
	private Image goldButtonImage;
	private Image goldButton2Image;
	private Image close2Image;
	private Image close1Image;
	private Image goldImage;
	private Image cancelImage;
	private Image confirmImage;
	private Image[] jewelImages = new Image[4];
	private Button closeButton;
	private Button buyGoldButton;
	private Button[] jewelButtons = new Button[4];
	private Image buyStrImages[] = new Image[5];
	//小块
	public Image smallBlockImage;
	private Button confirmButton;
	private Button cancelButton;	
	private Button backButton;
	//首充礼包
	private Image firstSuccessStrImage;
	private Image firstShop2Image;
	private Image firstShopImage;
	private Button firstShopButton;
	private Image successStrImage;
	private Image tipsImage;
	private Image helpImage;
	/**
	 * Index into GameData.popupScales for the panel's opening scale; draw stops advancing it at
	 * the last entry.
	 */
	public int introIndex;
	/**
	 * Selects which of the nine stacked rows of helpImage renderLoading shows.
	 */
	public int helpPage = 0;
	private Image goldBlackImage;
	public Image successBlockImage;
	public Image buySuccessImage;
	/**
	 * Counts renderLoading calls; the value modulo 4 gives the number of loading dots.
	 */
	public int loadTick;
	///////////////////////////////////////////////
	//常量
	public static final int shopItemIds[] = {1, 2, 3, 4};
	/**
	 * Indexed by selectedItem 0..4 and drawn as the quantity in the confirm dialog, e.g. item 4
	 * shows 10.
	 */
	public static final int itemCounts[] = {8, 2, 8, 3, 10};
	/**
	 * Indexed by selectedItem and used as the amount granted: items 0, 1 and 2 add gold, items 3
	 * and 4 add jewels. Items 1 and 2 are displayed divided by 10000, so 30000 shows as 3 and
	 * 180000 as 18.
	 */
	public static final int itemPrices[] = {120000, 30000, 180000, 80, 300};
	private Image loadingImage;
	private Image loadPointImage;
	public Image resultBlockImage;
	public Image mainCoverImage;
	//num
	private Image goldNumImage;
	//变量
	private int lightOffset;
	private float flashScale;
	private int flashAlpha;
	/**
	 * Shift of the gold image from (400, 320); draw and the tap test in handleInput both use
	 * these, so the drawn and tappable areas stay in step.
	 */
	private int offsetX;
	private int offsetY;
	private boolean showSuccessStr;
	private int successStrAlpha;
	private int shopState;	//0 默认  2显示内购界面  3 显示首充礼包
	private boolean showFlash;	
	/**
	 * Item index 0..4 shared by the dialog layout, startPurchase, the confirm handler and
	 * onPayResult.
	 */
	private int selectedItem;
	private int frameCount;
	//FPS
	private int fps = 20;
	/**
	 * Milliseconds per loop in run; 1000 / 20 gives 50.
	 */
	private int frameDelay; 
	
	private Thread thread;
	
	public ShopScreen()
	{
		// Same starting values that applyPurchaseReward restores before each flash.
		flashScale = 2;
		flashAlpha = 255;
		offsetX = -90;
		offsetY = -8;
		showSuccessStr = false;
		successStrAlpha = 255;
		
		frameDelay = 1000 / fps;
	}
	/**
	 * Converts selectedItem to MainActivity.payIndex (0 becomes 5, 1..4 stay the same; any other
	 * value leaves payIndex unchanged) and posts message 3 to the activity handler. The listener
	 * is set first so the result comes back to this instance, and selectedItem must not change
	 * before onPayResult, which reads it for the amount.
	 */
	private void startPurchase()
	{
		MainActivity.payListener = this;
		switch (selectedItem) {
		case 0:
			System.out.println("购买大礼包");
			MainActivity.payIndex = 5;
			break;
		case 1:
			System.out.println("购买小金币");
			MainActivity.payIndex = 1;
			break;
		case 2:
			System.out.println("购买大金币");
			MainActivity.payIndex = 2;
			break;
		case 3:
			System.out.println("购买小宝石");
			MainActivity.payIndex = 3;
			break;
		case 4:
			System.out.println("购买大宝石");
			MainActivity.payIndex = 4;
			break;
		}
		Message msg = new Message();
		msg.what = 3;
		MainActivity.sendToHandler(msg);
	}
	/**
	 * Restarts the flash from scale 2 and full alpha. On the first purchase only, it also adds
	 * 10000 gold, 20 jewels and one gift, then shows the success string; every caller saves
	 * GameData afterwards, so this bonus is persisted too.
	 */
	private void applyPurchaseReward()
	{
		showFlash = true;
		flashAlpha = 255;
		flashScale = 2;
		if (!GameData.firstPurchaseDone) {
			GameData.firstPurchaseDone = true;
			GameData.gold += 10000;
			GameData.jewels += 20;
			GameData.giftCount++;
			showSuccessStr = true;
			successStrAlpha = 255;
		}
	}

	@Override
	public void load()
	{
		// The thread is given this screen as its Runnable, so it runs the loop in run.
		thread = new Thread(this);
		System.out.println("loadShop");
		loadingImage = GlTools.createImage("Public/Loading.png");
		loadPointImage = GlTools.createImage("Public/LoadPoint.png");
        mainCoverImage = GlTools.createImage("MainMenu/MainCover.png");
        //create help
		helpImage = GlTools.createImage("Help/Help.png");
        //首充礼包
        firstShopImage = GlTools.createImage("Shop/FirstShop.png");
        firstShop2Image = GlTools.createImage("Shop/FirstShop2.png");
        successStrImage = GlTools.createImage("Shop/FirstSuccessStr.png");
        // firstSuccessStrImage exists only while the first purchase is pending; draw reads it
        // under the same condition.
        if(!GameData.firstPurchaseDone)
        {
        	firstSuccessStrImage = GlTools.createImage("Shop/FirstSuccessStr1.png");
        }
        //重要提示
        tipsImage = GlTools.createImage("Public/Tips.png");
        //成功block
        successBlockImage = GlTools.createImage("ChooseGun/SuccessBlock.png");
    	buySuccessImage = GlTools.createImage("ChooseGun/BuySuccess.png");
        resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock.png");
    	//背景
		gunImage = GlTools.createImage("Shop/Gun.png");
		lightImage = GlTools.createImage("Shop/Light.png");
		jewelBlockImage = GlTools.createImage("Shop/JewelBlock.png");
		goldButtonImage = GlTools.createImage("Shop/GoldButton.png");
		goldButton2Image = GlTools.createImage("Shop/GoldButton2.png");
		close2Image = GlTools.createImage("Shop/Close2.png");
		close1Image = GlTools.createImage("Shop/Close1.png");
		goldImage = GlTools.createImage("Shop/Gold.png");
		//jewelImages
		for(int i = 0; i < jewelImages.length; i++){
			jewelImages[i] = GlTools.createImage("Shop/Jewel" + i + ".png");
		}
		smallBlockImage = GlTools.createImage("Shop/SmallBlock.png");
    	cancelImage = GlTools.createImage("Shop/Cancel.png");
    	confirmImage = GlTools.createImage("Shop/Confirm.png");
		//buyStrImages
		for(int i = 0; i < buyStrImages.length; i++){
			buyStrImages[i] = GlTools.createImage("Shop/BuyStr" + i + ".png");
		}
    	//数字
    	goldNumImage = GlTools.createImage("ChooseGun/GoldNum2.png");
        //button
        closeButton = new Button(close2Image, 648, 89, 65552);
        backButton = new Button(close1Image, 562, 128, 65552);
        buyGoldButton = new Button(goldButtonImage, 540, 359, 65552);
        jewelButtons[0] = new Button(jewelImages[0], 220, 157, 65552);
        jewelButtons[1] = new Button(jewelImages[1], 340, 157, 65552);
        jewelButtons[2] = new Button(jewelImages[2], 460, 157, 65552);
        jewelButtons[3] = new Button(jewelImages[3], 580, 157, 65552);
        confirmButton = new Button(confirmImage, 300, 320, 65552);
        cancelButton = new Button(cancelImage, 500, 320, 65552);
        //首充
        firstShopButton = new Button(firstShopImage, 160, 365, 65552);
        goldBlackImage = GlTools.createImage("Shop/GoldBlack.png");
	}
	@Override
	public void draw(GraphicsGL g)
	{
		++frameCount;
		// Wraps the counter before it can overflow int.
		if(frameCount > 9999999)
		{
			frameCount = 0;
		}
		//背景
		g.setColor(0x91000000);
		g.fillRect(0, 0, 800, 480);
		g.setColor(0xffffffff);
		// The panel is drawn at the current intro scale; the shop content below appears only once
		// introIndex reaches the last scale.
		g.drawRegion(resultBlockImage, 400, 240, false, 0, GameData.popupScales[introIndex]);	
		if(introIndex >= GameData.popupScales.length-1)
		{
			g.drawImage(gunImage, 250, 310, 65552);
			g.drawRegion(gunImage, 0, 0, gunImage.getWidth(), gunImage.getHeight(), 2, 550, 310, 65552);
			g.drawImage(jewelBlockImage, 400, 157, 65552);
			//light
			g.drawImage(goldBlackImage, 400 + offsetX, 320 + offsetY, 65552);
			// Drawn after goldBlackImage and before goldImage, so the light sits between the two
			// layers.
			GlTools.drawRegion(g, lightImage, 400 + offsetX, 320 + offsetY, false, lightOffset, 1.0f);
			lightOffset += 3;
			if(lightOffset >= 360){
				lightOffset = 0;
			}
			g.drawImage(goldImage, 400 + offsetX - 5, 320 + offsetY, 65552);
			//button
			closeButton.draw(g);
			buyGoldButton.draw(g);
			for(int i = 0; i < jewelButtons.length; i++){
				// The image is set again every frame before drawing.
				jewelButtons[i].setImage(jewelImages[i]);
				jewelButtons[i].draw(g);
			}
			g.drawImage(goldButton2Image, 540, 291, 65552);
			//首充礼包
			if(!GameData.firstPurchaseDone){
				g.drawImage(firstSuccessStrImage, 400, 58, 1048592);
			}
			//显示内购界面
			if(shopState == 2)
			{	
				g.setColor(0x91000000);
				g.fillRect(0, 0, 800, 480);
				g.setColor(0xffffffff);
				g.drawImage(smallBlockImage, 400, 240, 65552);
				//price
				int priceW;
				if(selectedItem == 1 || selectedItem == 2)
				{
					// Width = digit count × one glyph, since goldNumImage holds 10 equal digit
					// glyphs (drawNumber is given 10). Item 2: 180000 / 10000 = 18, two digits, so
					// the width is 2 × width / 10.
					priceW = String.valueOf(itemPrices[selectedItem] / 10000).length() * goldNumImage.getWidth() / 10;
				}
				else
				{
					priceW = String.valueOf(itemPrices[selectedItem]).length() * goldNumImage.getWidth() / 10;
				}
				//count
				int countW;
				int countL = String.valueOf(itemCounts[selectedItem]).length();
				countW = countL * goldNumImage.getWidth() / 10;
				// The row is built leftward from x = 569: the count, then a label, then the price,
				// then buyStrImages[0]. Item 0 shows no price and uses buyStrImages[4] as its
				// label.
				if(selectedItem == 1 || selectedItem == 2)
				{
					g.drawImage(buyStrImages[0],  569 - countW - buyStrImages[1].getWidth() - priceW, 175, 65792);
					NumberRenderer.drawNumber(g, goldNumImage, false, itemPrices[selectedItem] / 10000, 10, 569 - countW - buyStrImages[1].getWidth(), 175, 65792);
					g.drawImage(buyStrImages[1],  569 - countW, 175, 65792);
				}else{
					if(selectedItem == 0){
						g.drawImage(buyStrImages[0],  569 - buyStrImages[4].getWidth() - countW, 175, 65792);
						g.drawImage(buyStrImages[4],  569 - countW, 175, 65792);
					}else{
						g.drawImage(buyStrImages[0],  569 - countW - buyStrImages[2].getWidth() - priceW, 175, 65792);
						NumberRenderer.drawNumber(g, goldNumImage, false, itemPrices[selectedItem], 10, 569 - countW - buyStrImages[2].getWidth(), 175, 65792);
						g.drawImage(buyStrImages[2],  569 - countW, 175, 65792);	
					}
				}
				NumberRenderer.drawNumber(g, goldNumImage, false, itemCounts[selectedItem], 10, 569, 175, 65792);
				g.drawImage(buyStrImages[3],  400, 236, 65552);
				// confirmButton is shared with the gift dialog, which moves it to (400, 324), so
				// each dialog sets its position before drawing; handleInput tests clicks at the
				// last position set.
				confirmButton.setPosition(300, 320);
				confirmButton.draw(g);
				cancelButton.draw(g);	
				backButton.draw(g);
			}
			else if(shopState == 3)
            {	//首充礼包
            	g.drawImage(smallBlockImage, 400, 240, 65552);
            	g.drawImage(firstShop2Image, 400, 210, 65552);
				confirmButton.setPosition(400, 324);
				confirmButton.draw(g);
            	backButton.draw(g);	
            }
			//绘制Flash
			if (showFlash) {
				g.setAlpha(flashAlpha);
				GlTools.drawRegion(g, successBlockImage, 400, 240, false, 0,
						flashScale);
				GlTools
						.drawRegion(g, buySuccessImage, 400, 240, false, 0,
								flashScale);
				flashScale -= 0.2f;
				if (flashScale < 1) {
					flashScale = 1;
					flashAlpha -= 11;
					if (flashAlpha <= 0) {
						showFlash = false;
						flashAlpha = 255;
					}
				}
				// Alpha is restored so that later drawing is opaque.
				g.setAlpha(255);
			}
			// 绘制成功signal
			if (showSuccessStr) {
				g.setAlpha(successStrAlpha);
				GlTools.drawRegion(g, successStrImage, 400, 240, false, 0, 1.0f);
				// Fades over 64 frames (255 / 4, rounded up), then hides and resets.
				successStrAlpha -= 4;
				if (successStrAlpha <= 0) {
					showSuccessStr = false;
					successStrAlpha = 255;
				}
				g.setAlpha(255);
			}
		}
		else
		{	introIndex++;
		}
	}
	@Override
	public void onPayResult(boolean isSuccess, int index) 
	{
		if (isSuccess) 
		{
			switch (index) 
			{
			case 1:
				System.out.println("购买小金币");
				a_2.a(MainActivity.getInstance(), "Buy2");
				GameData.gold += itemPrices[selectedItem];
				SoundManager.playSound("Sound/Buy.mp3");
				applyPurchaseReward();
				// Saved after applyPurchaseReward so that a first-purchase bonus is stored
				// together with the item.
				GameData.save();
				break;
			case 2:
				System.out.println("购买大金币");
				a_2.a(MainActivity.getInstance(), "Buy3");
				GameData.gold += itemPrices[selectedItem];
				SoundManager.playSound("Sound/Buy.mp3");
				applyPurchaseReward();
				GameData.save();
				break;
			case 3:
				System.out.println("购买小宝石");
				a_2.a(MainActivity.getInstance(), "Buy4");
				GameData.jewels += itemPrices[selectedItem];
				SoundManager.playSound("Sound/Buy.mp3");
				applyPurchaseReward();
				GameData.save();
				break;
			case 4:
				System.out.println("购买大宝石");
				a_2.a(MainActivity.getInstance(), "Buy5");
				GameData.jewels += itemPrices[selectedItem];
				SoundManager.playSound("Sound/Buy.mp3");
				applyPurchaseReward();
				GameData.save();
				break;
			// Reached from selectedItem 0: adds 120000 gold plus 200 jewels.
			case 5:
				System.out.println("购买礼包");
				a_2.a(MainActivity.getInstance(), "Buy1");
				GameData.gold += itemPrices[selectedItem];
				GameData.jewels += 200;
				SoundManager.playSound("Sound/Buy.mp3");
				applyPurchaseReward();
				GameData.save();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Destroys and nulls the images, after which draw, handleInput and renderLoading depend on
	 * load running again.
	 */
	@Override
	public void release()
	{
		successBlockImage.destroy();
		successBlockImage = null;
		buySuccessImage.destroy();
		buySuccessImage = null;
		resultBlockImage.destroy();
		resultBlockImage = null;
		gunImage.destroy();
		gunImage = null;
		close2Image.destroy();
		close2Image = null;
		close1Image.destroy();
		close1Image = null;
		goldImage.destroy();
		goldImage = null;
		for(int i = 0; i < jewelImages.length; i++){
			jewelImages[i].destroy();
			jewelImages[i] = null;
		}
		jewelImages = null;
		smallBlockImage.destroy();
		smallBlockImage = null;
    	cancelImage.destroy();
    	cancelImage = null;
		confirmImage.destroy();
		confirmImage = null;
		lightImage.destroy();
		lightImage = null;
		jewelBlockImage.destroy();
		jewelBlockImage = null;
		goldButtonImage.destroy();
		goldButtonImage = null;
		goldButton2Image.destroy();
		goldButton2Image = null;
		for(int i = 0; i < buyStrImages.length; i++){
			buyStrImages[i].destroy();
			buyStrImages[i] = null;
		}
		buyStrImages = null;	
		goldNumImage.destroy();
		goldNumImage = null;
		////////////////////////////////////////
		closeButton.release();
        closeButton = null;
		backButton.release();
        backButton = null;
        /////////////////////////////////////////////
        loadingImage.destroy();
        loadingImage = null;
        mainCoverImage.destroy();
        mainCoverImage = null;
        loadPointImage.destroy();
        loadPointImage = null;
        helpImage.destroy();
        helpImage = null;
        tipsImage.destroy();
        tipsImage = null;
        goldBlackImage.destroy();
        goldBlackImage = null;
	}
	/**
	 * Dot count follows loadTick % 4: none, one at 740, two, then three up to 780, repeating every
	 * four calls.
	 */
	public void renderLoading(GraphicsGL g)
	{
		//绘制加载字段
		g.drawImage(mainCoverImage, 400, 240, 65552);  //绘制封面
		g.drawImage(loadingImage, 630, 440, 65552); //绘制加载字段
		if(loadTick % 4 == 0)
		{
		}
		else if(loadTick % 4 == 1)
		{
			g.drawImage(loadPointImage, 740, 450, 65552);
		}
		else if(loadTick % 4 == 2)
		{
			g.drawImage(loadPointImage, 740, 450, 65552);
			g.drawImage(loadPointImage, 760, 450, 65552);
		}
		else
		{
			g.drawImage(loadPointImage, 740, 450, 65552);
			g.drawImage(loadPointImage, 760, 450, 65552);
			g.drawImage(loadPointImage, 780, 450, 65552);
		}
		//绘制帮助seq帧
		int singleFrameW = helpImage.getWidth();
		// helpImage holds 9 frames stacked vertically; helpPage picks the row, and 24 px are
		// trimmed from the left. For a 900 px tall image each row is 100 px, so page 2 starts at y
		// = 200.
		int singleFrameH = helpImage.getHeight() / 9;
		g.drawImage(tipsImage, 105, 55, 65792);

		g.drawRegion(helpImage, 24, helpPage * singleFrameH, singleFrameW - 24, singleFrameH, 0, 105, 55, 65537);
		//加载
		loadTick++;
		// Wraps the counter well before int overflow.
		if(loadTick > 99999999){
			loadTick = 0;
		}
	}
	@Override
	public void pause()
	{		
	}
	@Override
	public void handleInput()
	{
		// Only the active layer's buttons are updated, so touches on the shop below are ignored
		// while a dialog is shown.
		if(shopState == 2)
		{
			int bw = smallBlockImage.getWidth();
			int bh = smallBlockImage.getHeight();
			// A down position of -1 means no press; a press outside the centered smallBlockImage
			// rectangle closes the dialog.
			if((TouchInput.downX != -1 && TouchInput.downY != -1) && !TouchInput.contains(TouchInput.downX, TouchInput.downY, 400 - bw/2, 240 - bh/2, bw, bh))
			{	//点击框外
				shopState = 0;
				TouchInput.clear();
			}
			backButton.update();	
			if(backButton.clicked){
				shopState = 0;
				TouchInput.clear();
			}
			//确认
			confirmButton.update();
			// Confirming here grants the reward directly, with the same amounts as onPayResult,
			// and does not go through startPurchase or payIndex.
			if(confirmButton.clicked){
				switch (selectedItem) {
				case 0:
					a_2.a(MainActivity.getInstance(), "Buy1");
					GameData.gold += itemPrices[selectedItem];
					GameData.jewels += 200;
					SoundManager.playSound("Sound/Buy.mp3");
					applyPurchaseReward();
					GameData.save();
					break;
				case 1:
					a_2.a(MainActivity.getInstance(), "Buy2");
					GameData.gold += itemPrices[selectedItem];
					SoundManager.playSound("Sound/Buy.mp3");
					applyPurchaseReward();
					GameData.save();
					break;
				case 2:
					a_2.a(MainActivity.getInstance(), "Buy3");
					GameData.gold += itemPrices[selectedItem];
					SoundManager.playSound("Sound/Buy.mp3");
					applyPurchaseReward();
					GameData.save();
					break;
				case 3:
					a_2.a(MainActivity.getInstance(), "Buy4");
					GameData.jewels += itemPrices[selectedItem];
					SoundManager.playSound("Sound/Buy.mp3");
					applyPurchaseReward();
					GameData.save();
					break;
				case 4:
					a_2.a(MainActivity.getInstance(), "Buy5");
					GameData.jewels += itemPrices[selectedItem];
					SoundManager.playSound("Sound/Buy.mp3");
					applyPurchaseReward();
					GameData.save();
					break;
				}
				// Touch state is cleared after each handled action so that later checks do not act
				// on the same touch.
				shopState = 0;
				TouchInput.clear();
			}
			//取消
			cancelButton.update();
			if(cancelButton.clicked)
			{
				shopState = 0;
				TouchInput.clear();
			}			
		}
		else
		{
			// In the gift dialog, a tap outside, back or confirm each only returns to state 0.
			if(shopState == 3){		
				int bw = smallBlockImage.getWidth();
				int bh = smallBlockImage.getHeight();
				if((TouchInput.downX != -1 && TouchInput.downY != -1) && !TouchInput.contains(TouchInput.downX, TouchInput.downY, 400 - bw/2, 240 - bh/2, bw, bh))
				{	//点击框外
					shopState = 0;
					TouchInput.clear();
				}
				backButton.update();	
				if(backButton.clicked){
					shopState = 0;
					TouchInput.clear();
				}
				//确认
				confirmButton.update();
				if(confirmButton.clicked){
					shopState = 0;
					TouchInput.clear();
				}			
			}else{
				//点击关闭按钮
				closeButton.update();
				if(closeButton.clicked)
				{
					MainActivity.getCurrentView().closeShop();
					TouchInput.clear();
				}
				//点击购买金币按钮
				buyGoldButton.update();
				if(buyGoldButton.clicked)
				{
					selectedItem = 0;
					startPurchase();
					TouchInput.clear();
				}
				//gold选中
				if(TouchInput.contains(TouchInput.tapX, TouchInput.tapY, 400 - goldImage.getWidth()/2 + offsetX, 320 - goldImage.getHeight()/2 + offsetY, 
						goldImage.getWidth(), goldImage.getHeight()
						))
				{	
					SoundManager.playSound("Sound/Btn.mp3");
					selectedItem = 0;
					startPurchase();
					TouchInput.clear();
				}
				//jewel按钮
				for(int i = 0; i < jewelButtons.length; i++){
					jewelButtons[i].update();
					if(jewelButtons[i].clicked)
					{
						selectedItem = shopItemIds[i];
						startPurchase();
						TouchInput.clear();
					}
				}
			}
		}		
	}
@Override
public void run() {
	try
	{
		while(true)
		{                        	
	    	//计算耗时
	    	long startTime = System.currentTimeMillis();
        	long timeElapsed = System.currentTimeMillis() - startTime;
            
            //FPS执行
        	if(frameDelay - timeElapsed > 0)
    		{
    			Thread.sleep(frameDelay - timeElapsed);
    		}	
        }
    }
    catch(Exception e)
    {
	        e.printStackTrace();
	        return;
    }
}

}
