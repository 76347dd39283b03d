/*
 * Plain JUnit checks of GameData's static tables and helpers, run without the Android runtime.
 * Tests that change shared statics (honorPoints, slotLevels and curLevelPosIndex) copy them first
 * and write them back at the end.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ly.a13_New.game.GameData;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** The rules of the game's tables that the map and the levels rest on. */
public class GameDataTest {
  @Test
  public void honorLevelsRankAndNextPointsFollowTheThresholds() {
    // The expected values fix honorRank at 0 below t[0] and 1 at t[0], and at 27 from t[26] on,
    // even at twice t[27]. nextHonorPoints gives the following threshold.
    int[] t = GameData.honorThresholds;
    assertEquals(0, GameData.honorRank(0));
    assertEquals(t[0], GameData.nextHonorPoints(0));
    assertEquals(0, GameData.honorRank(t[0] - 1));
    assertEquals(1, GameData.honorRank(t[0]));
    assertEquals(t[1], GameData.nextHonorPoints(t[0]));
    assertEquals(27, GameData.honorRank(t[26]));
    assertEquals(27, GameData.honorRank(t[27] * 2));
    assertEquals(t[27], GameData.nextHonorPoints(t[26]));
    int saved = GameData.honorPoints;
    GameData.honorPoints = t[26];
    // calcHonorLevel is one above the rank at these points (28 at t[26], 1 at zero), and
    // openChapterCount moves from 4 down to 1.
    assertEquals(28, GameData.calcHonorLevel());
    assertEquals(4, GameData.openChapterCount());
    GameData.honorPoints = 0;
    assertEquals(1, GameData.calcHonorLevel());
    assertEquals(1, GameData.openChapterCount());
    GameData.honorPoints = saved;
  }

  @Test
  public void slotsGetTheirOwnMapPlacesAndRandomLevelsAvoidTheTutorialAndTheSlots() {
    int[] levels = GameData.slotLevels.clone();
    int[] positions = GameData.curLevelPosIndex.clone();
    // Fifty rounds because randomLevel is random; each round empties every slot first.
    for (int round = 0; round < 50; round++) {
      Arrays.fill(GameData.slotLevels, -1);
      for (int slot = 0; slot < 5; slot++) {
        GameData.setSlotLevel(slot, GameData.randomLevel());
      }
      HashSet<Integer> places = new HashSet<>();
      HashSet<Integer> ids = new HashSet<>();
      for (int slot = 0; slot < 5; slot++) {
        // Each slot must get its own map position and its own level, and its slotStates value must
        // stay between 0 and 3.
        assertTrue(places.add(GameData.curLevelPosIndex[slot]));
        assertTrue(ids.add(GameData.slotLevels[slot]));
        assertTrue(GameData.slotStates[slot] >= 0 && GameData.slotStates[slot] <= 3);
      }
      // Level 1 is never picked, and every pick is below six times the open chapter count.
      assertFalse(ids.contains(1));
      assertTrue(GameData.randomLevel() < GameData.openChapterCount() * 6);
    }
    // Setting one of the five slots to -1 drops getSlotCount to 4.
    GameData.slotLevels[3] = -1;
    assertEquals(4, GameData.getSlotCount());
    System.arraycopy(levels, 0, GameData.slotLevels, 0, 5);
    System.arraycopy(positions, 0, GameData.curLevelPosIndex, 0, 5);
  }

  @Test
  public void everyLevelHasWavesOfKnownKindsAndMapsBelowTwelve() {
    for (int id = 0; id < GameData.levelInfo.length; id++) {
      int[] info = GameData.levelInfo[id];
      // The first two entries must rebuild the id as info[0] * 6 + info[1]; for example, id 8
      // comes from 1 and 2.
      assertEquals(id, info[0] * 6 + info[1]);
      assertTrue(info[2] >= 1 && info[2] <= 4 && info[3] < 12);
      assertTrue(GameData.waveData[id].length > 0);
      for (int[] wave : GameData.waveData[id]) {
        // Every second wave value from index 8 through 20 must lie in 0 to 15.
        for (int c = 8; c < 22; c += 2) {
          assertTrue(wave[c] >= 0 && wave[c] < 16);
        }
      }
    }
    assertEquals(13, GameData.waveData[1].length);
  }

  @Test
  public void splitTextCutsLinesAtTheCharacterLimit() {
    // The third argument is a character count per line, and the graphics argument may be null
    // here.
    assertArrayEquals(new String[] {"abc", "de"}, GameData.splitText(null, "abcde", 3));
    assertArrayEquals(new String[] {"ab"}, GameData.splitText(null, "ab", 5));
  }
}
