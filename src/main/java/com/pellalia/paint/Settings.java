/*
 * Holds the game's preference store and a table of every way to pick 3 of 8 shapes, built once
 * when the class loads.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
    // 游戏存档 (首次用到时创建)
    public static Preferences prefs = Gdx.app.getPreferences("com.pellalia.paint");

    // 8种形状任取3种的全部组合 (即 PairScreen.getLevelData() 打印的表)
    public static int[][] levelData = new int[56][];

    static {
        // C(8,3) = 56, so n stops exactly at the array length; rows rise strictly, from {0,1,2} at
        // row 0 to {5,6,7} at row 55.
        int n = 0;
        for (int a = 0; a < 8; a++)
            for (int b = a + 1; b < 8; b++)
                for (int c = b + 1; c < 8; c++)
                    levelData[n++] = new int[]{a, b, c};
    }
}
