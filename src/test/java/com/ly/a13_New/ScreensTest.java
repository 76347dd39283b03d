/*
 * Covers the map's side buttons and panels: tasks, a newly opened chapter, the casino,
 * achievements, guns, the character screen and an item dialog on entry. Most tests set GameData's
 * static fields before start, so the map sees the condition as it opens. Back on full screens is
 * at (70, 450), and panels close at (636, 104).
 */
package com.ly.a13_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.level.AchievementScreen;
import com.ly.a13_New.level.CasinoScreen;
import com.ly.a13_New.level.CharacterScreen;
import com.ly.a13_New.level.ChooseLevelScreen;
import com.ly.a13_New.level.DialogScreen;
import com.ly.a13_New.level.GunShopScreen;

import org.junit.Test;

/** The map's other buttons and the dialogs on entering it. */
public class ScreensTest extends GameTestBase {
  @Test
  public void aReachedTaskIsClaimedOnceAndClosePutsThePanelAway() {
    // Progress 1 with task 0 not yet rewarded makes the first task claimable.
    GameData.taskProgress = 1;
    GameData.taskRewarded[0] = false;
    start(0, 0);
    tap(760, 128);
    assertTrue((Boolean) field(scene(), "taskOpen"));
    tap(590, 150);
    // A second tap on the claim button checks that the reward is paid once, so gold stays 200, not
    // 400.
    tap(590, 150);
    assertEquals(200, GameData.gold);
    assertTrue(GameData.taskRewarded[0]);
    tap(636, 104);
    assertFalse((Boolean) field(scene(), "taskOpen"));
  }

  @Test
  public void aNewlyOpenedChapterShowsItsPanelOnceAndRestartsTheTasks() {
    // Honor at threshold 3 while shownChapter is 0 makes a chapter panel due on entry. Opening it
    // resets taskProgress from 4 to 0.
    GameData.honorPoints = GameData.honorThresholds[3];
    GameData.shownChapter = 0;
    GameData.taskProgress = 4;
    start(0, 0);
    assertTrue((Boolean) field(scene(), "chapterOpen"));
    assertEquals(0, GameData.taskProgress);
    tap(400, 240);
    assertFalse((Boolean) field(scene(), "chapterOpen"));
    assertEquals(1, GameData.shownChapter);
  }

  @Test
  public void aCasinoSpinCostsGoldAndGivesItsPrize() {
    // Starting with exactly the spin cost leaves gold at 0 unless the prize is gold.
    start(CasinoScreen.COST, 0);
    tap(45, 462);
    assertTrue(GameData.casinoOpen);
    tap(400, 355);
    // Going by these asserts, in a prizes row column 0 is the kind (0 gold, 1 jewels) and column 1
    // is the amount.
    int[] prize = CasinoScreen.prizes[((CasinoScreen) GameData.casino).lastPrize];
    assertEquals(prize[0] == 0 ? prize[1] : 0, GameData.gold);
    assertEquals(prize[0] == 1 ? prize[1] : 0, GameData.jewels);
    tap(636, 104);
    assertFalse(GameData.casinoOpen);
  }

  @Test
  public void aReachedAchievementLightsTheBadgeAndIsClaimedOnce() {
    // The kill count reaches achievement 4's target, which lights the badge on entry.
    GameData.totalKills = AchievementScreen.targets[4];
    start(0, 0);
    assertTrue((Boolean) field(scene(), "achievementReady"));
    tap(570, 462);
    assertTrue(scene() instanceof AchievementScreen);
    // Rows are 60 px apart starting at y 91, so 91 + 240 is row 4. Tapping it twice checks that it
    // pays once and ends in state 2.
    tap(630, 91 + 60 * 4);
    tap(630, 91 + 60 * 4);
    assertEquals(AchievementScreen.rewards[4], GameData.gold);
    assertEquals(2, AchievementScreen.states[4]);
    tap(70, 450);
    assertTrue(scene() instanceof ChooseLevelScreen);
  }

  @Test
  public void theGunScreenEquipsAnUnlockedGunAndClearsItsNotice() {
    // Gun 1 is set to state 0 and marked as newly opened. Entering the gun screen clears that
    // notice to 0.
    GameData.gunStates[1] = 0;
    GameData.newOpenGunIndex = 1;
    start(0, 0);
    tap(661, 462);
    assertTrue(scene() instanceof GunShopScreen);
    assertEquals(0, GameData.newOpenGunIndex);
    tap(GunShopScreen.cardX(1), GunShopScreen.cardTop(1) + 150);
    assertEquals(1, GameData.equippedGuns[0]);
    // The tap on card 2 leaves gun 1 equipped.
    tap(GunShopScreen.cardX(2), GunShopScreen.cardTop(2) + 150);
    assertEquals(1, GameData.equippedGuns[0]);
    tap(70, 450);
    assertTrue(scene() instanceof ChooseLevelScreen);
  }

  @Test
  public void theCharacterScreenRaisesHealthForGold() {
    // Gold covers exactly one upgrade from level 0, so the second tap cannot pay and hpLevel stays
    // 1.
    start(CharacterScreen.upgradeCost(0), 0);
    GameController.getPlayer().setHpLevel(0);
    tap(752, 462);
    assertTrue(scene() instanceof CharacterScreen);
    tap(570, 300);
    assertEquals(1, GameController.getPlayer().hpLevel);
    assertEquals(GameData.hpTable[1], GameController.getPlayer().getMaxHp());
    assertEquals(0, GameData.gold);
    tap(570, 300);
    assertEquals(1, GameController.getPlayer().hpLevel);
    tap(70, 450);
    assertTrue(scene() instanceof ChooseLevelScreen);
  }

  @Test
  public void aReadyItemShowsItsDialogOnEnteringTheMapAndOkClosesIt() {
    GameData.pendingItem = 1;
    GameData.pendingItemReady = true;
    start(0, 0);
    assertTrue(shown() instanceof DialogScreen);
    tap(400, 345);
    assertNull(shown());
    // Cleared so GameData's static field holds no pending item afterwards.
    GameData.pendingItem = -1;
  }
}
