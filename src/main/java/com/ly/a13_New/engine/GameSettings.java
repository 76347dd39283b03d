/*
 * Holds one static integer, scoreOffset, that any class can read or write.
 */
package com.ly.a13_New.engine;

public final class GameSettings {
  public static int scoreOffset;
}
