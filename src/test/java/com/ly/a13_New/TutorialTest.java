/*
 * Plays the tutorial from a new game, from the tap step through the gun screen and the level step
 * into the first level. In that level the loss is revived for free, the HUD buttons fill
 * progress[1] and progress[2], and the enemies hold still at step 2. Winning sets phase 3, and a
 * relaunch keeps it.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.HudOverlay;
import com.ly.a13_New.level.ChooseLevelScreen;
import com.ly.a13_New.level.GunShopScreen;
import com.ly.a13_New.level.MainGameScene;

import org.junit.Test;

public class TutorialTest extends GameTestBase {
  @Test
  public void aNewGameIsLedIntoTheFirstLevelRevivedForFreeAndTheTutorialEndsForGood() {
    HudOverlay hud = HudOverlay.getInstance();
    // Phase 0 starts the tutorial from its first step.
    hud.setPhase(0);
    GameData.jewels = 0;
    launch();
    assertTrue(hud.isTapStep());
    tap(400, 240);
    assertTrue(hud.isGunStep());
    tap(661, 462);
    assertTrue(scene() instanceof GunShopScreen);
    tap(70, 450);
    assertTrue(scene() instanceof ChooseLevelScreen);
    assertTrue(hud.isLevelStep());
    int[] other = tile(1);
    // During the level step only slot 0's tile responds, so tapping slot 1 opens no popup.
    tap(other[0], other[1]);
    assertFalse((Boolean) field(scene(), "showDesc"));
    LevelTest.accept();
    assertTrue(hud.isTutorial());

    LevelTest.play(false);
    assertEquals(LevelTest.LOSE, MainGameScene.state);
    frames(10);
    tap(270, 382);
    assertEquals(LevelTest.ACTIVE, MainGameScene.state);
    // With no jewels the revive still works, so it costs nothing during the tutorial.
    assertEquals(0, GameData.jewels);

    tap(550, 40);
    assertEquals(1, hud.progress[1]);
    boolean held = false;
    // play(true) returns at the step 2 hold, so this loop handles the hold and then keeps playing,
    // for at most 8000 passes.
    for (int i = 0; i < 8000 && MainGameScene.state == LevelTest.ACTIVE; i++) {
      if (hud.step == 2 && hud.progress[2] == 0) {
        held = true;
        float x = GameController.getInstance().enemies.get(0).x;
        frames(5);
        // Five frames with the first enemy's x unchanged shows the enemies are held until (690,
        // 40) is tapped.
        assertEquals(x, GameController.getInstance().enemies.get(0).x, 0);
        tap(690, 40);
        assertEquals(1, hud.progress[2]);
      }
      LevelTest.play(true);
    }
    assertTrue(held);
    assertEquals(LevelTest.WIN, MainGameScene.state);
    assertEquals(3, hud.phase);

    controller.pause().stop().destroy();
    // Setting phase 0 in memory before relaunching shows that phase 3 comes back from the save.
    hud.setPhase(0);
    launch();
    assertEquals(3, hud.phase);
    assertFalse(hud.isTapStep());
  }
}
