package com.ly.a13_New.game;

import android.content.SharedPreferences;

import com.icg.framework.GraphicsGL;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.level.CasinoScreen;
import com.ly.a13_New.level.Scene;
import com.ly.a13_New.ui.TouchInput;

import java.util.ArrayList;

/**
 * The player's progress, the game's tables and the state shared by the scenes. All static.
 */
public final class GameData {
  // Money
  public static int gold;
  public static int jewels;
  /** Gold when the map was last entered. */
  public static int curGold;
  /** The map shows a dialog when gold passes this; 0 = off. */
  public static int goldThreshold;
  /** An item waiting to be claimed, -1 = none. */
  public static int pendingItem = -1;
  public static boolean pendingItemReady;
  public static boolean firstPurchaseDone;
  public static int giftCount;

  public static int getGold() {
    return gold;
  }

  public static int getJewels() {
    return jewels;
  }

  public static int getStars() {
    return oneStarCount + 2 * twoStarCount + 3 * threeStarCount;
  }

  // The five level slots of the map; -1 = empty
  public static int[] slotLevels = { -1, -1, -1, -1, -1 };
  /** Type of the level in each slot, 0..3. */
  public static int[] slotStates = { -1, -1, -1, -1, -1 };
  /** Index into levelPositions of each slot's tile. */
  public static int[] curLevelPosIndex = { 0, 1, 2, 3, 4 };
  public static int[] lastLevelIndex = { -1, -1, -1, -1, -1 };
  public static int currentSlot;
  public static int currentLevelId;
  public static int chapter;
  public static int level;

  /**
   * Level id = chapter * 6 + levelInChapter.
   * Row: {chapter, levelInChapter, difficulty 1..4, mapIndex 0..11}. Level 1, in slot 0 of a new
   * game, is the tutorial.
   */
  public static int[][] levelInfo = {
    { 0, 0, 1, 0 }, { 0, 1, 1, 0 }, { 0, 2, 1, 1 }, { 0, 3, 1, 1 }, { 0, 4, 2, 2 }, { 0, 5, 2, 2 },
    { 1, 0, 2, 3 }, { 1, 1, 2, 3 }, { 1, 2, 2, 4 }, { 1, 3, 3, 4 }, { 1, 4, 3, 5 }, { 1, 5, 3, 5 },
    { 2, 0, 3, 6 }, { 2, 1, 3, 6 }, { 2, 2, 3, 7 }, { 2, 3, 4, 7 }, { 2, 4, 4, 8 }, { 2, 5, 4, 8 },
    { 3, 0, 4, 9 }, { 3, 1, 4, 9 }, { 3, 2, 4, 10 }, { 3, 3, 4, 10 }, { 3, 4, 4, 11 }, { 3, 5, 4, 11 }
  };

  /**
   * [levelId][wave][22]: 0 = frames before the wave's first enemy, 1 = frames between two enemies,
   * 2..7 = 0, 8..21 = seven (kind 0..15, count) pairs; count 0 = unused pair.
   */
  public static int[][][] waveData = new int[levelInfo.length][][];

  static {
    // The tutorial: 13 waves of one or two weak enemies (kinds 0 and 1)
    waveData[1] = new int[13][22];
    for (int w = 0; w < 13; w++) {
      int[] row = waveData[1][w];
      row[0] = w == 0 ? 60 : 80;
      row[1] = 30;
      row[8] = w % 3 == 2 ? 1 : 0;
      row[9] = 1;
      if (w % 2 == 1) {
        row[10] = 0;
        row[11] = 1;
      }
    }
    // Other levels: 3..6 waves by difficulty; chapter c uses kinds 0..4c+3, its strongest one
    // closing the last wave of the harder levels
    for (int id = 0; id < levelInfo.length; id++) {
      if (id == 1) {
        continue;
      }
      int c = levelInfo[id][0];
      int d = levelInfo[id][2];
      int kinds = 4 * c + 4;
      int waves = 2 + d;
      waveData[id] = new int[waves][22];
      for (int w = 0; w < waves; w++) {
        int[] row = waveData[id][w];
        row[0] = w == 0 ? 60 : 100;
        row[1] = Math.max(10, 30 - 4 * d);
        row[8] = (id + w) % kinds;
        row[9] = 2 + w + d;
        if (w > 0) {
          row[10] = (id + 2 * w + 1) % kinds;
          row[11] = 1 + w / 2 + d / 2;
        }
        if (w == waves - 1 && d >= 3) {
          row[12] = kinds - 1;
          row[13] = 1;
        }
      }
    }
  }

