package com.game.theflash;

//CheckButton 点击后执行的动作
public interface MyAction {
    /**
     * Set through CheckButton.setAction. MyUtils.initMusicBtn toggles sound in it.
     */
    void doSomething();
}
