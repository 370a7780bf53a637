/*
 * Interface each platform implements so shared game code can reach ads and reward videos, in-app
 * purchases, leaderboards, rating prompts, clipboard, sharing, privacy pages, child mode and text
 * rendering to a Pixmap. It also holds shared constants for store item ids and gold and diamond
 * amounts.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.pellalia.paint.SelectScreen;

import var3d.net.center.freefont.FreePaint;

public interface IActivityRequestHandler {

    String PKG_NAME="xxx.xx.";
    /**
     * Each id is PKG_NAME plus a letter and a number, and the numbers repeat GOLD_PRICE and
     * DIAMOND_PRICE in the same order.
     */
    String[] IOS_IAP_ITEMS1 = {PKG_NAME+"G6", PKG_NAME+"G18", PKG_NAME+"G30",PKG_NAME+"G68",PKG_NAME+"G128"};
    String[] IOS_IAP_ITEMS2 = {PKG_NAME+"D6", PKG_NAME+"D18", PKG_NAME+"D30",PKG_NAME+"D68",PKG_NAME+"D128"};

    /**充值购买的积分，档数和真实花费未必一样
     */
    int[] BUY_GOLDS = {300,3000,10000,18000,40000,100000};
    int[] BUY_DIAMONDS = {1,10,35,60,125,300};
    int[] GOLD_PRICE = {6,18,30,68,128};
    int[] DIAMOND_PRICE = {6,18,30,68,128};


    String getCommentKey();
    Pixmap getFontPixmap(String text, FreePaint font);

    /*
    1 秒
    2 分
    3 时
     */
    void gameTime(String gameName, int type);

    /**
     * 游戏暂停或退出游戏
     * @param type 1为杀死，2为home键
     */
    void gamePause(int type, String gameName);

    /*
    游戏得分
     */
    void submitScore(int score, String levelName);

    void showLeadBoard(int levelIndex);

    void esc();


    /*******************广告相关*****************
     */
    void initAd();
    void showBanner();

    void hideBanner();

    void commentLater();
    void commentNow();
    boolean isCommentOpen();
    boolean isAdOpen();
    boolean showMode();

    void unlock(String itemId);

    boolean isChildMode();
    void setChildMode(boolean childMode);
    boolean isChinese();
    boolean isShopVideoAvaiable();
    boolean isVideoAvaiable();
    boolean playVideoAd(SelectScreen screen, int type);
    void purchase(String itemId, Actor actor);
    void rate();
    void setSysClipboardText(String text);
    void share();
    void showPrivacy(int type);
    boolean splashFinished();

}
