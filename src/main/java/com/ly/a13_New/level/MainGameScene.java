/*
 * Runs one level as a scene. load creates the bullet, enemy, effect and popup images and loads the
 * sounds, release destroys the same set, and enter resets the GameController and starts in ACTIVE.
 * Each frame, draw has the controller paint the playfield and then layers on the popup for the
 * current state, handleInput polls that popup's buttons, and update advances the player only while
 * ACTIVE. setState is where this class changes state: it pauses or unpauses the controller and
 * writes GameData.currentScene. settleWin reshuffles the level slots, grades the win by remaining
 * health, pays gold and gems and saves; because setState(WIN) copies rewardTotal into goldReward,
 * settleWin must run before setState(WIN) for the panel to show this win's gold.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.HudOverlay;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.game.PlayerState;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;

import java.util.Vector;

/**
 * The in-level scene. One of four states (ACTIVE, PAUSE, WIN, LOSE) drives draw, handleInput and update.
 * GameController draws the game every frame, and the current state's popup is drawn on top.
 * Resources are loaded in load and released in release.
 */
public final class MainGameScene extends Scene
{
    public static MainGameScene instance;
    /**
     * Static, so every MainGameScene object shares it. It holds one of ACTIVE, PAUSE, WIN or LOSE,
     * and within this class it is written only by setState.
     */
    public static int state;
    /**
     * ACTIVE and PAUSE are private while WIN and LOSE are public, so only the two result states
     * can be named as constants outside this class.
     */
    private static final int ACTIVE = 0;
    private static final int PAUSE = 1;
    public static final int WIN = 2;
    public static final int LOSE = 3;
    /**
     * Copies of GameData.chapter and GameData.level, taken in enter.
     */
    public int chapterIndex;
    public int levelIndex;
    /**
     * Counts handleInput calls that get past the tutorial gate. It is reset to 0 in enter and on
     * replay, and it wraps back to 0 once it passes 999999999, which keeps it well inside int
     * range.
     */
    public static int frameCounter = 0;
    /**
     * Length of bulletImages. Gun ids from equippedGuns index this array, and its last two slots,
     * 18 and 19 for a count of 20, are always loaded.
     */
    public int bulletTypeCount = 20;
    /**
     * bulletImage and oldBulletImage are created only when GameData.newBulletSkin is set and stay
     * null otherwise, which is why release null-checks them.
     */
    public static Image bulletImage;
    public static Image oldBulletImage;
    /**
     * Indexed by gun id, not by equip slot, so slots whose gun is not equipped stay null.
     */
    public static Image[] bulletImages;
    /**
     * Frame counts for the hit and boom animations. load fills every entry of both arrays.
     */
    public int hitFrameCount = 2;
    public static Image[] bulletHitImages;
    public int boomFrameCount = 6;
    public static Image[] bulletBoomImages;
    /**
     * Four laser background images, loaded one by one in load and destroyed one by one in release.
     */
    public static Image laserBack0;
    public static Image laserBack1;
    public static Image laserBack2;
    public static Image laserBack3;
    /**
     * Sizes for enemyImages. enemyKindCount must cover every kind index that can appear in the
     * wave data, or those kinds are never loaded.
     */
    public int enemyKindCount = 16;
    public int enemyDirCount = 4;
    /**
     * Indexed [kind][column]. A row is filled only when its kind is in enemyKinds.
     */
    public static Image[][] enemyImages;
    /**
     * Sized from GameData.dieEffects, so there is one Die image for each entry of that table.
     */
    public static Image[] dieImages;
    public static Image disappearImage;
    public static Image appearImage;
    /**
     * Nine split frames, created in load. release null-checks both the array and each entry.
     */
    public static Image[] splitImages;
    public static Image bulletShootImage;
    public static Image enemyBulletBoomImage;
    /**
     * Cached in enter from GameController.getInstance(). draw, the replay button and exit use it,
     * so it must be set before the first frame.
     */
    private GameController controller;
    /**
     * Integer values, each at most once, collected from the current wave data by load.
     */
    Vector<Integer> enemyKinds = new Vector<Integer>();

    /**
     * Linear search over enemyKinds; returns false when the list is empty.
     */
    private boolean hasEnemyKind(int kind)
    {
        for (int i = 0; i < enemyKinds.size(); i++)
        {
            if (enemyKinds.elementAt(i) == kind)
            {
                return true;
            }
        }

        return false;
    }

    private Image pauseBlockImage;
    private Image continueImage;
    private Image playAgainImage;
    private Image musicCloseImage;
    private Image musicOpenImage;
    private Image mainMenuImage;
    private Button continueButton;
    private Button playAgainButton;
    private Button musicButton;
    private Button mainMenuButton;
    private Image resultBlockImage;
    private Image loseImage;
    private Image loseTextImage;
    private Image cancelImage;
    private Image confirmImage;
    private Image honorUpImage;
    private Image honorSmallNumImage;
    private Image percentImage;
    /**
     * Index into GameData.popupScales for the popup currently growing. PAUSE, WIN and LOSE reset
     * it to 0, and draw advances it by one per frame until it reaches the last entry.
     */
    private int animIndex;
    /**
     * These WIN values are set in setState(WIN).
     */
    private float elapsedTime;
    /**
     * Animation index for the grade badge, stepped separately from animIndex. It starts once
     * currentCountImage is set and the main popup has finished growing.
     */
    private int resultAnimIndex;
    private float startProgress;
    /**
     * Remaining health in percent, computed with integer math when WIN is entered.
     */
    private float hpPercent;
    private float progressStep;
    /**
     * Per-step share of the health and gold values, each divided into 9 steps in setState(WIN).
     */
    private float displayProgress;
    /**
     * Copy of rewardTotal taken in setState(WIN). The WIN panel draws this value as the level's
     * gold.
     */
    private float goldReward;
    private float rewardStep;
    /**
     * Honor points shown on the WIN bar. enter sets it to GameData.honorPoints, and handleInput
     * moves it toward targetProgress.
     */
    private float currentProgress;
    /**
     * Honor points when WIN was entered. The bar animation stops here.
     */
    private float targetProgress;
    /**
     * Amount added to currentProgress on each WIN input tick. It is zero or negative when the
     * points did not rise, and the bar then snaps straight to the target.
     */
    private float progressIncrement;
    /**
     * Gold paid by settleWin, which already includes the grade multiplier and any prop bonus.
     */
    private int rewardTotal;
    private Image reLifeImage;
    private Button cancelButton;
    private Button confirmButton;
    private Image resultBlockBgImage;
    private Image winImage;
    private Image hpBlockImage;
    private Image rewardBlockImage;
    private Image rewardNumImage;
    private Image count3Image;
    private Image count2Image;
    private Image count1Image;
    private Image currentCountImage;
    private Image printImage;
    private Image resultContinueImage;
    /**
     * Star grade 1 to 3 set by settleWin. draw uses 3 - grade as the medal column and as the index
     * into medalBonus.
     */
    private byte grade;
    private Image chooseLevelImage;
    private Button chooseLevelButton;
    private Image blackGroundImage;
    private Image levelRewardTextImage;
    private Image extraRewardTextImage;
    private Image propImage;
    private Image medalImage;
    private Image honorNameImage;
    private Image honorLvImage;
    private Image honorNumImage;
    private Image honorDownImage;