  /** {x, y} tile centres on the 1200x800 map, all in view when the map opens centred. */
  public static int[][] levelPositions = {
    { 370, 300 }, { 550, 280 }, { 730, 310 }, { 880, 370 },
    { 410, 420 }, { 590, 400 }, { 770, 440 }, { 930, 480 },
    { 360, 540 }, { 530, 530 }, { 700, 540 }, { 860, 550 }
  };

  /** Scale of a growing popup, one entry per frame. */
  public static float[] popupScales = { 0.1f, 0.3f, 0.5f, 0.7f, 0.85f, 0.95f, 1.0f };

  // Honor
  public static int honorPoints;
  public static int honorLevel = 1;
  public static int previousHonorLevel = 1;
  public static boolean levelUpTipPending;

  /** [k] = honor points for honor level k + 2; the last is the cap above level 28. */
  public static int[] honorThresholds = {
    100, 250, 450, 700, 1000, 1350, 1750, 2200, 2700, 3250,
    3850, 4500, 5200, 5950, 6750, 7600, 8500, 9450, 10450, 11500,
    12600, 13750, 14950, 16200, 17500, 18850, 20250, 21700
  };

  /** Honor level 1..28 of honorPoints. */
  public static int calcHonorLevel() {
    return honorRank(honorPoints) + 1;
  }

  /** How many of honorThresholds[0..26] points reaches, 0..27. */
  public static int honorRank(int points) {
    int rank = 0;
    while (rank < honorThresholds.length - 1 && points >= honorThresholds[rank]) {
      rank++;
    }
    return rank;
  }

  public static int nextHonorPoints(int points) {
    return honorThresholds[honorRank(points)];
  }

  /** Chapters open, 1..4, by honor level. */
  public static int openChapterCount() {
    int honor = calcHonorLevel();
    if (honor >= 16) {
      return 4;
    }
    if (honor >= 10) {
      return 3;
    }
    if (honor >= 5) {
      return 2;
    }
    return 1;
  }

  // Rewards
  /** Extra gold percent by medal, index 3 - grade. */
  public static int[] medalBonus = { 50, 20, 0 };

  public static int calcGoldReward(int chapter, int difficulty) {
    return 200 * (chapter + 1) + 100 * difficulty;
  }

  // Guns, health, enemies, props
  /** {damage, price in gold, unlock honor level, frames between shots} */
  public static int[][] gunTable = {
    { 10, 0, 1, 4 },
    { 15, 2000, 3, 4 },
    { 22, 5000, 6, 4 },
    { 30, 9000, 9, 5 },
    { 40, 15000, 12, 3 },
    { 55, 24000, 16, 6 },
    { 70, 36000, 20, 3 },
    { 90, 50000, 24, 4 }
  };
  /** -1 locked, 0 unlocked. */
  public static int[] gunStates = { 0, -1, -1, -1, -1, -1, -1, -1 };
  public static int[] equippedGuns = { 0, -1, -1 };
  /** A gun newly opened, lighting the map's gun badge; 0 = none. */
  public static int newOpenGunIndex;
  /** Max health by hp level. */
  public static int[] hpTable = { 100, 120, 140, 170, 200, 240, 290, 350 };
  /** Image file number of each enemy kind. */
  public static int[] enemyImageIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
  /** Death effects, one per Die image. */
  public static int[] dieEffects = { 0, 1, 2, 3 };
  public static int[] equipPropState = new int[4];
  public static int startPropCount;
  public static int bulletSkin = 1;
  public static boolean newBulletSkin;
  public static int musicIndex;
  public static int bonusMode;

  // State
  /** 0 main menu, 1 map, 2 gun screen, 3 character, 4 in level, 5 win, 6 lose, 7 help. */
  public static int currentScene;
  /** 0 help, 1 about. */
  public static int infoType;
  public static boolean casinoOpen;
  public static Scene casino = new CasinoScreen();
  public static boolean needRefresh;
  public static boolean backFromGame;
  public static boolean lastLevelLost;
  public static boolean revived;
  public static boolean guideEnabled = true;

