/*
 * Runs the level-select map. load() creates every image, button and level tile, and enter()
 * prepares state for each visit. handleInput() advances the frame counter and routes touches,
 * draw() renders the map, HUD and overlays, and release() destroys what load() made. Input goes
 * first to an open chapter panel, then the task panel, then the current tutorial step, then the
 * casino, and only otherwise to map dragging, tile taps and the buttons. Tapping a tile sets
 * levelIndex, selectedSlot and a description text and opens a popup whose Accept button starts
 * MainGameScene; shared progress is read from and written to GameData static fields.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.HudOverlay;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.LevelTile;
import com.ly.a13_New.ui.TouchInput;
import com.umeng.a.a_2;

public final class ChooseLevelScreen extends Scene
{
	public ChooseLevelScreen()
	{
		// Stores the most recently constructed screen in the static instance field.
		instance = this;
	}

	@Override
	public final void load()
	{
		int i;
		
		// curLevelPosIndex is read with the same index, so it must be at least as long as
		// slotLevels.
		for (i = 0; i < GameData.slotLevels.length; i++)
		{
			System.out.println("Data.curLevelIndex[" + i + "] = " + GameData.slotLevels[i]);
			System.out.println("curLevelPosIndex[" + i + "] = " + GameData.curLevelPosIndex[i]);
		}
		
		// The background's size sets the starting offset and the scroll limits that handleInput()
		// clamps mapX and mapY to.
		bgImage = GlTools.createImage("ChooseLevel/ChooseLevelGround.png");
		// Centres the background on the 800 by 480 screen. For a 1200-wide image, mapX = 400 - 600
		// = -200.
		mapX = 400 - (bgImage.getWidth() / 2);
		mapY = 240 - (bgImage.getHeight() / 2);
		// The minimum offset aligns the image's right and bottom edges with the screen's. For a
		// 1200-wide image, mapMinX = -400.
		mapMinX = 800 - bgImage.getWidth();
		mapMinY = 480 - bgImage.getHeight();
		mapMaxX = bgImage.getWidth() - 800;
		mapMaxY = bgImage.getHeight() - 480;
		// After these two assignments the maximum offset is 0, so dragging keeps mapX within [800
		// - width, 0]. For a 1200-wide image that range is -400 to 0.
		mapMaxX = 0;
		mapMaxY = 0;
		
		groundUpImage = GlTools.createImage("ChooseLevel/GroundUp.png");
		groundDownImage = GlTools.createImage("ChooseLevel/GroundDown.png");

		optionImage = GlTools.createImage("ChooseLevel/Option.png");
		optionButton = new Button(optionImage, 63, 25, 65552);
		shopImage = GlTools.createImage("ChooseLevel/Shop.png");
		shopButton = new Button(shopImage, 737, 25, 65552);
		achieveImage = GlTools.createImage("ChooseLevel/Achieve.png");
		achieveButton = new Button(achieveImage, 570, 462, 65552);
		gunImage = GlTools.createImage("ChooseLevel/Gun.png");
		gunButton = new Button(gunImage, 661, 462, 65552);
		characterImage = GlTools.createImage("ChooseLevel/Character.png");
		characterButton = new Button(characterImage, 752, 462, 65552);
		taskImage = GlTools.createImage("ChooseLevel/Task/TaskButton.png");
		taskImageHover = GlTools.createImage("ChooseLevel/Task/TaskButton1.png");
		taskButton = new Button(taskImage, 760, 128, 65552);
		taskButton.pressedImage = taskImageHover;
		casinoImage = GlTools.createImage("ChooseLevel/Casino.png");
		casinoButton = new Button(casinoImage, 45, 462, 65552);

		levelTileImage = GlTools.createImage("ChooseLevel/ChooseLevel0.png");
		// There is one tile per level slot, and draw() indexes levelTiles by slot, so slotLevels
		// must have no more than five entries.
		levelTiles = new LevelTile[5];
		for (i = 0; i < levelTiles.length; i++)
		{
			levelTiles[i] = new LevelTile(levelTileImage, 12);
			// Each tile gets a random starting frame, so the tiles don't animate in step.
			levelTiles[i].frame = TouchInput.random(0, 10);
		}
		
		newBadgeImage = GlTools.createImage("ChooseLevel/New.png");
		resultBlockImage = GlTools.createImage("MainGame/Ui/Result/ResultBlock1.png");
		starLitImage = GlTools.createImage("ChooseLevel/Accept/Star0.png");
		starDimImage = GlTools.createImage("ChooseLevel/Accept/Star1.png");
		difficultyImage = GlTools.createImage("ChooseLevel/Accept/Difficulty.png");
		rewardImage = GlTools.createImage("ChooseLevel/Accept/Reward.png");
		acceptImage = GlTools.createImage("ChooseLevel/Accept/Accept.png");
		acceptButton = new Button(acceptImage, 400, 385, 65552);
		typeBanner0 = GlTools.createImage("ChooseLevel/Accept/HXJY.png");
		typeBanner1 = GlTools.createImage("ChooseLevel/Accept/QMQL.png");
		typeBanner2 = GlTools.createImage("ChooseLevel/Accept/DCSS.png");
		typeBanner3 = GlTools.createImage("ChooseLevel/Accept/JQRW.png");

		// 资源 ‘金币’ 图标
		goldSmallImage = GlTools.createImage("ChooseGun/GoldSmall.png");
		// 资源 ‘珠宝’ 图标
		jewelSmallImage = GlTools.createImage("ChooseGun/JewelSmall.png");
		// 资源数字图片
		goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
		rewardNumImage = GlTools.createImage("MainGame/Ui/Result/RewardNum.png");

		closeImage = GlTools.createImage("ChooseLevel/Accept/Close1.png");
		closeButton = new Button(closeImage, 623, 85, 65552);
		
		// mapImages is indexed by slot. An entry stays null where the slot holds -1, which is why
		// release() checks for null. The file number comes from levelInfo column 3, the same
		// column buildLevelDescription() uses to pick a level name.
		mapImages = new Image[GameData.slotLevels.length];
		for (i = 0; i < mapImages.length; i++)
		{
			if (GameData.slotLevels[i] != -1)
			{
				mapImages[i] = GlTools.createImage("ChooseLevel/Map/Map" + GameData.levelInfo[GameData.slotLevels[i]][3] + ".png");
			}
		}
		
		mapBlockImage = GlTools.createImage("ChooseLevel/Map/MapBlock.png");
		
		blackBackgroundImage = GlTools.createImage("ChooseLevel/Accept/BlackGround.png");
		
		// 播放背景音乐
		SoundManager.playMusic("Music/MainMenu.mp3");
		// 按钮响应音
		SoundManager.loadSound("Sound/Btn.mp3");
		// 购买成功音
		SoundManager.loadSound("Sound/Buy.mp3");
		
		optionBlockImage = GlTools.createImage("ChooseLevel/Option/OptionBlock.png");
		musicOnImage = GlTools.createImage("ChooseLevel/Option/Music0.png");
		musicOffImage = GlTools.createImage("ChooseLevel/Option/Music1.png");
		// The three option buttons get their real positions in draw(), which moves them to the
		// current slide position every frame.
		musicButton = new Button(musicOnImage, optionsSlideX, optionRowY[1], 65552);
		helpImage = GlTools.createImage("ChooseLevel/Option/Help.png");
		helpButton = new Button(helpImage, optionsSlideX, optionRowY[2], 65552);
		aboutImage = GlTools.createImage("ChooseLevel/Option/About.png");
		aboutButton = new Button(aboutImage, optionsSlideX, optionRowY[3], 65552);
		
		levelLineImage = GlTools.createImage("ChooseLevel/LevelLine.png");
		dividerImage = GlTools.createImage("ChooseLevel/Line.png");
		smallStrImage = GlTools.createImage("ChooseLevel/SmallStr.png");
	}

	/**
	 * Every second frame draw() lowers this by 3, and resets it to 110 once it drops below 70.
	 */
	private int pulseOffset = 100;

	private void drawNewBadge(GraphicsGL g, int x, int y)
	{
		// The badge is drawn at the shared pulsing badgeScale, so every badge on screen grows and
		// shrinks together.
		GlTools.drawRegion(g, newBadgeImage, x, y, false, 0, badgeScale);
	}

	@Override
	public final void draw(GraphicsGL g)
	{
		// Drawing order sets what covers what: background and tiles first, then the line sweep,
		// top and bottom bars, counters and buttons, then the popup, tutorial hints, modal panels,
		// and finally the options panel.
		g.drawImage(bgImage, mapX, mapY, 4097);
		
		int i;
		
		for (i = 0; i < GameData.slotLevels.length; i++)
		{
			if (GameData.slotLevels[i] != -1)
			{
				// Column 2 of levelInfo, the difficulty, picks the tile tint from 1 (green) to 4
				// (red). Any other value leaves the tint the tile already had.
				switch (GameData.levelInfo[GameData.slotLevels[i]][2])
				{
				case 1:
					levelTiles[i].color = 0xff13ff00;
					break;
				case 2:
					levelTiles[i].color = 0xfffcff00;
					break;
				case 3:
					levelTiles[i].color = 0xffff6c00;
					break;
				case 4:
					levelTiles[i].color = 0xffff0000;
					break;
				}
				levelTiles[i].rangeStart = 0;
				levelTiles[i].rangeEnd = 100;
				// A slot's screen position is its entry in levelPositions, found through
				// curLevelPosIndex, plus the current map offset. The tiles therefore scroll with
				// the background.
				int px = mapX + GameData.levelPositions[GameData.curLevelPosIndex[i]][0];
				int py = mapY + GameData.levelPositions[GameData.curLevelPosIndex[i]][1];
				levelTiles[i].setPosition(px, py);
				levelTiles[i].draw(g);
				// Tiles step their animation only on even frameCounter values, which halves the
				// animation rate.
				if (frameCounter % 2 == 0)
				{
					levelTiles[i].nextFrame();
				}
			}
		}
		
		if (frameCounter % 2 == 0)
		{
			pulseOffset -= 3;
			
			if (pulseOffset < 70)
			{
				pulseOffset = 110;
			}
		}
		
		// bannerAngle cycles from 0 to 357 in steps of 3.
		bannerAngle += 3;
		if (bannerAngle >= 360)
		{
			bannerAngle = 0;
		}
		
		// frameCounter is advanced in handleInput and wrapped here at 100, so the line sweep restarts
		// every 100 ticks. Nothing is drawn before the first wrap, and after that bannerShown
		// stays true.
		if (frameCounter >= 100)
		{
			frameCounter = 0;
			bannerShown = true;
			lineX = -1100;
			lineY = 850;
		}
		
		if (bannerShown)
		{
			// Each draw moves the sweep by (45, -17). Twenty draws after a reset, lineX is -1100 +
			// 900 = -200 and lineY is 850 - 340 = 510.
			lineX += lineStepX;
			lineY += lineStepY;
			g.drawImage(levelLineImage, 400, lineY, 65552);
			g.drawRegion(levelLineImage, 0, 0, levelLineImage.getWidth(), levelLineImage.getHeight(), 7, lineX, 0, 65552);
		}
		
		g.drawImage(groundUpImage, 0, 0, 4097);
		
		// 金币
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getGold(), 10, 225, 25, 65537);
		// 星星
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getStars(), 10, 332, 25, 65537);
		// 珠宝
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getJewels(), 10, 533, 25, 65537);
		g.drawImage(groundDownImage, 0, 480, 1048577);

		shopButton.draw(g);
		optionButton.draw(g);
		achieveButton.draw(g);
		gunButton.draw(g);
		characterButton.draw(g);
		taskButton.draw(g);
		casinoButton.draw(g);
		
		// The new badge over the gun button stays visible while newOpenGunIndex is non-zero.
		if (GameData.newOpenGunIndex != 0)
		{
			drawNewBadge(g, 661, 443);
		}
		
		boolean hasNewTask = false;

		// A task needs a badge once progress reaches its threshold and its reward hasn't been
		// taken. taskRewarded is indexed alongside thresholds, so it must be at least as long. The
		// loop stops at the first such task.
		for (i = 0; i < TaskPanel.thresholds.length; i++)
		{
			if (GameData.taskProgress >= TaskPanel.thresholds[i])
			{
				if (!GameData.taskRewarded[i])
				{
					hasNewTask = true;
					break;
				}
			}
		}

		if (hasNewTask)
		{
			drawNewBadge(g, 760, 88);
		}

		if (achievementReady)
		{
			drawNewBadge(g, 570, 443);
		}
		
		// 动画
		badgeScale -= 0.01;
		if (badgeScale < 0.8f)
		{
			badgeScale = 1.0f;
		}
		
		if (showDesc)
		{
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			// The popup backdrop is scaled by popupScales[descFrame]. descFrame rises by one per
			// draw until it reaches the table's last index, so the panel animates open before its
			// contents appear.
			g.drawRegion(resultBlockImage, 400, 240, false, 0, GameData.popupScales[descFrame]);
			
			if (descFrame >= GameData.popupScales.length - 1)
			{
				// 任务栏
				switch (levelType)
				{
				case 0:
					g.drawImage(typeBanner2, 400, 88, 65552);
					break;
				case 1:
					g.drawImage(typeBanner1, 400, 88, 65552);
					break;
				case 2:
					g.drawImage(typeBanner0, 400, 88, 65552);
					break;
				case 3:
					g.drawImage(typeBanner3, 400, 88, 65552);
					break;
				}
				
				// 地图
				g.drawImage(mapImages[selectedSlot], 400, 119, 4112);
				g.drawImage(mapBlockImage, 400, 116, 4112);
				
				// 关卡详细信息文本底
				g.drawImage(blackBackgroundImage, 400, 291, 65552);
				
				// 绘制关卡介绍
				String[] lines = GameData.splitText(g, levelDescText, (resultBlockImage.getWidth() / ScreenConfig.fontSize) - 5);
				g.setFontSize(ScreenConfig.fontSize);
				g.setColor(0xffb7f3f3);
				int x = 400 - (resultBlockImage.getWidth() / 2);
				int y = 240 - (resultBlockImage.getHeight() / 2);
				GlTools.drawText(g, lines, x + 14, y + 5, resultBlockImage.getWidth(), resultBlockImage.getHeight(), 4112, y + 5 + 190 - 4);
				
				g.setColor(0xffffffff);
				
				// 关卡难度
				g.drawImage(difficultyImage, 365, 300, 65792);
				int dif = GameData.levelInfo[levelIndex][2];
				// Only three star slots exist, so difficulty 4 shows the same as difficulty 3.
				if (dif == 4)
				{
					dif = 3;
				}
				int offX = 30;
				// Stars sit at x = 395, 435 and 475. For dif = 2, the first loop lights 395 and
				// 435, and the second loop runs only for i = 2 and dims 475. For dif = 0, all
				// three are dim.
				for (i = 0; i < dif; i++)
				{
					g.drawImage(starLitImage, offX + 365 + (i * 40), 300, 65552);
				}
				for (i = 2; i >= dif; i--)
				{
					g.drawImage(starDimImage, offX + 365 + (i * 40), 300, 65552);
				}
				
				// 关卡奖励
				g.drawImage(rewardImage, 365, 332, 65792);
				g.drawImage(goldSmallImage, 408, 332, 65792);
				// The jewel reward shown is the difficulty value from column 2.
				int goldBase = GameData.levelInfo[levelIndex][0];
				int jewel = GameData.levelInfo[levelIndex][2];
				// The gold shown is GameData.calcGoldReward, given column 0 of levelInfo and the
				// difficulty.
				NumberRenderer.drawNumber(g, rewardNumImage, false, GameData.calcGoldReward(goldBase, jewel), 10, 418, 332, 65537);
				
				g.drawImage(jewelSmallImage, 515, 332, 65792);
				NumberRenderer.drawNumber(g, rewardNumImage, false, jewel, 10, 525, 332, 65537);
				
				// 确认按钮
				acceptButton.draw(g);
				
				closeButton.setImage(closeImage);
				closeButton.draw(g);
			}
			else
			{
				// The popup's contents wait until the scale animation reaches its last frame.
				descFrame++;
			}
		}

		// Tutorial steps are tested in the same order as in handleInput(), and hintFrame is set before
		// each draw.
		HudOverlay tutorialHUD = HudOverlay.getInstance();

		// Only one tutorial hint is drawn per frame, for the first step that matches.
		if (tutorialHUD.isTapStep())
		{
			tutorialHUD.hintFrame = 0;
			tutorialHUD.draw(g);
		}
		else if (tutorialHUD.isGunStep())
		{
			tutorialHUD.hintFrame = 1;
			tutorialHUD.draw(g);
		}
		else if (tutorialHUD.isLevelStep())
		{
			tutorialHUD.hintFrame = 6;
			tutorialHUD.draw(g);
		}
		else if (tutorialHUD.isAcceptStep())
		{
			tutorialHUD.hintFrame = 7;
			tutorialHUD.draw(g);
		}

		// Each modal overlay dims the whole screen before drawing its panel. The casino is drawn
		// last, so it covers the others if more than one is open.
		if (taskOpen)
		{
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			
			taskPanel.draw(g);
		}

		if (chapterOpen)
		{
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			
			chapterPanel.draw(g);
		}

		if (GameData.casinoOpen)
		{
			g.setColor(0x91000000);
			g.fillRect(0, 0, 800, 480);
			g.setColor(0xffffffff);
			
			GameData.casino.draw(g);
		}

		// The options panel is drawn every frame. handleInput() slides it between x = -40 and 37 in
		// steps of 20.
		g.drawImage(optionBlockImage, optionsSlideX, 220, 65552);
		if (ScreenConfig.musicOn)
		{
			musicButton.setImage(musicOnImage);
		}
		else
		{
			musicButton.setImage(musicOffImage);
		}
		
		// The option buttons are drawn 8 px left of the panel's current x at rows 130, 190 and
		// 250, so they slide in and out with it.
		musicButton.setPosition(optionsSlideX - 8, optionRowY[0]);
		musicButton.draw(g);
		helpButton.setPosition(optionsSlideX - 8, optionRowY[1]);
		helpButton.draw(g);
		aboutButton.setPosition(optionsSlideX - 8, optionRowY[2]);
		aboutButton.draw(g);
	}

	@Override
	public final void enter()
	{
		super.enter();
		
		HudOverlay.getInstance();
		
		// A non-negative chapter index opens the chapter panel. It also resets task progress and
		// every task reward flag, and saves the result at once.
		int chapterIndex = ChapterPanel.pendingChapter();
		if (chapterIndex >= 0)
		{
			chapterPanel = new ChapterPanel(this, chapterIndex);
			chapterPanel.enter();
			chapterOpen = true;
			GameData.taskProgress = 0;
			
			for (int i = 0; i < GameData.taskRewarded.length; i++)
			{
				GameData.taskRewarded[i] = false;
			}
			GameData.save();
		}
		
		System.out.println("1");
		// enter() builds a fresh TaskPanel each time it runs. closeTaskPanel() disposes the
		// previous one before any scene change.
		taskPanel = new TaskPanel(this);
		taskPanel.enter();
		
		GameData.casinoOpen = false;
		GameData.currentScene = 1;
		
		System.out.println("2");
		// Copies the current slot levels. The loop runs over lastLevelIndex, so slotLevels must
		// be at least that long.
		for (int i = 0; i < GameData.lastLevelIndex.length; i++)
		{
			GameData.lastLevelIndex[i] = GameData.slotLevels[i];
		}
		
		optionsOpen = false;
		// The gold threshold dialog takes priority. The pending-item dialog appears only when the
		// gold dialog didn't, and needs both a pending item and its ready flag.
		GameData.curGold = GameData.getGold();
		if (GameData.curGold > GameData.goldThreshold && GameData.goldThreshold > 0)
		{
			MainActivity.getCurrentView().showDialog(new DialogScreen(16));
		}
		else if (GameData.pendingItem != -1 && GameData.pendingItemReady)
		{
			MainActivity.getCurrentView().showDialog(new DialogScreen(18));
		}
		
		AchievementScreen.refresh();
		// achievementReady becomes true if any achievement state equals 1. This method only ever
		// sets it to true.
		for (int i = 0; i < AchievementScreen.states.length; i++)
		{
			if (AchievementScreen.states[i] == 1)
			{
				achievementReady = true;
			}
		}
	}

	@Override
	public final void release()
	{
		System.out.println("清除选关");
		
		// release() destroys every image and releases every button that load() created and sets
		// each field to null. load() must therefore run again before draw() or handleInput() is
		// used.
		SoundManager.unloadMusic("Music/MainMenu.mp3");
		SoundManager.unloadSound("Sound/Btn.mp3");
		SoundManager.unloadSound("Sound/Buy.mp3");

		bgImage.destroy();
		bgImage = null;
		optionImage.destroy();
		optionImage = null;
		optionButton.release();
		optionButton = null;
		shopImage.destroy();
		shopImage = null;
		shopButton.release();
		shopButton = null;
		achieveImage.destroy();
		achieveImage = null;
		achieveButton.release();
		achieveButton = null;
		gunImage.destroy();
		gunImage = null;
		gunButton.release();
		gunButton = null;
		characterImage.destroy();
		characterImage = null;
		characterButton.release();
		characterButton = null;

		taskImage.destroy();
		taskImage = null;
		taskImageHover.destroy();
		taskImageHover = null;
		taskButton.release();
		taskButton = null;

		casinoImage.destroy();
		casinoImage = null;
		casinoButton.release();
		casinoButton = null;

		levelTileImage.destroy();
		levelTileImage = null;
		
		for (int i = 0; i < levelTiles.length; i++)
		{
			levelTiles[i].release();
			levelTiles[i] = null;
		}
		levelTiles = null;
		
		groundUpImage.destroy();
		groundUpImage = null;
		groundDownImage.destroy();
		groundDownImage = null;

		newBadgeImage.destroy();
		newBadgeImage = null;
		resultBlockImage.destroy();
		resultBlockImage = null;
		starLitImage.destroy();
		starLitImage = null;
		starDimImage.destroy();
		starDimImage = null;
		difficultyImage.destroy();
		difficultyImage = null;
		rewardImage.destroy();
		rewardImage = null;
		acceptImage.destroy();
		acceptImage = null;
		acceptButton.release();
		acceptButton = null;

		typeBanner0.destroy();
		typeBanner0 = null;
		typeBanner1.destroy();
		typeBanner1 = null;
		typeBanner2.destroy();
		typeBanner2 = null;
		typeBanner3.destroy();
		typeBanner3 = null;

		goldSmallImage.destroy();
		goldSmallImage = null;
		jewelSmallImage.destroy();
		jewelSmallImage = null;
		goldNumImage.destroy();
		goldNumImage = null;
		rewardNumImage.destroy();
		rewardNumImage = null;

		closeImage.destroy();
		closeImage = null;
		closeButton.release();
		closeButton = null;

		mapBlockImage.destroy();
		mapBlockImage = null;
		
		// Entries for empty slots were never created, so only non-null entries are destroyed.
		for (int i = 0; i < mapImages.length; i++)
		{
			if (mapImages[i] != null)
			{
				mapImages[i].destroy();
				mapImages[i] = null;
			}
		}
		mapImages = null;

		blackBackgroundImage.destroy();
		blackBackgroundImage = null;

		optionBlockImage.destroy();
		optionBlockImage = null;
		musicOnImage.destroy();
		musicOnImage = null;
		musicOffImage.destroy();
		musicOffImage = null;
		musicButton.release();
		musicButton = null;
		helpImage.destroy();
		helpImage = null;
		helpButton.release();
		helpButton = null;
		aboutImage.destroy();
		aboutImage = null;
		aboutButton.release();
		aboutButton = null;

		levelLineImage.destroy();
		levelLineImage = null;
		dividerImage.destroy();
		dividerImage = null;
		smallStrImage.destroy();
		smallStrImage = null;
	}

	@Override
	public final void exit()
	{
	}

	private int lastDragX = -1, lastDragY = -1;
	/**
	 * Side length in pixels of the square tap area around each level tile.
	 */
	private int hitBoxSize = 60;

	@Override
	public final void handleInput()
	{
		// frameCounter is normally wrapped at 100 by draw(). This bound only matters if draw()
		// stops running while input keeps being handled.
		frameCounter++;
		if (frameCounter > 99999999)
		{
			frameCounter = 0;
		}

		if (chapterOpen)
		{
			chapterPanel.update();
		}
		else if (taskOpen)
		{
			taskPanel.update();
		}
		else
		{
			HudOverlay tutorialHUD = HudOverlay.getInstance();
			// During the tutorial each step accepts only its own target. Any tap passes the first
			// step; later steps need the gun button, then slot 0's tile, then Accept. Every other
			// control is ignored until the tutorial moves past these steps.
			if (tutorialHUD.isTapStep())
			{
				if (TouchInput.tapX != -1 || TouchInput.tapY != -1)
				{
					TouchInput.clear();
					SoundManager.playSound("Sound/Btn.mp3");
					tutorialHUD.setMode(0);
					tutorialHUD.step++;
				}
			}
			else if (tutorialHUD.isGunStep())
			{
				gunButton.update();
				if (gunButton.clicked)
				{
					TouchInput.clear();
					tutorialHUD.step++;
					lastDragX = lastDragY = -1;

					// Chapter and level come from columns 0 and 1 of levelInfo for the current
					// levelIndex, which is 0 unless a tile has already been chosen.
					GameData.level = GameData.levelInfo[levelIndex][1];
					GameData.chapter = GameData.levelInfo[levelIndex][0];
					
					// The task panel is disposed before the scene change so it doesn't outlive
					// this screen.
					closeTaskPanel();
					
					switching = true;
					MainActivity.getCurrentView().changeScene(new GunShopScreen(), false);
				}
			}
			else if (tutorialHUD.isLevelStep())
			{
				if (!showDesc)
				{
					if (TouchInput.tapX != -1 || TouchInput.tapY != -1)
					{
						// In this step only slot 0's tile responds.
						int x = mapX + GameData.levelPositions[GameData.curLevelPosIndex[0]][0];
						int y = mapY + GameData.levelPositions[GameData.curLevelPosIndex[0]][1];

						if (GameData.slotLevels[0] != -1)
						{
							// The hit box is a square hitBoxSize wide, centred on the tile. With 60, it
							// spans x - 30 to x + 30.
							if (TouchInput.contains(TouchInput.tapX, TouchInput.tapY, x - (hitBoxSize / 2), y - (hitBoxSize / 2), hitBoxSize, hitBoxSize))
							{
								tutorialHUD.step++;

								levelIndex = GameData.slotLevels[0];
								GameData.currentLevelId = levelIndex;
								
								selectedSlot = 0;
								GameData.currentSlot = selectedSlot;
								
								buildLevelDescription();
								TouchInput.clear();
								SoundManager.playSound("Sound/Btn.mp3");
							}
						}
					}
				}
			}
			else if (tutorialHUD.isAcceptStep())
			{
				if (showDesc)
				{
					acceptButton.update();
					if (acceptButton.clicked)
					{
						tutorialHUD.step++;
						TouchInput.clear();

						closeTaskPanel();
						
						GameData.level = GameData.levelInfo[levelIndex][1];
						GameData.chapter = GameData.levelInfo[levelIndex][0];
						
						System.out.println("进入游戏 Data.curBigLevel = " + GameData.chapter + " Data.curSmallLevel = " + GameData.level);

						switching = true;
						MainActivity.getCurrentView().changeScene(new MainGameScene(), false);
					}
				}
			}
			else if (GameData.casinoOpen)
			{
				GameData.casino.update();
			}
			else
			{
				// A value of -1 in lastDragX/lastDragY means there is no previous drag point. The
				// first drag event only records its position, so the map doesn't jump by the
				// finger's full screen coordinate. A frame with no drag clears the record.
				if (TouchInput.dragX == -1 && TouchInput.dragY == -1)
				{
					lastDragX = lastDragY = -1;
				}
				else
				{
					if (lastDragX != -1 && lastDragY != -1)
					{
						// The map moves by the finger's change since the last frame. Dragging from
						// x = 300 to 320 adds 20 to mapX, which the clamps below then hold at most
						// 0.
						mapX += TouchInput.dragX - lastDragX;
						mapY += TouchInput.dragY - lastDragY;
						
						// The minimum is checked before the maximum, so if the two bounds ever
						// crossed, the maximum would win.
						if (mapX < mapMinX)
						{
							mapX = mapMinX;
						}
						if (mapY < mapMinY)
						{
							mapY = mapMinY;
						}
						if (mapX > mapMaxX)
						{
							mapX = mapMaxX;
						}
						if (mapY > mapMaxY)
						{
							mapY = mapMaxY;
						}
					}
					
					lastDragX = TouchInput.dragX;
					lastDragY = TouchInput.dragY;
				}

				if (!showDesc)
				{
					if (TouchInput.tapX != -1 || TouchInput.tapY != -1)
					{
						// Slots are tested in index order and the loop stops at the first hit, so
						// where hit areas overlap the lower slot wins.
						for (int i = 0; i < GameData.slotLevels.length; i++)
						{
							if (GameData.slotLevels[i] != -1)
							{
								int x = mapX + GameData.levelPositions[GameData.curLevelPosIndex[i]][0];
								int y = mapY + GameData.levelPositions[GameData.curLevelPosIndex[i]][1];
								
								if (GameData.slotLevels[i] != -1)
								{
									if (TouchInput.contains(TouchInput.tapX, TouchInput.tapY, x - (hitBoxSize / 2), y - (hitBoxSize / 2), hitBoxSize, hitBoxSize))
									{
										SoundManager.playSound("Sound/Btn.mp3");
										levelIndex = GameData.slotLevels[i];
										
										GameData.currentLevelId = levelIndex;
										selectedSlot = i;
										GameData.currentSlot = selectedSlot;

										System.out.println("curLevel = " + levelIndex + " dif = " + GameData.levelInfo[levelIndex][2]);
										
										buildLevelDescription();
										TouchInput.clear();

										break;
									}
								}
							}
						}
					}
				}

				achieveButton.update();
				if (achieveButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;
					
					closeTaskPanel();

					switching = true;
					MainActivity.getCurrentView().changeScene(new AchievementScreen(), false);
					GameData.needRefresh = false;
				}

				gunButton.update();
				if (gunButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;

					closeTaskPanel();
					
					switching = true;
					MainActivity.getCurrentView().changeScene(new GunShopScreen(), false);
					GameData.needRefresh = false;
				}

				optionButton.update();
				if (optionButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;
					// The option button only toggles optionsOpen; the panel itself slides toward
					// its new state a step per frame further down.
					optionsOpen = !optionsOpen;
				}

				shopButton.update();
				if (shopButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;
					
					// 手游统计
                    a_2.a(MainActivity.getInstance(), "Shop", "ChooseLevel");
					
					// The shop opens over this screen without a scene change, so none of this
					// screen's panels are disposed.
					MainActivity.getCurrentView().openShop();
					TouchInput.clear();
				}

				characterButton.update();
				if (characterButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;

					closeTaskPanel();
					
					switching = true;
					MainActivity.getCurrentView().changeScene(new CharacterScreen(), false);
					GameData.needRefresh = false;
				}

				taskButton.update();
				if (taskButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;

					// Only the flag is set here. draw() and handleInput() show and update the
					// panel from the next frame on.
					TaskPanel tp = (TaskPanel) taskPanel;
					taskOpen = true;
					tp.open();
				}

				casinoButton.update();
				if (casinoButton.clicked)
				{
					TouchInput.clear();
					lastDragX = lastDragY = -1;
					
					// 手游统计
                    a_2.a(MainActivity.getInstance(), "Casino", "ChooseLevel");

					GameData.casinoOpen = true;
					CasinoScreen cs = (CasinoScreen) GameData.casino;
					cs.open();
					
					TouchInput.clear();
				}
				else
				{
					// The popup buttons and the options panel are handled only in frames where the
					// casino button wasn't clicked.
					if (showDesc)
					{
						closeButton.update();
						if (closeButton.clicked)
						{
							TouchInput.clear();
							descFrame = 0;
							showDesc = false;
						}
						
						acceptButton.update();
						if (acceptButton.clicked)
						{
							TouchInput.clear();
							
							closeTaskPanel();
							
							GameData.level = GameData.levelInfo[levelIndex][1];
							GameData.chapter = GameData.levelInfo[levelIndex][0];
							
							System.out.println("进入游戏 Data.curBigLevel = " + GameData.chapter + " Data.curSmallLevel = " + GameData.level);
							
							switching = true;
							MainActivity.getCurrentView().changeScene(new MainGameScene(), false);
						}
					}

					{
						if (optionsOpen)
						{
							// The panel moves 20 px per frame between x = -40 (hidden) and 37
							// (open). From -40, opening takes four frames: -20, 0, 20, then 37
							// after the clamp.
							optionsSlideX += 20;
							if (optionsSlideX > 37)
							{
								optionsSlideX = 37;
							}
						}
						else
						{
							optionsSlideX -= 20;
							if (optionsSlideX < -40)
							{
								optionsSlideX = -40;
							}
						}
						
						musicButton.update();
						if (musicButton.clicked)
						{
							SoundManager.setMusicEnabled(!ScreenConfig.musicOn);
							// This check runs after setMusicEnabled, so it sees the value that
							// call leaves in musicOn.
							if (!ScreenConfig.musicOn)
							{
								SoundManager.pauseMusic("Music/MainMenu.mp3");
							}
							else
							{
								SoundManager.playMusic("Music/MainMenu.mp3");
							}
							TouchInput.clear();
						}
						else
						{
							helpButton.update();
							if (helpButton.clicked)
							{
								switching = true;
								GameData.infoType = 0;
								MainActivity.getCurrentView().showScene(new InfoScreen());
								TouchInput.clear();
							}
							else
							{
								aboutButton.update();
								if (aboutButton.clicked)
								{
									switching = true;
									GameData.infoType = 1;
									MainActivity.getCurrentView().showScene(new InfoScreen());
									TouchInput.clear();
								}
								else
								{
									// A tap that no option button took closes an open options
									// panel and is used up.
									if (TouchInput.tapX != -1 || TouchInput.tapY != -1)
									{
										if (optionsOpen)
										{
											optionsOpen = false;
											TouchInput.clear();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void pause()
	{
		SoundManager.pauseMusic("Music/MainMenu.mp3");
	}

	@Override
	public final void resume()
	{
		SoundManager.playMusic("Music/MainMenu.mp3");
	}

	public final void closeChapterPanel()
	{
		// The flag is cleared first so that draw() and handleInput() stop using the panel. The
		// panel is then disposed and dropped.
		chapterOpen = false;
		chapterPanel.dispose();
		chapterPanel = null;
	}

	private boolean optionsOpen;
	private Button optionButton;
	private Image optionImage;
	private Button shopButton;
	private Image shopImage;
	private Button achieveButton;
	private Image achieveImage;

	private Button characterButton;
	private Image characterImage;
	private Button gunButton;
	private Image gunImage;

	private Image taskImage;
	private Image taskImageHover;
	public Button taskButton;
	
	private Button casinoButton;
	private Image casinoImage;

	private Image bgImage;

	private Image levelTileImage;
	public Image goldNumImage;

	/**
	 * Row y positions for the option buttons. draw() uses the first three.
	 */
	private int[] optionRowY = { 130, 190, 250, 310 };

	private float badgeScale = 1.0f;

	private Image groundUpImage, groundDownImage;
	private Image newBadgeImage;
	private Image resultBlockImage;
	private Image starLitImage;
	private Image starDimImage;
	private Image difficultyImage;
	private Image rewardImage;
	private Image acceptImage;
	private Button acceptButton;
	private Image typeBanner0, typeBanner1, typeBanner2, typeBanner3;
	private Image goldSmallImage;
	private Image jewelSmallImage;
	public Image rewardNumImage;
	private Image closeImage;
	private Button closeButton;
	private Image mapBlockImage;
	private Image blackBackgroundImage;
	private Image optionBlockImage, musicOnImage, musicOffImage;
	private Button musicButton, helpButton, aboutButton;
	private Image helpImage, aboutImage;
	private Image levelLineImage;
	private Image dividerImage;
	private Image smallStrImage;
	private LevelTile[] levelTiles;
	private Image[] mapImages;
	private int levelIndex = 0;

	/**
	 * Set by the constructor to the screen built last.
	 */
	public static ChooseLevelScreen instance = null;
	public boolean taskOpen = false;
	public boolean achievementReady = false;
	public boolean unlockNotice = false;
	public boolean rewardNotice = false;

	private void closeTaskPanel()
	{
		// After this call taskPanel is null, so it must come right before leaving the screen.
		// enter() builds a new panel when the screen is entered again.
		taskOpen = false;
		taskPanel.dispose();
		taskPanel = null;
	}

	private Scene taskPanel;
	private Scene chapterPanel;
	private boolean chapterOpen;

	private int frameCounter = 0;

	private int optionsSlideX = -40;
	private int mapX, mapY;
	private int mapMinX, mapMinY, mapMaxX, mapMaxY;
	
	/**
	 * Stays -1 until a tile is tapped.
	 */
	private int selectedSlot = -1;	// 选中的关卡位置
	
	private int descIndex;
	
	/**
	 * Row index is levelType, the slot state. In row 3 the entry index equals the level's map
	 * type, so its twelve entries line up with levelNames.
	 */
	private String[][] levelDescTexts = {
			{
				"根据先遣队汇报，X发现研究急需的一些资源，去取回来，你将获得不菲的报酬。",
				"马上就要有大行动了！去X侦察一下敌人的情况，随时汇报！",
				"怪物们开始在X集结，去调查下究竟发生了什么事！"
			},
			{
				"警告！X遭到大量怪物的袭击！请求支援！请求支援！",
				"明日，15时，X，伏击行动！杀光它们，然后活着回来！",
				"这是我们最后一道防线，绝对不能后退！"
			},
			{
				"大部队的安全撤离需要掩护，拿起你的枪！",
				"侦查兵团已经被困在X超过20小时了，总部将派出一小队精英去营救他们！",
				"X还有一些幸存者等待救援，这次的营救任务由你负责！"
			},
			{
				"特殊实验体暴走！！在造成巨大损失之前，消灭它们！",
				"街道某处还有幸存者，你的任务是为搜救队争取更多的时间！",
				"军事基地中有一架飞机可以载我们到安全的地方，掩护我们！",
				"生死时速！尽快消灭跑道上的怪物然后赶回来！",
				"护送最后一批平民上飞机！你负责清理机舱中的怪物，抓紧时间！",
				"救援机在不明地域紧急迫降，机上应该还有很多幸存者，把他们救回来。",
				"什么？怪物在沙漠中也可以生存？我们需要一些沙漠怪物的样本。",
				"这个地方曾经是人类繁华的都市，却被可恶的怪物们毁掉了。",
				"森林居然也有了怪物的踪影，加入调查兵团去看看！",
				"传说断肠崖上有种植物---断肠草，没有怪物敢靠近它，去收集点回来。",
				"紫水晶矿脉！一定要不惜一切代价抢到，绝不能落到怪物手中！",
				"守护好我们的堡垒，未来！给你了！"
			}
	};
	
	private String[] levelNames = {
			"实验室",
			"荒芜街道",
			"军事基地",

			"生命跑道",
			"夺命机舱",
			"迫降地域",

			"死亡沙漠",
			"毁坏家园",
			"迷幻森林",
			"断肠崖",
			"冰晶雪域",
			"地狱堡垒"
	};
	
	private int levelType;
	private String levelDescText;
	private boolean showDesc;
	private int descFrame = 0;
	private int bannerAngle;
	private boolean bannerShown;
	
	// 用关卡名替换描述中的 X
	private void buildLevelDescription()
	{
		// The level type comes from the slot's state, while the map type comes from column 3 of
		// the level's levelInfo row.
		levelType = GameData.slotStates[selectedSlot];
		
		int type = GameData.levelInfo[levelIndex][3];
		String levelName = levelNames[type];
		
		descIndex = 0;
		// Types 0 to 2 pick a random line from their row. Type 3 uses the map type, so each map
		// gets its own fixed line. Any other type leaves descIndex at 0.
		switch (levelType)
		{
		case 0:
			descIndex = TouchInput.random(0, levelDescTexts[0].length - 1);
			break;
		case 1:
			descIndex = TouchInput.random(0, levelDescTexts[1].length - 1);
			break;
		case 2:
			descIndex = TouchInput.random(0, levelDescTexts[2].length - 1);
			break;
		case 3:
			descIndex = type;
			break;
		}
		String str = levelDescTexts[levelType][descIndex];
		String dst = "";
		int preIndex = 0;
		
		// Each 'X' is replaced by the level name. With the text "go to X now" and the name "Lab",
		// the loop appends "go to Lab" and preIndex ends past the X. The final substring then adds
		// " now".
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			switch (ch)
			{
			case 'X':
				dst = dst + str.substring(preIndex, i) + levelName;
				preIndex = i + 1;
				break;
			}
		}
		
		dst += str.substring(preIndex);
		
		levelDescText = dst;
		
		// Opening the popup also restarts its scale animation from frame 0.
		showDesc = true;
		descFrame = 0;
	}
	
	/**
	 * Per-draw movement of the line sweep. lineX grows by 45 and lineY shrinks by 17, so the line
	 * crosses diagonally.
	 */
	private int lineStepX = 45, lineStepY = -17;
	private int lineX = -1100, lineY = 530;
}