    @Override
    public final void load()
    {
        // index and subIndex are reused by every loading loop below.
        int index;
        int subIndex;
        // These arrays are recreated on every load. Before they are replaced, the previous arrays
        // must have been destroyed by release.
        bulletImages = new Image[bulletTypeCount];
        bulletHitImages = new Image[hitFrameCount];
        bulletBoomImages = new Image[boomFrameCount];

        // Slot 0 of equippedGuns chooses its image by skin: NewBullet when newBulletSkin is set,
        // otherwise OldBullet, BulletN or NewBullet for bulletSkin 0, 1 or anything else. Later
        // slots load BulletN.png for their gun id and skip -1 entries.
        for (index = 0; index < GameData.equippedGuns.length; ++index)
            if (index == 0)
                if (GameData.newBulletSkin)
                {
                    // With the new skin, slot 0's gun id gets NewBullet, and both the gun's own
                    // BulletN image and the old image are kept in the separate static fields.
                    bulletImages[GameData.equippedGuns[index]] = GlTools.createImage(
                            "MainGame/Bullet/NewBullet.png");
                    bulletImage = GlTools.createImage(
                            "MainGame/Bullet/Bullet" + String.valueOf(
                                    GameData.equippedGuns[index]) + ".png");
                    oldBulletImage = GlTools.createImage(
                            "MainGame/Bullet/OldBullet.png");
                }
                else if (GameData.bulletSkin == 0)
                    bulletImages[GameData.equippedGuns[index]] = GlTools.createImage(
                            "MainGame/Bullet/OldBullet.png");
                else if (GameData.bulletSkin == 1)
                    bulletImages[GameData.equippedGuns[index]] = GlTools.createImage(
                            "MainGame/Bullet/Bullet" + String.valueOf(
                                    GameData.equippedGuns[index]) + ".png");
                else
                    bulletImages[GameData.equippedGuns[index]] = GlTools.createImage(
                            "MainGame/Bullet/NewBullet.png");
            else if (GameData.equippedGuns[index] != -1)
                bulletImages[GameData.equippedGuns[index]] = GlTools.createImage(
                        "MainGame/Bullet/Bullet" + String.valueOf(
                                GameData.equippedGuns[index]) + ".png");
        // The last two bullet ids are loaded whatever is equipped. With a count of 20 these are
        // Bullet18.png and Bullet19.png.
        bulletImages[bulletTypeCount - 2] = GlTools.createImage(
                "MainGame/Bullet/Bullet" + String.valueOf(
                        bulletTypeCount - 2) + ".png");
        bulletImages[bulletTypeCount - 1] = GlTools.createImage(
                "MainGame/Bullet/Bullet" + String.valueOf(
                        bulletTypeCount - 1) + ".png");
        // Hit and boom frames are numbered from 0, for example BulletHit0 and BulletHit1 for two
        // frames.
        for (index = 0; index < bulletHitImages.length; ++index)
            bulletHitImages[index] = GlTools.createImage(
                    "MainGame/Bullet/BulletHit" + String.valueOf(index) + ".png");
        for (index = 0; index < bulletBoomImages.length; ++index)
            bulletBoomImages[index] = GlTools.createImage(
                    "MainGame/Bullet/BulletBoom" + String.valueOf(index)
                            + ".png");
        // The file names are spelled LasterBack, and that spelling must match the asset names.
        laserBack0 = GlTools.createImage(
                "MainGame/Bullet/LasterBack0.png");
        laserBack1 = GlTools.createImage(
                "MainGame/Bullet/LasterBack1.png");
        laserBack2 = GlTools.createImage(
                "MainGame/Bullet/LasterBack2.png");
        laserBack3 = GlTools.createImage(
                "MainGame/Bullet/LasterBack3.png");
        // Six levels per chapter: chapter 2, level 3 gives wave index 15. A (type, count) pair
        // adds its type only when the count is above 0, and hasEnemyKind keeps each type once, so
        // pairs (4,3), (4,1), (7,0) add only kind 4.
        int waveIndex = GameData.chapter * 6 + GameData.level;
        // entries 8..21 of each wave hold (type, count) pairs
        for (index = 0; index < GameData.waveData[waveIndex].length; ++index)
            for (subIndex = 8; subIndex < 22; subIndex += 2)
                if (GameData.waveData[waveIndex][index][subIndex + 1] > 0 && !hasEnemyKind(
                        GameData.waveData[waveIndex][index][subIndex]))
                    enemyKinds.add(Integer.valueOf(GameData.waveData[waveIndex][index][subIndex]));
        // There are 16 kinds by 4 columns: left move, down move, left attack, down attack. Only
        // kinds listed in enemyKinds are loaded; other rows stay null, which release allows for.
        // File names use enemyImageIds[index], not the kind index.
        enemyImages = new Image[enemyKindCount][enemyDirCount];
        // hasEnemyKind is checked against the row index, so a kind value of 16 or more never loads
        // a row.
        for (index = 0; index < enemyImages.length; ++index)
        {
            // Kinds 2, 8 and 13 have one Move and one Atk file. Each is created twice, as separate
            // images, so all four columns are filled and release destroys each cell on its own.
            if (hasEnemyKind(index))
                if (index != 2 && index != 8 && index != 13)
                {
                    enemyImages[index][0] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "LeftMove.png");
                    enemyImages[index][1] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "DownMove.png");
                    enemyImages[index][2] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "LeftAtk.png");
                    enemyImages[index][3] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "DownAtk.png");
                }
                else
                {
                    enemyImages[index][0] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "Move.png");
                    enemyImages[index][1] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "Move.png");
                    enemyImages[index][2] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "Atk.png");
                    enemyImages[index][3] = GlTools.createImage(
                            "MainGame/Enemy/Enemy" + String.valueOf(
                                    GameData.enemyImageIds[index]) + "Atk.png");
                }
        }
        // One Die image per dieEffects entry, named Die0, Die1 and so on.
        dieImages = new Image[GameData.dieEffects.length];

        for (index = 0; index < dieImages.length; ++index)
            dieImages[index] = GlTools.createImage(
                    "MainGame/Enemy/Die" + String.valueOf(index) + ".png");
        appearImage = GlTools.createImage(
                "MainGame/Enemy/Appear.png");
        disappearImage = GlTools.createImage(
                "MainGame/Enemy/Disappear.png");
        // The nine split frames are named Split0 to Split8.
        splitImages = new Image[9];
        for (index = 0; index < splitImages.length; ++index)
            splitImages[index] = GlTools.createImage(
                    "MainGame/Enemy/Split" + String.valueOf(index) + ".png");
        bulletShootImage = GlTools.createImage(
                "MainGame/Enemy/BulletShoot.png");
        enemyBulletBoomImage = GlTools.createImage(
                "MainGame/Enemy/BulletBoom.png");
        // Pause popup images. musicCloseImage and musicOpenImage are swapped onto musicButton by
        // draw.
        pauseBlockImage = GlTools.createImage(
                "MainGame/Ui/Pause/PauseBlock.png");
        continueImage = GlTools.createImage(
                "MainGame/Ui/Pause/ContinueGame.png");
        playAgainImage = GlTools.createImage(
                "MainGame/Ui/Pause/PlayAgain.png");
        musicCloseImage = GlTools.createImage(
                "MainGame/Ui/Pause/MusicClose.png");
        musicOpenImage = GlTools.createImage(
                "MainGame/Ui/Pause/MusicOpen.png");
        mainMenuImage = GlTools.createImage(
                "MainGame/Ui/Pause/GoMainMenu.png");
        // Initial button positions. draw sets the position again every frame, because
        // continueButton is also moved and re-imaged for the WIN panel.
        continueButton = new Button(continueImage, 400,
                148, 65552);
        playAgainButton = new Button(playAgainImage, 400,
                208, 65552);
        // musicButton starts with the close image. draw replaces it each frame based on
        // ScreenConfig.musicOn.
        musicButton = new Button(musicCloseImage, 400,
                268, 65552);
        mainMenuButton = new Button(mainMenuImage, 400,
                328, 65552);
        // resultBlockImage and resultBlockBgImage are created from the same file as two separate
        // images. LOSE draws the first and WIN the second, and release destroys both.
        resultBlockImage = GlTools.createImage(
                "MainGame/Ui/Result/ResultBlock1.png");
        loseImage = GlTools.createImage(
                "MainGame/Ui/Result/Lose.png");
        loseTextImage = GlTools.createImage(
                "MainGame/Ui/Result/LoseString.png");
        cancelImage = GlTools.createImage(
                "MainGame/Ui/Result/Cancel.png");
        confirmImage = GlTools.createImage(
                "MainGame/Ui/Result/Confirm.png");
        reLifeImage = GlTools.createImage(
                "MainGame/Ui/Result/ReLife.png");
        // cancelButton and confirmButton are created at x 400 and x 590, and the LOSE draw moves
        // them to 530 and 270 before drawing.
        cancelButton = new Button(cancelImage, 400,
                364, 65552);
        confirmButton = new Button(confirmImage, 590,
                364, 65552);
        // Background of the WIN popup.
        resultBlockBgImage = GlTools.createImage(
                "MainGame/Ui/Result/ResultBlock1.png");
        winImage = GlTools.createImage(
                "MainGame/Ui/Result/Win.png");
        hpBlockImage = GlTools.createImage(
                "MainGame/Ui/Result/HpBlock.png");
        rewardBlockImage = GlTools.createImage(
                "MainGame/Ui/Result/RewardBlock.png");
        rewardNumImage = GlTools.createImage(
                "MainGame/Ui/Result/RewardNum.png");
        // Grade badges. settleWin points currentCountImage at one of these three.
        count3Image = GlTools.createImage(
                "MainGame/Ui/Result/Count_3.png");
        count2Image = GlTools.createImage(
                "MainGame/Ui/Result/Count_2.png");
        count1Image = GlTools.createImage(
                "MainGame/Ui/Result/Count_1.png");
        printImage = GlTools.createImage(
                "MainGame/Ui/Result/Print.png");
        resultContinueImage = GlTools.createImage(
                "MainGame/Ui/Result/ContinueGame.png");
        chooseLevelImage = GlTools.createImage(
                "MainGame/Ui/Result/ChooseLevel1.png");
        chooseLevelButton = new Button(chooseLevelImage,
                400, 364, 65552);
        blackGroundImage = GlTools.createImage(
                "MainGame/Ui/Result/BlackGround.png");
        levelRewardTextImage = GlTools.createImage(
                "MainGame/Ui/Result/LevelRewardStr.png");
        extraRewardTextImage = GlTools.createImage(
                "MainGame/Ui/Result/ExtraRewardStr.png");
        // A strip of 8 equal columns. The WIN panel cuts out column 2.
        propImage = GlTools.createImage(
                "Ready/Prop0.png");
        // medalImage is cut into 3 columns by grade. honorNameImage holds one row per honor level,
        // and honorSmallNumImage holds 11 glyphs.
        medalImage = GlTools.createImage(
                "ChooseGun/Honor/Medal.png");
        honorNameImage = GlTools.createImage(
                "ChooseGun/Honor/HonorName.png");
        honorLvImage = GlTools.createImage(
                "ChooseGun/Honor/HonorLv.png");
        honorNumImage = GlTools.createImage(
                "ChooseGun/Honor/HonorNum.png");
        honorDownImage = GlTools.createImage(
                "ChooseGun/Honor/HonorDown2.png");
        honorUpImage = GlTools.createImage(
                "ChooseGun/Honor/HonorUp2.png");
        honorSmallNumImage = GlTools.createImage(
                "ChooseGun/Honor/HonorSmallNum.png");
        percentImage = GlTools.createImage(
                "MainGame/Ui/Result/Percent.png");
        GameData.musicIndex = 0;
        SoundManager.playMusic("Music/MainGame0.mp3");
        SoundManager.playMusic("Music/MainGame0.mp3");
        // These 25 sound files match the ones release unloads, in a different order. When adding a
        // sound, add it in both places.
        SoundManager.loadSound("Sound/Gun0.ogg");
        SoundManager.loadSound("Sound/Gun1.mp3");
        SoundManager.loadSound("Sound/Gun2.mp3");
        SoundManager.loadSound("Sound/Gun3.mp3");
        SoundManager.loadSound("Sound/HitLaster.mp3");
        SoundManager.loadSound("Sound/HitRocket.mp3");
        SoundManager.loadSound("Sound/HitNormal.mp3");
        SoundManager.loadSound("Sound/ChooseGun.mp3");
        SoundManager.loadSound("Sound/Die_Normal.mp3");
        SoundManager.loadSound("Sound/Die_Boom.mp3");
        SoundManager.loadSound("Sound/Skill_Bombsavagely.mp3");
        SoundManager.loadSound("Sound/Skill_Lightning.mp3");
        SoundManager.loadSound("Sound/Skill_Radar.mp3");
        SoundManager.loadSound("Sound/Skill_Shield.mp3");
        SoundManager.loadSound("Sound/Win.mp3");
        SoundManager.loadSound("Sound/Lose.mp3");
        SoundManager.loadSound("Sound/Buy.mp3");
        SoundManager.loadSound("Sound/Btn.mp3");
        SoundManager.loadSound("Sound/Boss0Shoot.mp3");
        SoundManager.loadSound("Sound/Warning.mp3");
        SoundManager.loadSound("Sound/HitBase.mp3");
        SoundManager.loadSound("Sound/LightGun.mp3");
        SoundManager.loadSound("Sound/Ice.mp3");
        SoundManager.loadSound("Sound/SuperEffect.mp3");
        SoundManager.loadSound("Sound/AddHp.mp3");
        System.out.println("主游戏资源加载结束 isDrawLoading = false");
    }

    /**
     * Entering a state sets its popup animation index, the controller pause flag and
     * GameData.currentScene. WIN also snapshots the numbers the win panel animates.
     */
    public final void setState(int newState)
    {
        // The new state is stored before the switch, so every case reads the value being entered.
        MainGameScene.state = newState;
        // Pending touch input is cleared on every state change, before the new state's buttons are
        // polled.
        TouchInput.clear();
        switch (MainGameScene.state)
        {
            // ACTIVE keeps animIndex as it was. Only the popup states restart their grow
            // animation.
            case (MainGameScene.ACTIVE):
                GameController.getInstance().setPaused(false);
                GameData.currentScene = 4;
                break;

            // PAUSE keeps GameData.currentScene at 4, the same as ACTIVE, while WIN uses 5 and
            // LOSE uses 6.
            case (MainGameScene.PAUSE):
                animIndex = 0;
                GameController.getInstance().setPaused(true);
                GameData.currentScene = 4;
                break;

            // The WIN values are reset so that a second win within the same scene object starts
            // its animations from the beginning.
            case (MainGameScene.WIN):
                resultAnimIndex = 0;
                animIndex = 0;
                elapsedTime = 0.0f;
                startProgress = 0.0f;
                PlayerState player = GameController.getPlayer();
                // Integer math: 37 hp of 50 gives 3700 / 50 = 74 before it is stored as a float. A
                // max HP of 0 throws ArithmeticException here.
                hpPercent = player.getHp() * 100 /
                        player.getMaxHp();
                progressStep = hpPercent / 9.0f;
                displayProgress = 0.0f;
                // This reads whatever settleWin last stored in rewardTotal. If settleWin has not
                // run yet, the panel shows an older value.
                goldReward = rewardTotal;
                rewardStep = goldReward / 9.0f;
                // The bar's end point is the honor total at this moment, after anything added
                // during the level.
                targetProgress = GameData.honorPoints;
                // The honor bar runs from currentProgress (honorPoints at enter) to the current
                // honorPoints in 21 tick steps. For example, 420 to 840 gives 20 per tick.
                progressIncrement = (targetProgress -
                        currentProgress) / 21.0f;
                // Running skills are stopped and the controller is paused, so the playfield that
                // draw still shows stands still behind the panel.
                GameController.getSkillBar().stopAll();
                GameController.getInstance().setPaused(true);
                GameData.currentScene = 5;
                break;

            // LOSE saves first, then plays the lose sound and calls onLose on the game layer
            // before pausing. The save therefore holds the state as it was before onLose.
            case (MainGameScene.LOSE):
                animIndex = 0;
                // This is the only GameData.save call in setState. WIN relies on settleWin's own
                // save.
                GameData.save();
                SoundManager.playSound("Sound/Lose.mp3");
                GameController.getGameLayer().onLose();
                GameController.getSkillBar().stopAll();
                GameController.getInstance().setPaused(true);
                GameData.currentScene = 6;
                break;

            default:
                break;
        }
    }

    @Override
    public final void draw(GraphicsGL gl)
    {
        // The playfield is drawn first in every state, so each popup below is painted on top of
        // it.
        controller.draw(gl);
        switch (MainGameScene.state)
        {
            case (MainGameScene.PAUSE):
                // A full 800 by 480 fill goes under the popup, and the color is set back to
                // 0xffffffff before any image is drawn.
                gl.setColor(0x91000000);
                gl.fillRect(
                        0, 0, 800, 480);
                gl.setColor(0xffffffff);
                // Centred at (400, 240) and scaled by the current popupScales entry. WIN and LOSE
                // reuse the same grow pattern with their own block images.
                gl.drawRegion(pauseBlockImage, 400,
                        480 / 2, false, 0.0f, GameData.popupScales[animIndex]);
                // The popup grows by one popupScales entry per drawn frame. Buttons appear only on
                // the last entry, and handleInput polls them under the same condition, so they cannot be
                // pressed before they are visible.
                if (animIndex < GameData.popupScales.length - 1)
                    ++animIndex;
                else
                {
                    // The image and all four positions are set again each frame, because the WIN
                    // branch moves continueButton to (400, 382) and gives it resultContinueImage.
                    continueButton.setImage(continueImage);
                    continueButton.setPosition(400, 148);
                    playAgainButton.setPosition(400, 208);
                    // The close image is shown while music is on, and the open image while it is
                    // off.
                    if (ScreenConfig.musicOn)
                        musicButton.setImage(musicCloseImage);
                    else
                        musicButton.setImage(musicOpenImage);
                    musicButton.setPosition(400, 268);
                    mainMenuButton.setPosition(400, 328);
                    continueButton.draw(gl);
                    playAgainButton.draw(gl);
                    musicButton.draw(gl);
                    mainMenuButton.draw(gl);
                }

                break;

            // The WIN panel grows like the pause popup. The heading and continue button appear at
            // the last scale, and the result details need currentCountImage as well.
            case (MainGameScene.WIN):
                gl.setColor(0x91000000);
                gl.fillRect(0, 0, 800, 480);
                gl.setColor(0xffffffff);
                // resultBlockBgImage, not resultBlockImage, is the WIN background.
                gl.drawRegion(resultBlockBgImage, 400,
                        480 / 2, false, 0.0f, GameData.popupScales[animIndex]);
                if (animIndex < GameData.popupScales.length - 1)
                    ++animIndex;
                else
                {
                    gl.drawImage(blackGroundImage, 400, 250, 65552);
                    gl.drawImage(winImage, 400, 68, 4112);
                    // This moves continueButton and swaps its image. The PAUSE branch undoes both
                    // every frame it draws.
                    continueButton.setPosition(400, 382);
                    continueButton.setImage(resultContinueImage);
                    continueButton.draw(gl);
                    // currentCountImage stays null until settleWin sets it. Grade, honor and
                    // reward details are therefore drawn only after that has run.
                    if (currentCountImage != null)
                    {
                        // The grade badge at (560, 250) grows on resultAnimIndex, one step per
                        // frame, separate from animIndex.
                        gl.drawRegion(currentCountImage, 560,
                                250, false, 0.0f, GameData.popupScales[resultAnimIndex]);
                        if (resultAnimIndex < GameData.popupScales.length - 1)
                            ++resultAnimIndex;
                        // honorLevel is 1-based: level 1 picks name row 0 below.
                        int honorLevel = GameData.calcHonorLevel();
                        gl.drawImage(honorLvImage, 195, 200, 65792);
                        NumberRenderer.drawNumber(gl, honorNumImage, false,
                                honorLevel, 10, 195, 200, 65537);
                        int nameWidth = honorNameImage.getWidth();
                        // the name strip holds 28 rows, one per honor level
                        int nameHeight = honorNameImage.getHeight() / 28;
                        // Row honorLevel - 1 of the name strip, nameHeight pixels tall, is drawn
                        // at (255, 200).
                        gl.drawRegion(honorNameImage, 0, nameHeight * (honorLevel - 1),
                                nameWidth, nameHeight, 0, 255, 200, 65552);
                        // Eleven glyphs per row: ten digits, and at column 10 a separator glyph
                        // drawn between the two numbers.
                        int digitWidth = honorSmallNumImage.getWidth() / 11;
                        // Points are shown divided by 10. The x positions step left from 493:
                        // first the next threshold, then the separator at 493 minus that number's
                        // width, then the current points one glyph further left. With 420 of 1000,
                        // the texts are 42 and 100, and the separator sits three glyph widths left
                        // of 493.
                        int nextPoints = GameData.nextHonorPoints((int) currentProgress);
                        NumberRenderer.drawNumber(gl, honorSmallNumImage, false,
                                nextPoints / 10, 11, 493, 180, 65792);
                        int nextWidth = String.valueOf(nextPoints / 10).length() * digitWidth;
                        gl.drawRegion(honorSmallNumImage, digitWidth *
                                10, 0, digitWidth, honorSmallNumImage.getHeight(), 0,
                                493 - nextWidth, 180, 65792);
                        NumberRenderer.drawNumber(gl, honorSmallNumImage, false,
                                (int) currentProgress / 10, 11, 493 - nextWidth - digitWidth, 180, 65792);
                        // The empty bar is drawn first, and the filled part is cut from
                        // honorUpImage's left edge to a width proportional to progress.
                        gl.drawImage(honorDownImage, 295, 200, 65537);
                        // Rank 0 fills current / next of the width. Higher ranks fill only the
                        // band above the previous threshold. With threshold 500, next 1000 and
                        // current 750, the fill is 250 * width / 500, half the bar. Multiplying
                        // before dividing keeps the integer result from dropping to 0.
                        int rank = GameData.honorRank((int) currentProgress);
                        if (rank == 0)
                            gl.drawRegion(honorUpImage, 0, 0,
                                    (int) currentProgress * honorUpImage.getWidth() / nextPoints,
                                    honorUpImage.getHeight(), 0, 295, 200, 65537);
                        else
                            gl.drawRegion(honorUpImage, 0, 0,
                                    ((int) currentProgress - GameData.honorThresholds[rank -
                                            1]) * honorUpImage.getWidth() /
                                            (nextPoints -
                                                    GameData.honorThresholds[rank -
                                                            1]), honorUpImage.getHeight(), 0, 295, 200, 65537);
                        // The reward row at y 250 is laid out from the width of the label text:
                        // gold at label + 220 with the coin icon 5 pixels right of it, and gems at
                        // label + 340.
                        gl.drawImage(levelRewardTextImage, 170,
                                250, 65537);
                        gl.drawImage(GameController.getGameLayer().coinIcon,
                                levelRewardTextImage.getWidth() + 170 + 50 + 5,
                                250, 65792);
                        NumberRenderer.drawNumber(gl, rewardNumImage, false,
                                (int) goldReward, 10, levelRewardTextImage.getWidth() + 170 + 50, 250, 65537);
                        // The same column-2 gem value that settleWin adds to gems.
                        int gemReward = GameData.levelInfo[GameData.currentLevelId][2];
                        gl.drawImage(GameController.getGameLayer().gemIcon,
                                levelRewardTextImage.getWidth() + 170 + 170,
                                250, 65792);
                        NumberRenderer.drawNumber(gl, rewardNumImage, false,
                                gemReward, 10, levelRewardTextImage.getWidth() + 170 + 170, 250, 65537);
                        gl.drawImage(extraRewardTextImage, 170,
                                300, 65537);
                        // Grade 3 uses medal column 0 and grade 1 uses column 2. medalBonus is
                        // indexed the same way, so icon and bonus always match.
                        int medalWidth = medalImage.getWidth() / 3;
                        int medalHeight = medalImage.getHeight();
                        gl.drawRegion(medalImage, medalWidth * (3 - grade), 0,
                                medalWidth, medalHeight, 0, extraRewardTextImage.getWidth() + 170 + 50, 300, 65792);
                        // The number is drawn 5 pixels left of the medal's x plus 10, and the
                        // percent sign follows after the digits.
                        NumberRenderer.drawNumber(gl, rewardNumImage, false,
                                GameData.medalBonus[3 - grade], 10,
                                extraRewardTextImage.getWidth() + 170 + 50 + 10 - 5, 300, 65537);
                        // rewardNumImage holds 10 glyphs, so a bonus of 20 is 2 glyph widths wide,
                        // and the percent sign is placed just after them.
                        int bonusWidth = String.valueOf(GameData.medalBonus[3 - grade]).length() *
                                rewardNumImage.getWidth() / 10;
                        gl.drawImage(percentImage,
                                bonusWidth + (extraRewardTextImage.getWidth() + 170 + 50 + 10) - 5, 300, 65537);
                        // propX starts at 170 and is moved right after each prop drawn, so several
                        // props with state 2 line up along the row instead of overlapping.
                        int propX = 170;
                        // A prop with state 2 is the same condition under which settleWin adds the
                        // base reward a second time, shown here as a fixed 100% bonus.
                        for (int propIndex = 0; propIndex < GameData.equipPropState.length; ++propIndex)
                            if (GameData.equipPropState[propIndex] == 2)
                            {
                                // Column 2 of the 8-column prop strip is drawn.
                                int propWidth = propImage.getWidth() / 8;
                                int propHeight = propImage.getHeight();
                                gl.drawRegion(propImage, propWidth * 2, 0, propWidth, propHeight, 0,
                                        extraRewardTextImage.getWidth() + propX + 170 + 10, 300, 65792);
                                // The next number starts 10 pixels right of the icon just drawn.
                                propX = extraRewardTextImage.getWidth() + propX + 170 + 10 + 10;
                                NumberRenderer.drawNumber(gl, rewardNumImage, false,
                                        100, 10, propX, 300, 65537);
                                int percentX = String.valueOf(100).length() *
                                        rewardNumImage.getWidth() / 10;
                                gl.drawImage(percentImage, percentX + propX, 300, 65537);
                            }
                    }
                }
                break;

            // LOSE grows resultBlockImage and then shows the lose heading, text and both buttons.
            case (MainGameScene.LOSE):
                gl.setColor(0x91000000);
                gl.fillRect(0, 0, 800, 480);
                gl.setColor(0xffffffff);
                gl.drawRegion(resultBlockImage, 400,
                        480 / 2, false, 0.0f, GameData.popupScales[animIndex]);
                if (animIndex < GameData.popupScales.length - 1)
                    animIndex = animIndex + 1;
                else
                {
                    gl.drawImage(blackGroundImage, 400, 250, 65552);
                    gl.drawImage(loseImage, 400, 68, 4112);
                    gl.drawImage(loseTextImage, 400, 250, 65552);
                    // Cancel ends up on the right at x 530, confirm on the left at x 270, both at
                    // y 382, overriding the positions set in load.
                    cancelButton.setPosition(400 + 130, 48 + 334);
                    confirmButton.setPosition(400 - 130, 48 + 334);
                    cancelButton.draw(gl);
                    confirmButton.draw(gl);
                    // A separate tutorial HUD check is made here. In the tutorial, handleInput
                    // polls only the confirm button.
                    HudOverlay hud = HudOverlay.getInstance();
                    if (hud.isTutorial())
                    {
                        // In the tutorial the confirm button shows the revive image, and the HUD
                        // shows hint 15 over the popup.
                        confirmButton.setImage(reLifeImage);
                        hud.hintFrame = 15;
                        hud.draw(gl);
                    }
                }
                break;

            default:
                break;
        }
        // Guide hints are drawn after every overlay so they sit on top. At most one of hints 9,
        // 11, 12 and 14 shows per frame, and hint 10 can be drawn in addition.
        HudOverlay hud = HudOverlay.getInstance();
        // These checks run in every state, including ACTIVE, after the state's popup.
        if (hud.isStartPhase())
        {
            hud.hintFrame = 9;
            hud.draw(gl);
        }
        else if (hud.isSkillPhase())
        {
            hud.hintFrame = 11;
            hud.draw(gl);
        }
        else if (hud.progress[1] == 1 && hud.progress[2] == 0 && hud.waveIndex == 12)
        {
            hud.hintFrame = 12;
            hud.draw(gl);
        }
        else if (hud.isPropPhase())
        {
            hud.hintFrame = 14;
            hud.draw(gl);
        }
        // Hint 10 also requires GameData.guideEnabled, and it is checked apart from the chain
        // above.
        if (hud.isEndPhase() && GameData.guideEnabled)
        {
            hud.hintFrame = 10;
            hud.draw(gl);
        }
    }

    @Override
    public final void enter()
    {
        // instance is set first here and cleared last in release, so it is non-null for the whole
        // time the scene is entered.
        MainGameScene.instance = this;
        super.enter();
        // The controller is cached and init runs before setState(ACTIVE), which unpauses it.
        controller = GameController.getInstance();
        controller.init();
        chapterIndex = GameData.chapter;
        levelIndex = GameData.level;
        // Entering always starts in ACTIVE. Any state left over from an earlier level is
        // overwritten.
        setState(ACTIVE);
        MainGameScene.frameCounter = 0;
        // A starting prop activates skill 2 at level start. The replay button in handleInput repeats
        // this.
        if (GameData.startPropCount > 0)
        {
            GameController.getSkillBar().activate(2);
        }
        // The WIN honor bar starts from this snapshot, so points earned during the level animate
        // from here.
        currentProgress = GameData.honorPoints;
    }

    /**
     * Destroys and clears what load created. Arrays that can have gaps are null-checked per
     * entry: bullets of unequipped guns, enemy kinds not in the wave list, and split frames. The
     * hit, boom and die arrays are fully loaded and are not checked. The static arrays end up
     * null, so a second call without another load throws NullPointerException.
     */
    @Override
    public final void release()
    {
        int dir;
        System.out.println("清除子弹敌人");
        int index = 0;
        // Slots of guns that were not equipped are null, hence the per-entry check.
        for (; index < MainGameScene.bulletImages.length; ++index)
        {
            if (MainGameScene.bulletImages[index] != null)
            {
                MainGameScene.bulletImages[index].destroy();
                MainGameScene.bulletImages[index] = null;
            }
        }
        // Both images exist only with the new bullet skin.
        if (MainGameScene.bulletImage != null)
        {
            MainGameScene.bulletImage.destroy();
            MainGameScene.bulletImage = null;
        }
        if (MainGameScene.oldBulletImage != null)
        {
            MainGameScene.oldBulletImage.destroy();
            MainGameScene.oldBulletImage = null;
        }
        // Nulling the static references means other code reading them after release sees null.
        MainGameScene.bulletImages = null;
        index = 0;
        for (; index < MainGameScene.bulletHitImages.length; ++index)
        {
            MainGameScene.bulletHitImages[index].destroy();
            MainGameScene.bulletHitImages[index] = null;
        }
        MainGameScene.bulletHitImages = null;
        index = 0;
        for (; index < MainGameScene.bulletBoomImages.length; ++index)
        {
            MainGameScene.bulletBoomImages[index].destroy();
            MainGameScene.bulletBoomImages[index] = null;
        }
        MainGameScene.bulletBoomImages = null;
        MainGameScene.laserBack0.destroy();
        MainGameScene.laserBack0 = null;
        MainGameScene.laserBack1.destroy();
        MainGameScene.laserBack1 = null;
        MainGameScene.laserBack2.destroy();
        MainGameScene.laserBack2 = null;
        MainGameScene.laserBack3.destroy();
        MainGameScene.laserBack3 = null;
        index = 0;
        // Rows for kinds outside enemyKinds hold only null cells. Each row reference is also
        // cleared.
        for (; index < MainGameScene.enemyImages.length; ++index)
        {
            dir = 0;
            for (; dir < MainGameScene.enemyImages[index].length; ++dir)
                if (MainGameScene.enemyImages[index][dir] != null)
                {
                    MainGameScene.enemyImages[index][dir].destroy();
                    MainGameScene.enemyImages[index][dir] = null;
                }
            MainGameScene.enemyImages[index] = null;
        }
        MainGameScene.enemyImages = null;
        index = 0;
        for (; index < MainGameScene.dieImages.length; ++index)
        {
            MainGameScene.dieImages[index].destroy();
            MainGameScene.dieImages[index] = null;
        }
        MainGameScene.dieImages = null;
        MainGameScene.disappearImage.destroy();
        MainGameScene.disappearImage = null;
        MainGameScene.appearImage.destroy();
        MainGameScene.appearImage = null;
        // The whole array is null-checked here, unlike the die, hit and boom arrays.
        if (MainGameScene.splitImages != null)
        {
            index = 0;
            for (; index < MainGameScene.splitImages.length; ++index)
            {
                if (MainGameScene.splitImages[index] != null)
                {
                    MainGameScene.splitImages[index].destroy();
                    MainGameScene.splitImages[index] = null;
                }
            }
            MainGameScene.splitImages = null;
        }
        MainGameScene.bulletShootImage.destroy();
        MainGameScene.bulletShootImage = null;
        MainGameScene.enemyBulletBoomImage.destroy();
        MainGameScene.enemyBulletBoomImage = null;
        // Popup images and buttons belong to this object, so they are released through instance
        // fields, not the statics.
        pauseBlockImage.destroy();
        pauseBlockImage = null;
        continueImage.destroy();
        continueImage = null;
        playAgainImage.destroy();
        playAgainImage = null;
        musicCloseImage.destroy();
        musicCloseImage = null;
        musicOpenImage.destroy();
        musicOpenImage = null;
        mainMenuImage.destroy();
        mainMenuImage = null;
        // Buttons are released with release() rather than destroy(), and their images are
        // destroyed separately.
        continueButton.release();
        continueButton = null;
        playAgainButton.release();
        playAgainButton = null;
        musicButton.release();
        musicButton = null;
        mainMenuButton.release();
        mainMenuButton = null;
        resultBlockImage.destroy();
        resultBlockImage = null;
        loseImage.destroy();
        loseImage = null;
        loseTextImage.destroy();
        loseTextImage = null;
        cancelImage.destroy();
        cancelImage = null;
        confirmImage.destroy();
        confirmImage = null;
        reLifeImage.destroy();
        reLifeImage = null;
        cancelButton.release();
        cancelButton = null;
        confirmButton.release();
        confirmButton = null;
        resultBlockBgImage.destroy();
        resultBlockBgImage = null;
        winImage.destroy();
        winImage = null;
        hpBlockImage.destroy();
        hpBlockImage = null;
        rewardBlockImage.destroy();
        rewardBlockImage = null;
        rewardNumImage.destroy();
        rewardNumImage = null;
        count3Image.destroy();
        count3Image = null;
        count2Image.destroy();
        count2Image = null;
        count1Image.destroy();
        count1Image = null;
        printImage.destroy();
        printImage = null;
        resultContinueImage.destroy();
        resultContinueImage = null;
        chooseLevelImage.destroy();
        chooseLevelImage = null;
        chooseLevelButton.release();
        chooseLevelButton = null;
        blackGroundImage.destroy();
        blackGroundImage = null;
        levelRewardTextImage.destroy();
        levelRewardTextImage = null;
        extraRewardTextImage.destroy();
        extraRewardTextImage = null;
        propImage.destroy();
        propImage = null;
        medalImage.destroy();
        medalImage = null;
        honorNameImage.destroy();
        honorNameImage = null;
        honorLvImage.destroy();
        honorLvImage = null;
        honorNumImage.destroy();
        honorNumImage = null;
        honorDownImage.destroy();
        honorDownImage = null;
        honorUpImage.destroy();
        honorUpImage = null;
        honorSmallNumImage.destroy();
        honorSmallNumImage = null;
        percentImage.destroy();
        percentImage = null;
        // The music and sound names match what load registered, so each loaded sound is unloaded
        // once.
        SoundManager.unloadMusic("Music/MainGame0.mp3");
        SoundManager.unloadMusic("Music/MainGame0.mp3");
        SoundManager.unloadSound("Sound/Gun0.ogg");
        SoundManager.unloadSound("Sound/Gun1.mp3");
        SoundManager.unloadSound("Sound/Gun2.mp3");
        SoundManager.unloadSound("Sound/Gun3.mp3");
        SoundManager.unloadSound("Sound/HitNormal.mp3");
        SoundManager.unloadSound("Sound/HitLaster.mp3");
        SoundManager.unloadSound("Sound/HitRocket.mp3");
        SoundManager.unloadSound("Sound/ChooseGun.mp3");
        SoundManager.unloadSound("Sound/Die_Normal.mp3");
        SoundManager.unloadSound("Sound/Die_Boom.mp3");
        SoundManager.unloadSound("Sound/Skill_Bombsavagely.mp3");
        SoundManager.unloadSound("Sound/Skill_Lightning.mp3");
        SoundManager.unloadSound("Sound/Skill_Radar.mp3");
        SoundManager.unloadSound("Sound/Skill_Shield.mp3");
        SoundManager.unloadSound("Sound/Win.mp3");
        SoundManager.unloadSound("Sound/Lose.mp3");
        SoundManager.unloadSound("Sound/Buy.mp3");
        SoundManager.unloadSound("Sound/Btn.mp3");
        SoundManager.unloadSound("Sound/LightGun.mp3");
        SoundManager.unloadSound("Sound/Boss0Shoot.mp3");
        SoundManager.unloadSound("Sound/Warning.mp3");
        SoundManager.unloadSound("Sound/HitBase.mp3");
        SoundManager.unloadSound("Sound/Ice.mp3");
        SoundManager.unloadSound("Sound/SuperEffect.mp3");
        SoundManager.unloadSound("Sound/AddHp.mp3");
        MainGameScene.instance = null;
    }

    @Override
    public final void update()
    {
        switch (MainGameScene.state)
        {
            // Only ACTIVE advances the player. In the popup states draw still paints the
            // playfield, but it does not move.
            case (MainGameScene.ACTIVE):
                GameController.getPlayer().update();
                break;

            default:
                break;
        }
    }

    @Override
    public final void handleInput()
    {
        HudOverlay hud = HudOverlay.getInstance();
        // nothing runs while the tutorial holds at step 2
        if (hud.progress[2] != 0
                ||
                !(hud.step == 2))
        {
            // frameCounter ticks in every state, including popups, whenever the tutorial gate lets
            // input through.
            if (++MainGameScene.frameCounter > 999999999)
            {
                MainGameScene.frameCounter = 0;
            }

            switch (MainGameScene.state)
            {
                case (MainGameScene.PAUSE):
                    // Buttons are polled only after the popup has reached its last scale, the same
                    // frame draw first shows them.
                    if (animIndex >= GameData.popupScales.length - 1)
                    {
                        // The buttons are checked in turn within one call. A click clears touch
                        // input before the later buttons update.
                        continueButton.update();
                        if (continueButton.clicked)
                        {
                            TouchInput.clear();
                            setState(MainGameScene.ACTIVE);
                        }
                        // Restarting reuses the controller, not a new scene, so load's images stay
                        // in place.
                        playAgainButton.update();
                        if (playAgainButton.clicked)
                        {
                            TouchInput.clear();
                            // Replay mirrors enter: restart, unpause, reset frameCounter, and
                            // activate skill 2 again if there is a starting prop.
                            controller.restart();
                            setState(MainGameScene.ACTIVE);
                            MainGameScene.frameCounter = 0;
                            if (GameData.startPropCount > 0)
                            {
                                GameController.getSkillBar().activate(2);
                            }
                        }
                        // The music toggle keeps the pause popup open.
                        musicButton.update();
                        if (musicButton.clicked)
                        {
                            TouchInput.clear();
                            // The branch tests ScreenConfig.musicOn after the setMusicEnabled
                            // call: when it reads false the music is paused, otherwise it is
                            // played.
                            SoundManager.setMusicEnabled(!ScreenConfig.musicOn);
                            if (!ScreenConfig.musicOn)
                            {
                                if (GameData.musicIndex == 0)
                                    SoundManager.pauseMusic("Music/MainGame0.mp3");
                                else
                                    SoundManager.pauseMusic("Music/MainGame0.mp3");
                            }
                            else
                            {
                                SoundManager.playMusic("Music/MainGame0.mp3");
                            }
                        }
                        // Leaving for the main menu first returns to ACTIVE, which unpauses the
                        // controller, sets switching, and changes scene without adding to history.
                        mainMenuButton.update();
                        if (mainMenuButton.clicked)
                        {
                            TouchInput.clear();
                            setState(MainGameScene.ACTIVE);
                            switching = true;
                            MainActivity.getCurrentView().changeScene(new ChooseLevelScreen(), false);
                        }
                    }
                    break;

                case (MainGameScene.WIN):
                    int nextPoints;

                    // WIN input waits for the panel's grow animation. currentCountImage is not
                    // checked here.
                    if (animIndex >= GameData.popupScales.length - 1)
                    {
                        // Each tick adds progressIncrement, and the step that would reach or pass
                        // targetProgress snaps to it exactly, so the bar never overshoots. With
                        // 980, step 20 and target 1000, the snap happens on that tick.
                        if (currentProgress + progressIncrement >=
                                targetProgress)
                        {
                            // The threshold is taken from the value before the step, so a tick
                            // that crosses it opens DialogScreen 16 once and clears
                            // levelUpTipPending so it does not open again.
                            nextPoints = GameData.nextHonorPoints((int) currentProgress);
                            currentProgress = targetProgress;
                            if (currentProgress >= nextPoints &&
                                    GameData.levelUpTipPending)
                            {
                                GameData.levelUpTipPending = false;
                                MainActivity.getCurrentView().showDialog(
                                        new DialogScreen(16));
                            }
                        }
                        else
                        {
                            // Same crossing check as the snap branch, for the in-between ticks.
                            nextPoints = GameData.nextHonorPoints((int) currentProgress);
                            currentProgress += progressIncrement;
                            if (currentProgress >= nextPoints &&
                                    GameData.levelUpTipPending)
                            {
                                GameData.levelUpTipPending = false;
                                MainActivity.getCurrentView().showDialog(
                                        new DialogScreen(
                                                16));
                            }
                            // While the bar is still moving, this break skips the continue button,
                            // so the panel cannot be left until the honor animation ends.
                            break;
                        }
                        // Continue is live only after the bar reaches its target. It sets
                        // backFromGame before going to level selection.
                        continueButton.update();
                        if (continueButton.clicked)
                        {
                            System.out.println("进入选关界面");
                            TouchInput.clear();
                            switching = true;
                            // The flag is set before changeScene, so the next screen can read it.
                            GameData.backFromGame = true;
                            MainActivity.getCurrentView().changeScene(new ChooseLevelScreen(), false);
                        }
                    }
                    break;

                case (MainGameScene.LOSE):
                    if (animIndex >= GameData.popupScales.length - 1)
                    {
                        // In the tutorial only confirm is polled, and draw has given it the revive
                        // image, so the tutorial cannot be cancelled from here.
                        if (HudOverlay.getInstance().isTutorial())
                        {
                            confirmButton.update();
                            if (confirmButton.clicked)
                            {
                                TouchInput.clear();
                                // Tutorial revive: revive the player, return to ACTIVE, then set
                                // the HP level to the second-to-last hpTable entry, call onRevive,
                                // activate skills 2 and 0 around refilling skill 3, clear
                                // statusFlags[1] and mark GameData.revived. The order follows
                                // setState, which unpauses first.
                                GameController.getPlayer().revive();
                                setState(MainGameScene.ACTIVE);
                                // hpTable.length - 2 is the second-highest HP level. A table with
                                // fewer than 2 entries makes this negative.
                                GameController.getPlayer().setHpLevel(GameData.hpTable.length - 2);
                                GameController.getGameLayer().onRevive();
                                GameController.getSkillBar().activate(2);
                                GameController.getSkillBar().refill(3);
                                GameController.getSkillBar().activate(0);
                                GameController.getGameLayer().statusFlags[1] = false;
                                // revived is set only on the tutorial path. The paid revive below
                                // does not touch it.
                                GameData.revived = true;
                            }
                        }
                        else
                        {
                            // Cancel clears saved progress, marks the level as lost and returns to
                            // level selection with backFromGame set.
                            cancelButton.update();
                            if (cancelButton.clicked)
                            {
                                TouchInput.clear();
                                switching = true;
                                GameData.backFromGame = true;
                                // clearProgress runs before lastLevelLost is set, so the new flag
                                // is not wiped by the clear.
                                GameData.clearProgress();
                                GameData.lastLevelLost = true;
                                MainActivity.getCurrentView().changeScene(new ChooseLevelScreen(), false);
                            }
                            // Paid revive. Unlike the tutorial path, it refills skills 0 and 3 and
                            // changes neither the HP level nor revived.
                            confirmButton.update();
                            if (confirmButton.clicked)
                            {
                                TouchInput.clear();
                                // A revive costs 10 gems, checked through getJewels but taken from
                                // the jewels field. With fewer than 10 gems, exitActivity is called
                                // instead.
                                if (GameData.getJewels() >= 10)
                                {
                                    GameData.jewels -= 10;
                                    GameController.getPlayer().revive();
                                    setState(MainGameScene.ACTIVE);
                                    GameController.getGameLayer().onRevive();
                                    GameController.getSkillBar().refill(0);
                                    GameController.getGameLayer().statusFlags[1] = false;
                                    GameController.getSkillBar().refill(3);
                                }
                                else
                                {
                                    MainActivity.getCurrentView().exitActivity();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void pause()
    {
        // Music is paused on every pause, whatever the state.
        SoundManager.pauseMusic("Music/MainGame0.mp3");
        SoundManager.pauseMusic("Music/MainGame0.mp3");
        // Only an ACTIVE game whose controller has not ended goes to PAUSE. Popup states keep
        // their own screen.
        switch (MainGameScene.state)
        {
            case (MainGameScene.ACTIVE):
                // An ended game stays ACTIVE even when the app is paused.
                if (!GameController.getInstance().isEnded())
                {
                    setState(MainGameScene.PAUSE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void resume()
    {
        // Music starts again on every resume, whatever the state, and any open popup stays up.
        SoundManager.playMusic("Music/MainGame0.mp3");
    }

    public final GameController getController()
    {
        return controller;
    }

    @Override
    public final void exit()
    {
        System.out.println("清除主游戏资源");
        // super.exit runs before the controller is released.
        super.exit();
        controller.release();
    }

    public final void settleWin()
    {
        // With nothing cleared and slot 0 at 0, the five slots are seeded with levels 1 to 5
        // below. Otherwise the slots are reshuffled by how many are in use.
        if (GameData.getClearedCount() != 0 ||
                GameData.slotLevels[0] != 0)
        {
            // Each threshold test makes its own random call, so later tests apply only to what
            // earlier ones let through. If random(0, 99) draws evenly from 100 values, two slots
            // in use gives 5% four levels, 28.5% three, 39.9% two and 26.6% only the current slot
            // refreshed.
            switch (GameData.getSlotCount())
            {
                case (2):
                    // Each fill loop below takes the first slot still at -1. If none is left, the
                    // loop ends and its logged level stays 0. The next loop relies on the slot
                    // just filled no longer reading -1.
                    if (TouchInput.random(0, 99) < 5)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        // secondLevel, thirdLevel and fourthLevel are used only for the log line.
                        int secondLevel = 0;
                        int slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                secondLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }

                        // Second search for a free slot, made after the first one was filled.
                        int thirdLevel = 0;
                        slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                thirdLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }

                        int fourthLevel = 0;
                        slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                fourthLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }

                        System.out.println("当前有2关 刷新4关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel + " 和" + thirdLevel + " 和" + fourthLevel);
                    }
                    else
                    {
                        // Reached 95% of the time with two slots. The 30 here applies to a fresh
                        // draw.
                        if (TouchInput.random(0, 99) < 30)
                        {
                            GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                            int secondLevel = 0;
                            int slot = 0;
                            while (slot < GameData.slotLevels.length)
                            {
                                if (GameData.slotLevels[slot] == -1)
                                {
                                    GameData.setSlotLevel(slot, GameData.randomLevel());
                                    secondLevel = GameData.slotLevels[slot];
                                    break;
                                }
                                else
                                {
                                    slot += 1;
                                }
                            }

                            int thirdLevel = 0;
                            slot = 0;
                            while (slot < GameData.slotLevels.length)
                            {
                                if (GameData.slotLevels[slot] == -1)
                                {
                                    GameData.setSlotLevel(slot, GameData.randomLevel());
                                    thirdLevel = GameData.slotLevels[slot];
                                    break;
                                }
                                else
                                {
                                    slot += 1;
                                }
                            }

                            System.out.println("当前有2关 刷新3关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel + " 和" + thirdLevel);

                        }
                        else if (TouchInput.random(0, 99) < 60)
                        {
                            // The current slot is written straight into slotLevels here, while the
                            // other branches call setSlotLevel.
                            GameData.slotLevels[GameData.currentSlot] = GameData.randomLevel();
                            int secondLevel = 0;
                            int slot = 0;
                            while (slot < GameData.slotLevels.length)
                            {
                                if (GameData.slotLevels[slot] == -1)
                                {
                                    GameData.setSlotLevel(slot, GameData.randomLevel());
                                    secondLevel = GameData.slotLevels[slot];
                                    break;
                                }
                                else
                                {
                                    slot += 1;
                                }
                            }
                            System.out.println("当前有2关 刷新2关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel);
                        }
                        else
                        {
                            // Fallback with two slots: only the current slot gets a new level.
                            GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                            System.out.println("当前有2关 刷新1关" + GameData.slotLevels[GameData.currentSlot]);
                        }
                    }
                    break;

                case (3):
                    // Three slots: under the same even-draw condition, 10% fill two more slots,
                    // 27% fill one more, 37.8% only refresh the current slot, and 25.2% free it.
                    if (TouchInput.random(0, 99) < 10)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        int secondLevel = 0;
                        int slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                secondLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }
                        int thirdLevel = 0;
                        slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                thirdLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }
                        System.out.println("当前有3关 刷新3关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel + " 和" + thirdLevel);
                    }
                    else if (TouchInput.random(0, 99) < 30)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        int secondLevel = 0;
                        int slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                secondLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }
                        System.out.println("当前有3关 刷新2关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel);
                    }
                    else if (TouchInput.random(0, 99) < 60)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        System.out.println("当前有3关 刷新1关" + GameData.slotLevels[GameData.currentSlot]);
                    }
                    else
                    {
                        // Freeing a slot sets both its level and its state to -1, which is the
                        // value the fill loops look for.
                        GameData.slotLevels[GameData.currentSlot] = -1;
                        GameData.slotStates[GameData.currentSlot] = -1;
                    }
                    break;

                case (4):
                    // Four slots: 20% refresh the current slot and fill one more, 40% refresh only
                    // the current one, and 40% free it.
                    if (TouchInput.random(0, 99) < 20)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        int secondLevel = 0;
                        int slot = 0;
                        while (slot < GameData.slotLevels.length)
                        {
                            if (GameData.slotLevels[slot] == -1)
                            {
                                GameData.setSlotLevel(slot, GameData.randomLevel());
                                secondLevel = GameData.slotLevels[slot];
                                break;
                            }
                            else
                            {
                                slot += 1;
                            }
                        }
                        System.out.println("当前有4关 刷新2关" + GameData.slotLevels[GameData.currentSlot] + " 和" + secondLevel);
                    }
                    else if (TouchInput.random(0, 99) < 50)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                        System.out.println("当前有4关 刷新1关" + GameData.slotLevels[GameData.currentSlot]);
                    }
                    else
                    {
                        // With four slots in use, this branch gives up the current slot instead of
                        // replacing it.
                        GameData.slotLevels[GameData.currentSlot] = -1;
                        GameData.slotStates[GameData.currentSlot] = -1;
                    }
                    break;

                case (5):
                    // Five slots: 20% give the current slot a new level, and 80% free it. The log
                    // prints -1 when the slot is freed.
                    if (TouchInput.random(0, 99) < 20)
                    {
                        GameData.setSlotLevel(GameData.currentSlot, GameData.randomLevel());
                    }
                    else
                    {
                        GameData.slotLevels[GameData.currentSlot] = -1;
                        GameData.slotStates[GameData.currentSlot] = -1;
                    }
                    System.out.println("当前有5关 刷新1关" + GameData.slotLevels[GameData.currentSlot]);
                    break;

                default:
                    break;
            }

        }
        else
        {
            // Initial seeding: slots 0 to 4 get levels 1 to 5 in order.
            GameData.setSlotLevel(0, 1);
            GameData.setSlotLevel(1, 2);
            GameData.setSlotLevel(2, 3);
            GameData.setSlotLevel(3, 4);
            GameData.setSlotLevel(4, 5);
        }

        PlayerState player = GameController.getPlayer();
        // Integer percent of health left: 48 of 50 gives 96, grade 3; 30 gives 60, grade 2; 24
        // gives 48, grade 1. Each grade also adds one to its star counter.
        int healthPct = player.getHp() * 100 /
                player.getMaxHp();
        // At or above 95% gives three stars, at or above 50% two, and anything lower one. The
        // badge image chosen here is what lets draw show the result details.
        if (healthPct >= 95)
        {
            currentCountImage = count3Image;
            grade = 3;
            GameData.threeStarCount += 1;
        }
        else if (healthPct >= 50)
        {
            currentCountImage = count2Image;
            grade = 2;
            GameData.twoStarCount += 1;
        }
        else
        {
            currentCountImage = count1Image;
            grade = 1;
            GameData.oneStarCount += 1;
        }

        // Records are checked after the star counters have changed.
        GameController.checkRecords();
        // grade is always 1, 2 or 3 by this point, so the default case never leaves the multiplier
        // at 0.
        float multiplier = 0;
        switch (grade)
        {
            case (1):
                multiplier = 1.0f;
                break;

            case (2):
                multiplier = 1.2f;
                break;

            case (3):
                multiplier = 1.5f;
                break;

            default:
                break;
        }

        // levelInfo column 0 is the gold base and column 2 the gem reward. The WIN panel reads the
        // same column 2.
        int goldBase = GameData.levelInfo[GameData.currentLevelId][0];
        int gemReward = GameData.levelInfo[GameData.currentLevelId][2];
        // calcGoldReward turns the gold base and gem value into the base reward that the
        // multiplier and prop bonus work on.
        int baseReward = GameData.calcGoldReward(goldBase, gemReward);
        // The loop stops at the first prop with state 2, so the base reward is added at most once
        // however many props qualify.
        int propIndex = 0;
        while (propIndex < GameData.equipPropState.length)
        {
            System.out.println("Data.equipPropState[" + propIndex + "] = " +
                    GameData.equipPropState[propIndex]);
            // State 2 matches the prop rows the WIN panel draws with a 100% bonus.
            if (GameData.equipPropState[propIndex] == 2)
            {
                rewardTotal = baseReward;
                break;
            }
            else
            {
                propIndex++;
            }
        }

        // The grade multiplier scales the base and the prop bonus is added unscaled. For base 200
        // at grade 2 with a prop: 1.2 * 200 + 200 = 440. With no prop and rewardTotal still 0, the
        // result is 240. The cast truncates toward zero.
        rewardTotal = (int) (multiplier * baseReward + rewardTotal);
        // Gems are added to the jewels field directly, and the same field pays for revives.
        GameData.gold += rewardTotal;
        GameData.jewels += gemReward;
        // Guns unlock only when the honor level has risen above previousHonorLevel.
        GameData.honorLevel = GameData.calcHonorLevel();
        if (GameData.honorLevel > GameData.previousHonorLevel)
        {
            System.out.println("升级了");
            int newLevel = GameData.honorLevel;
            // Every locked gun whose required level, gunTable column 2, is now reached is set to
            // 0. If several unlock at once, newOpenGunIndex keeps the last one found.
            for (int gun = 0; gun < GameData.gunTable.length; gun++)
            {
                // Only guns still at -1 change. Guns that are already unlocked keep their state.
                if (newLevel >= GameData.gunTable[gun][2] && GameData.gunStates[gun] == -1)
                {
                    GameData.gunStates[gun] = 0;
                    GameData.newOpenGunIndex = gun;
                    System.out.println("Data.NEW_OPEN_GUN_INDEX = " + GameData.newOpenGunIndex);
                }
            }
        }

        HudOverlay hudState = HudOverlay.getInstance();
        // In the tutorial, the player's current HP level is applied again and the guide moves to
        // phase 3.
        if (hudState.isTutorial())
        {
            // The player's own hpLevel is passed back to setHpLevel, so the level stays the same.
            player.setHpLevel(player.hpLevel);
            hudState.setPhase(3);
        }
        // Saving last stores the slot changes, star counters, rewards and gun unlocks made above.
        GameData.save();
    }
}