  // Counters and tasks
  public static int threeStarCount;
  public static int twoStarCount;
  public static int oneStarCount;
  public static int taskProgress;
  public static boolean[] taskRewarded = new boolean[8];
  /** Highest chapter whose panel was shown. */
  public static int shownChapter;
  public static int totalKills;
  public static int[] achievementStates = new int[8];

  /** Levels won. */
  public static int getClearedCount() {
    return threeStarCount + twoStarCount + oneStarCount;
  }

  public static int getSlotCount() {
    int count = 0;
    for (int i = 0; i < slotLevels.length; i++) {
      if (slotLevels[i] != -1) {
        count++;
      }
    }
    return count;
  }

  /** Puts a level in a slot, with a random type and a map position no other filled slot uses. */
  public static void setSlotLevel(int slot, int levelId) {
    slotLevels[slot] = levelId;
    slotStates[slot] = TouchInput.random(0, 3);
    ArrayList<Integer> free = new ArrayList<Integer>();
    for (int p = 0; p < levelPositions.length; p++) {
      boolean used = false;
      for (int i = 0; i < slotLevels.length; i++) {
        if (i != slot && slotLevels[i] != -1 && curLevelPosIndex[i] == p) {
          used = true;
        }
      }
      if (!used) {
        free.add(p);
      }
    }
    curLevelPosIndex[slot] = free.get(TouchInput.random(0, free.size() - 1));
  }

  /** A random level of an opened chapter, never the tutorial, not in a slot where possible. */
  public static int randomLevel() {
    int last = openChapterCount() * 6 - 1;
    ArrayList<Integer> free = new ArrayList<Integer>();
    for (int id = 0; id <= last; id++) {
      boolean inSlot = id == 1;
      for (int i = 0; i < slotLevels.length; i++) {
        if (slotLevels[i] == id) {
          inSlot = true;
        }
      }
      if (!inSlot) {
        free.add(id);
      }
    }
    if (free.isEmpty()) {
      return TouchInput.random(2, last);
    }
    return free.get(TouchInput.random(0, free.size() - 1));
  }

  /** Splits text into lines of at most maxCharsPerLine chars; g is unused. */
  public static String[] splitText(GraphicsGL g, String text, int maxCharsPerLine) {
    int max = Math.max(1, maxCharsPerLine);
    ArrayList<String> lines = new ArrayList<String>();
    for (String part : text.split("\n")) {
      for (int i = 0; i < part.length(); i += max) {
        lines.add(part.substring(i, Math.min(part.length(), i + max)));
      }
    }
    return lines.toArray(new String[0]);
  }

  /** The run ends with a lost level quit. */
  public static void clearProgress() {
    revived = false;
    startPropCount = 0;
    for (int i = 0; i < equipPropState.length; i++) {
      equipPropState[i] = 0;
    }
  }

  /** The player leaves through the exit dialog. */
  public static void clearState() {
    casinoOpen = false;
    backFromGame = false;
    revived = false;
    needRefresh = false;
    lastLevelLost = false;
  }

  public static void save() {
    SharedPreferences.Editor e = MainActivity.getPrefs("save").edit();
    e.putBoolean("saved", true);
    e.putInt("gold", gold);
    e.putInt("jewels", jewels);
    e.putInt("goldThreshold", goldThreshold);
    e.putInt("pendingItem", pendingItem);
    e.putBoolean("pendingItemReady", pendingItemReady);
    e.putBoolean("firstPurchaseDone", firstPurchaseDone);
    e.putInt("giftCount", giftCount);
    e.putString("slotLevels", join(slotLevels));
    e.putString("slotStates", join(slotStates));
    e.putString("curLevelPosIndex", join(curLevelPosIndex));
    e.putInt("honorPoints", honorPoints);
    e.putBoolean("levelUpTipPending", levelUpTipPending);
    e.putString("gunStates", join(gunStates));
    e.putString("equippedGuns", join(equippedGuns));
    e.putInt("newOpenGunIndex", newOpenGunIndex);
    e.putString("equipPropState", join(equipPropState));
    e.putInt("startPropCount", startPropCount);
    e.putInt("bulletSkin", bulletSkin);
    e.putBoolean("newBulletSkin", newBulletSkin);
    e.putInt("musicIndex", musicIndex);
    e.putInt("bonusMode", bonusMode);
    e.putBoolean("guideEnabled", guideEnabled);
    e.putInt("threeStarCount", threeStarCount);
    e.putInt("twoStarCount", twoStarCount);
    e.putInt("oneStarCount", oneStarCount);
    e.putInt("taskProgress", taskProgress);
    int[] rewarded = new int[taskRewarded.length];
    for (int i = 0; i < rewarded.length; i++) {
      rewarded[i] = taskRewarded[i] ? 1 : 0;
    }
    e.putString("taskRewarded", join(rewarded));
    e.putInt("shownChapter", shownChapter);
    e.putInt("totalKills", totalKills);
    e.putString("achievementStates", join(achievementStates));
    HudOverlay hud = HudOverlay.getInstance();
    e.putInt("guideStep", hud.step);
    e.putInt("guidePhase", hud.phase);
    PlayerState player = GameController.getPlayer();
    if (player != null) {
      e.putInt("hpLevel", player.hpLevel);
    }
    e.apply();
  }

