package com.ly.a13_New.game;

/**
 * Texts of the dialogs: [0..3] the exit dialog (title, message, exit, cancel), [16] a level-up
 * or enough gold, [18] a pending item is ready.
 */
public final class DialogText {
  public static final String[] texts = {
    "退出游戏",
    "确定要退出游戏吗？",
    "退出",
    "取消",
    "", "", "", "", "", "", "", "", "", "", "", "",
    "恭喜！你又变强了，快去看看新装备吧！",
    "",
    "你等待的物品已经准备好了，快去领取吧！"
  };
}
