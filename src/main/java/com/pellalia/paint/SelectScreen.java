/*
 * Shows one mode's fifteen pictures as a horizontally paged carousel. A tap opens the drawing
 * screen, or for a locked picture, a video-ad unlock dialog. show fills a PagedScrollPane with
 * fifteen Page groups plus an empty trailing spacer and can jump to a starting page. The pane
 * snaps to the nearest page once a drag or fling ends, and each Page rescales its picture by its
 * distance from the pane's middle. Lock state is stored in preferences under keys built from mode
 * and level. Both the tap handler and onImageUnlocked find the lock icon by its actor name.
 */
package com.pellalia.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyScrollPane;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class SelectScreen implements Screen {

    /**
     * Atlas base names, one per mode, used by getRegion when no thumbnail texture is loaded, so
     * mode has to be 0 to 3.
     */
    public static final String photo_name[] = {
            "level_vegetables_6",
            "level_vehicals_9",
            "level_animal_1",
            "level_toys_10"
    };

    /**
     * Zero-based page indices that start locked while ads are enabled; a saved preference for that
     * picture takes precedence in Page.setup.
     */
    static final int LOCK_IMAGE[] = {
            2, 4, 6, 9, 12, 14
    };

    MyStage stage;
    PagedScrollPane scrollPane;
    boolean disableScroll = false;

    int mode;
    int start_level = -1;

    public SelectScreen(int _mode){
        mode = _mode;
    }

    public SelectScreen(int _mode, int _level){
        start_level = _level;
        mode = _mode;
    }

    /**
     * Looks up a picture by a one-based index. It first tries the loaded thumbnail at mode*15 +
     * index - 1 (mode 1, index 3 gives slot 17), then the numbered region of photo_name[mode] in
     * othersAtlas1 and then othersAtlas2. It returns null if neither atlas has it.
     */
    public TextureRegion getRegion(int index){
        if (Assets.thumbTextures[mode*15 + index -1] != null){
            return new TextureRegion(Assets.thumbTextures[mode*15 + index -1]);
        }

        TextureAtlas.AtlasRegion pic = Assets.othersAtlas1.findRegion(photo_name[mode], index);
        if (pic == null) pic = Assets.othersAtlas2.findRegion(photo_name[mode], index);
        return pic;
    }

    @Override
    public void show() {
        stage = new MyStage();
        Gdx.input.setInputProcessor(stage);

        new TImage(Assets.getTexture("select_bg")).add(stage);

        new TImage(PopWindows.getRegion("btn_back"))
                .pos(9,562).add(stage)
                .isButton(new TImage.TClickListener() {
                    @Override public void onClicked(TImage button) {
                        MyGame.mGame.setScreen(new StartScreen());
                    }
                },1);

        scrollPane = new PagedScrollPane();
        scrollPane.setupOverscroll(200,  2000, 2000);
        for (int i = 0; i < 15; i++){
            scrollPane.addPage(new Page(i));
        }
        // Zero-width spacer that stretches the container to 16*568 = 9088, so a 1136-wide pane can
        // scroll to 7952 = 14*568, exactly enough to center page 14. Without it the container
        // would end at 8804 and the last page could not reach the middle.
        scrollPane.addPage(new Page());
        scrollPane.setup();
        scrollPane.setSize(1136, 400);
        scrollPane.setScrollSpeedRate(2);
        scrollPane.setFlingTime(0.2f);
        scrollPane.setFlingStopTime(0.1f);
        scrollPane.setY(150f);

        if (start_level > -1){
            // Layout runs first so the pane knows its scroll range before the jump.
            scrollPane.validate();
            // Page start_level has its center at (start_level+1)*568, so scrolling by
            // 568*start_level leaves it at 568, the middle of the pane; start_level 3 scrolls to
            // 1704.
            scrollPane.setScrollX(568*2*start_level/2);
        }

        stage.addActor(scrollPane);
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    /**
     * Default lock state for a page: nothing is locked when the handler reports ads closed,
     * otherwise only the indices in LOCK_IMAGE.
     */
    public boolean inLockArray(int level){

        if (!MyGame.mHandler.isAdOpen()) return false;

        for (int i = 0; i < LOCK_IMAGE.length; i++){
           if (LOCK_IMAGE[i] == level) return true;
        }
        return false;
    }

    public void showAdDialog(int level){
        // The overlay holds both the dimming layer and the window, so removing it closes the whole
        // dialog.
        Group zhezhao = new Group();
        zhezhao.addActor(PopWindows.getZhezhao());

        Group window = new Group();
        zhezhao.addActor(window);
        PopWindows.setWindowScaleUpAction(window);

        Image dialog_bg = new Image(PopWindows.getRegion("dialog_bg"));
        window.addActor(dialog_bg);
        window.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
        MyUtils.setCenterOrigin(window);
        MyUtils.setScreenCenter(window);

        new TImage(PopWindows.getRegion("word_unlock"))
                .pos(85,224).add(window);

        //取消按钮
        new TImage(PopWindows.getRegion("btn_cancel")).add(window).pos(90,65)
                .isButton(new TImage.TClickListener() {
                    @Override public void onClicked(TImage button) {
                        zhezhao.remove();
                    }
                },1);


        //解锁按钮
        new TImage(PopWindows.getRegion("btn_unlock")).add(window).pos(300,65)
                .isButton(new TImage.TClickListener() {
                    @Override public void onClicked(TImage button) {
                       // The dialog stays open when playVideoAd returns false.
                       if (MyGame.mHandler.playVideoAd(SelectScreen.this, level)){
                           zhezhao.remove();
                       }
                    }
                },1);

        stage.addActor(zhezhao);
    }

    public void showUnlockSuccess(){
        Group zhezhao = new Group();
        zhezhao.addActor(PopWindows.getZhezhao());

        Group window = new Group();
        zhezhao.addActor(window);

        Image dialog_bg = new Image(PopWindows.getRegion("dialog_bg"));
        window.addActor(dialog_bg);
        window.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
        MyUtils.setCenterOrigin(window);

        new TImage(PopWindows.getRegion("word_success"))
                .pos(96,187).add(window);

        //关闭按钮
        new TImage(PopWindows.getRegion("btn_close")).add(window).pos(498,345)
                .isButton(new TImage.TClickListener() {
                    @Override public void onClicked(TImage button) {
                        zhezhao.remove();
                    }
                },1);

        MyUtils.setScreenCenter(window);
        PopWindows.setWindowScaleUpAction(window);
        stage.addActor(zhezhao);
    }


    /**
     * Group.findActor searches every descendant of the root, so this removes the page's lock icon,
     * and that page's tap handler then opens the drawing screen.
     */
    public void onImageUnlocked(int level){
        String lockName = "lock" + level;
        Actor lockFlag = stage.getRoot().findActor(lockName);
        if (lockFlag != null) lockFlag.remove();
        showUnlockSuccess();

        // The key has to match the one read in Page.setup; mode 2 level 6 gives image_2_6.
        Settings.prefs.putBoolean("image_" + mode + "_" + level, false).flush();

    }


    /**
     * The stage is disposed as soon as the screen is hidden; show builds a new one if the screen
     * is shown again.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    class PagedScrollPane extends MyScrollPane {
        private boolean wasPanDragFling = false;
        private int childrenCount = 0;
        boolean isSpreaded = false;
        private Group container = new Group();

        public PagedScrollPane() {
            // No widget yet; setup installs the container once the pages are in it.
            super(null);
        }

        public void setup() {
            setWidget(container);
        }

        public void addPages(Actor... actors) {
            for (int i = 0; i < actors.length; i++) {
                addPage(actors[i]);
            }
        }

        public void addPage(Actor actor){
            // Centers the n-th added actor (zero-based) at (n+1)*568, so 568-wide pages start at
            // 284, 852, 1420 and so on. The container then ends at the last actor's right edge,
            // which sets the scroll range.
            actor.setX((childrenCount + 1)*568 - actor.getWidth()/2);
            ++childrenCount;
            container.addActor(actor);
            container.setSize(actor.getX() + actor.getWidth(), actor.getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Snaps once, on the first frame where panning, dragging and flinging have all stopped
            // after any of them was active, rather than on every idle frame.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                scrollToPage();
            } else if (isPanning() || isDragging() || isFlinging()) {
                wasPanDragFling = true;
            }
        }

        /**
         * Page i owns clamped scroll values below i*568 + 284. A scroll of 900 is not below 852
         * but is below 1420, so it gives page 2. With no pages the result is 0.
         */
        public int getIndex(){
            final float width = MathUtils.clamp(this.getScrollX(), 0, this.getMaxX());
            int index = 0;
            if (childrenCount > 0) {
                for (int i = 0; i < childrenCount; i++){
                    if (width < i*568 + 284) return i;
                }
            }
            return index;

        }

        private void scrollToPage(){
            final float width = this.getScrollX();
            final float maxWidth = this.getMaxX();

            int index = 0;
            if (width >= maxWidth) {
                // At the right end the active page is the last real one, skipping the spacer: 16
                // children give 14.
                index = container.getChildren().size - 2;
                updatePagesActive(index);
                return;
            }
            if (width <= 0) {
                updatePagesActive(index);
                return;
            }

            Array<Actor> actors = container.getChildren();
            float x = 0;
            if (actors.size > 0) {
                for (Actor cell : actors) {
                    index++;
                    x = cell.getX();
                    float w = cell.getWidth();
                    // Picks the first page whose center lies beyond scroll + 284, the same
                    // boundary getIndex uses. For a scroll of 900 that is the page at x 1420, and
                    // scrolling to 1420 - 284 = 1136 centers it. index counts pages visited, hence
                    // index - 1 below.
                    if (width + 284 < x + w * 0.5) {
                        break;
                    }

                }
                this.setScrollX(x - 284);
            }
            updatePagesActive(index -1);
        }

        public void updatePagesActive(int index){
            Array<Actor> actors = container.getChildren();
            for (int i = 0; i < actors.size; i++) {
                // Every container child is cast to Page, so only Page actors may be added to the
                // container.
                Page page = (Page) actors.get(i);
                boolean isActive = (i == index);
                page.setActived(isActive);
            }
        }
    }

	class Page extends Group{
        static final int pageWidth = 568; //= 1136 * 0.5
        static final int pageHeight = 400; // = 800 *0.5
		
		Group level_entry;
		boolean active = false;
        boolean isSpreaded = false;
		boolean isActive = false;

        /**
         * Trailing spacer with no level_entry, so its act does no scaling.
         */
        public Page(){
            super();
            setSize(0, pageHeight);
        }

		public Page(int i){
			super();
            setSize(pageWidth, pageHeight);
			setup(i);
		}

        public void setup(int level){
            level_entry = new Group();

            // A stored preference wins; without one, inLockArray decides.
            boolean isLocked = Settings.prefs.getBoolean("image_" + mode + "_" + level, inLockArray(level));

            TImage pic_bg;
            pic_bg = new TImage(PopWindows.getRegion("photo_bg")).isButton(new TImage.TClickListener() {
                @Override public void onClicked(TImage button) {
                    // The lock is tested by the icon's presence, not by isLocked, so removing the
                    // icon unlocks the page at once.
                    if (level_entry.findActor("lock" + level) != null){
                        showAdDialog(level);
                    }
                    else {
                        MyGame.mGame.setScreen(new DoodleScreen(mode, level));
                    }
                }
            },1);


            level_entry.setSize(pic_bg.getWidth(), pic_bg.getHeight());
            level_entry.addActor(pic_bg);
            // getRegion is one-based, so page 0 shows picture 1; the picture ignores touch so taps
            // reach the frame button beneath.
            new TImage(getRegion(level + 1)).add(level_entry).pos(57f,57f)
                    .disableTouch();


            level_entry.setPosition(pageWidth*0.5f - level_entry.getWidth() *0.5f, 0);
            // A centered origin makes the scaling in act grow from the entry's middle.
            MyUtils.setCenterOrigin(level_entry);
            addActor(level_entry);

            if (isLocked){
                new TImage(PopWindows.getRegion("video"))
                        .pos(172, 130).name("lock" + level).add(level_entry)
                        .disableTouch();
            }

        }

		
		/**
		 * Scale falls linearly from 1.0 when the page center, shifted by the container's scrolled
		 * x, is at 568, down to 0.7 at 568 or more away. At 284 away it is 0.7 + 0.3*284/568 =
		 * 0.85.
		 */
		@Override
		public void act(float delta) {
			super.act(delta);
			if (level_entry != null){
				float activedRange = pageWidth;
				float scaleRatio = 0.3f;
				float parentX = getX(Align.center) + getParent().getX();
				float vanishX = pageWidth;
				float offset = MathUtils.clamp(Math.abs(parentX - vanishX), 0, activedRange);
				float scale = .7f + scaleRatio*(activedRange - offset)/activedRange;
				level_entry.setScale(scale);
			}
		}
		
		public void setActived(boolean _isActive){
            isActive = _isActive;
		}

	}
	
}