  /** Called once before the first scene; with no save it starts a new game. */
  public static void load() {
    SharedPreferences p = MainActivity.getPrefs("save");
    if (!p.getBoolean("saved", false)) {
      for (int i = 0; i < slotLevels.length; i++) {
        setSlotLevel(i, i + 1);
      }
      save();
      return;
    }
    gold = p.getInt("gold", gold);
    jewels = p.getInt("jewels", jewels);
    goldThreshold = p.getInt("goldThreshold", goldThreshold);
    pendingItem = p.getInt("pendingItem", pendingItem);
    pendingItemReady = p.getBoolean("pendingItemReady", pendingItemReady);
    firstPurchaseDone = p.getBoolean("firstPurchaseDone", firstPurchaseDone);
    giftCount = p.getInt("giftCount", giftCount);
    split(p.getString("slotLevels", ""), slotLevels);
    split(p.getString("slotStates", ""), slotStates);
    split(p.getString("curLevelPosIndex", ""), curLevelPosIndex);
    honorPoints = p.getInt("honorPoints", honorPoints);
    honorLevel = calcHonorLevel();
    previousHonorLevel = honorLevel;
    levelUpTipPending = p.getBoolean("levelUpTipPending", levelUpTipPending);
    split(p.getString("gunStates", ""), gunStates);
    split(p.getString("equippedGuns", ""), equippedGuns);
    newOpenGunIndex = p.getInt("newOpenGunIndex", newOpenGunIndex);
    split(p.getString("equipPropState", ""), equipPropState);
    startPropCount = p.getInt("startPropCount", startPropCount);
    bulletSkin = p.getInt("bulletSkin", bulletSkin);
    newBulletSkin = p.getBoolean("newBulletSkin", newBulletSkin);
    musicIndex = p.getInt("musicIndex", musicIndex);
    bonusMode = p.getInt("bonusMode", bonusMode);
    guideEnabled = p.getBoolean("guideEnabled", guideEnabled);
    threeStarCount = p.getInt("threeStarCount", threeStarCount);
    twoStarCount = p.getInt("twoStarCount", twoStarCount);
    oneStarCount = p.getInt("oneStarCount", oneStarCount);
    taskProgress = p.getInt("taskProgress", taskProgress);
    int[] rewarded = new int[taskRewarded.length];
    split(p.getString("taskRewarded", ""), rewarded);
    for (int i = 0; i < rewarded.length; i++) {
      taskRewarded[i] = rewarded[i] == 1;
    }
    shownChapter = p.getInt("shownChapter", shownChapter);
    totalKills = p.getInt("totalKills", totalKills);
    split(p.getString("achievementStates", ""), achievementStates);
    HudOverlay hud = HudOverlay.getInstance();
    hud.step = p.getInt("guideStep", hud.step);
    hud.phase = p.getInt("guidePhase", hud.phase);
    PlayerState player = GameController.getPlayer();
    if (player != null) {
      player.hpLevel = p.getInt("hpLevel", player.hpLevel);
    }
  }

  private static String join(int[] values) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        sb.append(',');
      }
      sb.append(values[i]);
    }
    return sb.toString();
  }

  /** Reads a joined string back into values, keeping the entries it lacks. */
  private static void split(String joined, int[] values) {
    if (joined.isEmpty()) {
      return;
    }
    String[] parts = joined.split(",");
    for (int i = 0; i < parts.length && i < values.length; i++) {
      values[i] = Integer.parseInt(parts[i].trim());
    }
  }
}
