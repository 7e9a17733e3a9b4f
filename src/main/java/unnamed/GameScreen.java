/*
 * Runs a level-based game on a full-screen MIDP canvas, scaling its images for portrait or
 * landscape when it is built. A loop thread, started from showNotify, does the per-frame work
 * while the game is started and play is active: it updates the sprite registry, checks the time
 * bar and the level's kill target, spawns enemies and drops every 125 frames, resolves collisions,
 * and then asks for a repaint. paint draws according to gameState: 0 gameplay, 1 full-screen HUD
 * panel, 2 level or resume banner, 3 game over, 4 win. Keys and touches both go through
 * keyPressed. When the HUD panel finishes it calls handleAction, which advances the level or picks
 * the end screen from nextState. setScene must run before the loop or gameplay drawing can work,
 * because it supplies sceneLayer and builds the playfield and spawners.
 */
package unnamed;

import com.dortavex.Templet.Effect;
import com.dortavex.Templet.GameController;
import com.dortavex.Templet.LevelSelector;
import com.dortavex.Templet.GameMidlet;
import com.dortavex.Templet.MenuCanvas;
import com.dortavex.Templet.SplashCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable, CommandListener, smapps.GameListener {
    /**
     * Screen dimensions
     */
    public int screenWidth, screenHeight;
    /**
     * Level number, state machine
     */
    private byte level = 1;
    private byte maxLevelState = 3;
    
    /**
     * Screen state read by paint and pointerPressed: 0 gameplay, 1 full-screen HUD panel, 2
     * banner, 3 game over, 4 win. paint also skips the background for 5, but nothing here assigns
     * 5.
     */
    private byte gameState = 0;
    /**
     * Supplies the header and footer heights used for layout, draws the top bar and full-screen
     * panel, receives every key and any touch not used here, and calls handleAction when its panel
     * finishes.
     */
    private smapps.HudPanel hud;
    /**
     * Set by the constructor; the loop reads the screen size through it.
     */
    public static GameScreen instance;
    /**
     * Fires a shot on an OK press or a tap on the bullet icon, but only during gameplay.
     */
    private EnemySpawner shotSpawner;
    /**
     * Main game loop thread
     */
    private Thread gameThread;
    /**
     * Tick counter used to time state transitions
     */
    private int stateTicks;
    /**
     * Target length of one loop frame in milliseconds. The sleep is shortened by the time the
     * frame took, with a floor of 0. For example, a 20 ms frame sleeps 30 ms, and a 70 ms frame
     * sleeps 0.
     */
    private int frameDelay = 50;
    /**
     * Size of the effect pool
     */
    private int maxSprites = 10;
    /**
     * Supplies regular enemies. Its maxIndex is reset from the level on every spawn tick, and a
     * random index from 5 up to maxIndex is taken from its items.
     */
    private SpawnTable spawnTable;
    /**
     * Supplies the top-centre drops, taken from indices 8 to 11.
     */
    private EntryHolder powerUpSpawner;
    /**
     * Supplies the unit spawned when collectedPowerUp is 1, always taken from index 12.
     */
    private ItemList bonusSpawner;
    /**
     * Supplies the drop spawned when collectedPowerUp is 2, always taken from index 11.
     */
    private ItemList pickupSpawner;
    /**
     * Rebuilt by setScene. Its hits count is compared with the level target and reset to 0 when a
     * target is met. It also draws blasts and explosions.
     */
    private CollisionManager playfield;
    /**
     * Counts started-game frames in state 0. At 125 it resets and a spawn round runs, about every
     * 6.25 s when frames keep to 50 ms.
     */
    private int spawnTimer;
    /**
     * Flow-control flags
     */
    public static boolean isRunning;
    /**
     * While true, "Press Ok to Start" is drawn and movement keys do not reach the scene. The first
     * loaded OK press clears it; a level clear and the -7 key set it again.
     */
    private boolean startPromptVisible = true;
    /**
     * Set by the -6 key so that state 2 shows the resume banner. The next OK press or tap clears
     * it and returns to gameplay.
     */
    private boolean paused;
    /**
     * Set by the loop when a level 1-9 target is met. It suppresses the background draw and shows
     * the level banner. handleAction consumes it to move to the next level.
     */
    private boolean levelCleared;
    /**
     * Scene drawn first during gameplay, and the target of movement keys. The loop exits while it
     * is null.
     */
    private MenuScreen sceneLayer;
    /**
     * UI text font
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Width in pixels of the bar under the header. When it reaches 0 or less the loop switches to
     * the panel with nextState 1, which leads to game over. The -7 key resets it to 200.
     */
    public int timeBarWidth = 200;
    /**
     * Draws the score at the HUD header height.
     */
    private ScoreDisplay scoreDisplay;
    /**
     * Only created when GameMidlet.is_501 is set. Otherwise "back" is a drawn image in the
     * bottom-right corner.
     */
    private Command backCommand;
    /**
     * Images used inside the game screen
     */
    private Image downPanel;
    private Image levelImage;
    private Image backImage;
    

    private Image pausedImage;
    private Image leftArrow;
    private Image rightArrow;
    private Image mainMenuImage;
    private Image gameOverImage;
    private Image winImage;
    private Image resumeImage;
    /**
     * Loaded from bg.png in landscape and bg1.png in portrait, then stretched to the full screen.
     */
    private Image background;
    private Image bulletIcon;
    /**
     * Pool of maxSprites effects. paint draws each non-null entry and clears it once its life
     * drops below 0.
     */
    private Effect[] sprites = new Effect[maxSprites];

    /**
     * Result to show once the full-screen panel finishes: 0 none, 1 game over (state 3), 2 win
     * (state 4). Only the -7 key sets it back to 0.
     */
    private int nextState;
    /**
     * Set true when the screen is wider than tall. It chooses the image set and scaling below.
     */
    public static boolean isLandscape;

    public GameScreen() {


        instance = this;
        // Fullscreen mode:
        setFullScreenMode(true);
        // Read after the switch to full-screen mode. Every position and image size below derives
        // from these two values.
        screenWidth = getWidth();
        screenHeight = getHeight();

        if (screenWidth > screenHeight) {
            isLandscape = true;
        }

        // The BACK soft command replaces the drawn back and main-menu images on these devices. Its
        // command goes through commandAction to keyPressed(-7).
        if (GameMidlet.is_501) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }

        // Built before ScoreDisplay, because the score's y position is the header height.
        hud = smapps.HudPanel.create(GameMidlet.midlet, screenWidth, screenHeight, this, this, GameMidlet.adsEnabled);
        

        scoreDisplay = new ScoreDisplay(screenWidth, hud.getHeaderHeight());
        // A failed load or resize is printed and skips the rest of this block, so that image and
        // every later one keep the value they already had.
        try {
            downPanel = Image.createImage("/res/game/OpplifeDown.png");
            levelImage = Image.createImage("/res/game/LEVEL.png");
            backImage = Image.createImage("/res/game/back.png");
            pausedImage = Image.createImage("/res/game/paused.png");
            mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
            gameOverImage = Image.createImage("/res/game/gameover.png");
            winImage = Image.createImage("/res/game/win.png");
            resumeImage = Image.createImage("/res/game/resume.png");
            leftArrow = Image.createImage("/res/game/left.png");
            rightArrow = Image.createImage("/res/game/right.png");
            bulletIcon = Image.createImage("/res/game/bulleticon.png");
            // In landscape the wide banners are sized screenHeight wide by 20% of screenWidth
            // tall. The buttons and arrows use the same percentages as portrait, with the roles of
            // width and height swapped.
            if (isLandscape) {
                background = Image.createImage("/res/game/bg.png");
                background = ImageUtil.resizeImage(background, screenWidth, screenHeight);
                downPanel = ImageUtil.resizeImage(downPanel, screenHeight, ImageUtil.percentOf(screenWidth, 20));
                levelImage = ImageUtil.resizeImage(levelImage, screenHeight, ImageUtil.percentOf(screenWidth, 20));
                gameOverImage = ImageUtil.resizeImage(gameOverImage, screenHeight, ImageUtil.percentOf(screenWidth, 20));
                winImage = ImageUtil.resizeImage(winImage, screenHeight, ImageUtil.percentOf(screenWidth, 20));
                resumeImage = ImageUtil.resizeImage(resumeImage, screenHeight, ImageUtil.percentOf(screenWidth, 20));

                backImage = ImageUtil.resizeImage(backImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 20));
                pausedImage = ImageUtil.resizeImage(pausedImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 20));
                mainMenuImage = ImageUtil.resizeImage(mainMenuImage, ImageUtil.percentOf(screenWidth, 12), ImageUtil.percentOf(screenHeight, 20));


                leftArrow = ImageUtil.resizeImage(leftArrow, ImageUtil.percentOf(screenWidth, 8), ImageUtil.percentOf(screenHeight, 13));
                rightArrow = ImageUtil.resizeImage(rightArrow, ImageUtil.percentOf(screenWidth, 8), ImageUtil.percentOf(screenHeight, 13));
                // Skips the portrait loading and scaling below.
                return;
            }
            // In portrait the banners span the screen width at 20% of its height, the buttons are
            // 20% by 12%, and the arrows are 13% by 8%.
            background = Image.createImage("/res/game/bg1.png");
            background = ImageUtil.resizeImage(background, screenWidth, screenHeight);

            downPanel = ImageUtil.resizeImage(downPanel, screenWidth, ImageUtil.percentOf(screenHeight, 20));
            levelImage = ImageUtil.resizeImage(levelImage, screenWidth, ImageUtil.percentOf(screenHeight, 20));
            gameOverImage = ImageUtil.resizeImage(gameOverImage, screenWidth, ImageUtil.percentOf(screenHeight, 20));
            resumeImage = ImageUtil.resizeImage(resumeImage, screenWidth, ImageUtil.percentOf(screenHeight, 20));
            winImage = ImageUtil.resizeImage(winImage, screenWidth, ImageUtil.percentOf(screenHeight, 20));

            backImage = ImageUtil.resizeImage(backImage, ImageUtil.percentOf(screenWidth, 20), ImageUtil.percentOf(screenHeight, 12));
            pausedImage = ImageUtil.resizeImage(pausedImage, ImageUtil.percentOf(screenWidth, 20), ImageUtil.percentOf(screenHeight, 12));
            mainMenuImage = ImageUtil.resizeImage(mainMenuImage, ImageUtil.percentOf(screenWidth, 20), ImageUtil.percentOf(screenHeight, 12));



            leftArrow = ImageUtil.resizeImage(leftArrow, ImageUtil.percentOf(screenWidth, 13), ImageUtil.percentOf(screenHeight, 8));
            rightArrow = ImageUtil.resizeImage(rightArrow, ImageUtil.percentOf(screenWidth, 13), ImageUtil.percentOf(screenHeight, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void paint(Graphics g) {
        g.setFont(font);
        // shownCanvas 2 marks the game screen as active; commandAction and handleAction check this value.
        GameMidlet.shownCanvas = 2;

        // Draw the full-screen background unless in state 5 or showing the level-cleared banner.
        if (gameState != 5 && !levelCleared) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
        }

        // Drawing order: scene, effects, blasts, explosions, score, then prompt, time bar, level
        // label, HUD and touch buttons on top.
        if (gameState == 0) {//gameplay
            // An exception while drawing the scene or effects is swallowed, so the prompt, time
            // bar, HUD and buttons still draw that frame.
            try {
                sceneLayer.paintScene(g);
                for (int i = 0; i < maxSprites; i++) {
                    if (sprites[i] != null) {
                        sprites[i].draw(g);
                        // Drop effects whose life has run out
                        if (sprites[i].life < 0) {
                            sprites[i] = null;
                        }
                    }
                }

                playfield.paintBlasts(g);
                playfield.paintExplosions(g);
                // Draw the HUD score on top of the playfield
                scoreDisplay.drawScore(g);
            } catch (Exception err) {
            }


            if (startPromptVisible) {
                g.setColor(0x000000);
                g.drawString("Press Ok to Start", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(0x000000);
            // The time bar starts a quarter of the way across, 3 px below the header, and is 5 px
            // tall and timeBarWidth wide.
            g.fillRect(screenWidth / 4, hud.getHeaderHeight() + 3, timeBarWidth, 5);
            // The level label is right-aligned to the screen edge, 10 px below the header.
            g.drawString("Level " + level, screenWidth, hud.getHeaderHeight() + 10, Graphics.TOP | Graphics.RIGHT);



            // The HUD is drawn at the origin on top of the playfield and then taken out of
            // full-screen mode. States 3 and 4 do the same.
            hud.paint(g, 0, 0);
            hud.setFullScreen(false);

            // The arrows and the bullet icon only appear once the pointer has been used. Their
            // positions match the touch zones tested in pointerPressed.
            if (SplashCanvas.pointerTouched) {
                g.drawImage(leftArrow, 0, screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                g.drawImage(rightArrow, screenWidth, screenHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
                if (SplashCanvas.pointerTouched) {
                    g.drawImage(bulletIcon, screenWidth / 2, screenHeight - hud.getFooterHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

            // Bottom-right back button. pointerPressed tests this corner using the main menu
            // image's size.
            if (!GameMidlet.is_501) {
                g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }

            // Pause button in the bottom-left corner. pointerPressed treats a tap on it as the -6
            // key.
            g.drawImage(pausedImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else if (gameState == 1) {//full-screen panel
            // Drawn again here because the background draw above is skipped while levelCleared is
            // true.
            g.drawImage(background, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
            hud.setFullScreen(true);
            // paintFullScreen reports whether the panel is still animating. On every painted frame
            // after it stops, handleAction runs. That call ends state 1 after a level clear or
            // when nextState is set. After a pause it changes nothing until OK is pressed.
            boolean animating = hud.paintFullScreen(g);
            if (!animating) {
                handleAction(smapps.HudPanel.doneAction);
            }
        } else if (gameState == 2) {//resume and level
            // The banner stays up for 10 frames, then state 1 takes over. stateTicks is reset in
            // handleAction after a level clear, on resume and on back, so each banner starts at 0.
            if (stateTicks < 10) {
                // stateTicks only advances in paint, so the banner lasts 10 painted frames, not 10
                // loop frames.
                if (levelCleared) {
                    g.drawImage(levelImage, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
                }
                if (paused) {
                    g.drawImage(resumeImage, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
                }
            } else if (stateTicks == 10) {
                // Switching to state 1 hands the screen to the HUD panel, which later triggers
                // handleAction.
                gameState = 1;
            }
            stateTicks++;
        } else if (gameState == 3) {//game over
            // Game over keeps the HUD bar and shows the banner. The main-menu corner, tapped in
            // pointerPressed, leads back through keyPressed(-7).
            hud.setFullScreen(false);
            hud.paint(g, 0, 0);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
            if (!GameMidlet.is_501) {
                g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

            }
            g.setColor(0x000000);
        } else if (gameState == 4) {//game win

            // The win screen mirrors game over with the win banner. It is reached only through
            // nextState 2 after level 10.
            hud.paint(g, 0, 0);
            hud.setFullScreen(false);

            g.drawImage(winImage, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));
            if (!GameMidlet.is_501) {
                g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Each call replaces the playfield (so hits starts afresh) and every spawner. The ItemLists
     * take the registry root's entry vector at this moment.
     */
    public void setScene(MenuScreen scene) {
        sceneLayer = scene;



        playfield = new CollisionManager();

        spawnTable = new SpawnTable();

        shotSpawner = new EnemySpawner();
        powerUpSpawner = new EntryHolder();
        bonusSpawner = new ItemList();
        pickupSpawner = new ItemList();


    }

    protected void showNotify() {

        // A new loop thread starts each time the canvas is shown. hideNotify drops the reference,
        // which stops the old loop, as does isRunning turning false.
        gameThread = new Thread(this);
        gameThread.start();
    }

    protected void hideNotify() {
        gameThread = null;
    }

    public void run() {
        try {
            // The loop ends when the scene is missing, isRunning turns false, or another thread
            // has replaced gameThread.
            while (sceneLayer != null && isRunning && gameThread == Thread.currentThread()) {
                long st = System.currentTimeMillis();


                // Until the game is marked started, the loop neither updates nor repaints; it only
                // sleeps each frame.
                if (GameController.isGameStarted()) {
                    if (sceneLayer != null && gameState == 0) {

                        SpriteRegistry.registry.update();


                        // Sets state 1 with nextState 1, so game over follows once the full-screen
                        // panel finishes.
                        if (timeBarWidth <= 0) {
                            gameState = 1;
                            nextState = 1;
                        }
                        // Kill targets are level*10 for levels 1-3, then 35 at level 4, rising by
                        // 5 up to 65 at level 10. A frame that passes the target clears too.
                        if (level < 4) {
                            if (playfield.hits >= level * 10) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 4) {
                            if (playfield.hits >= 35) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 5) {
                            if (playfield.hits >= 40) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 6) {
                            if (playfield.hits >= 45) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 7) {
                            if (playfield.hits >= 50) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 8) {
                            if (playfield.hits >= 55) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 9) {
                            if (playfield.hits >= 60) {
                                levelCleared = true;
                                gameState = 2;
                                playfield.hits = 0;
                            }
                        } else if (level == 10) {
                            // Level 10 skips the banner and goes straight to the panel with
                            // nextState 2, which leads to the win screen. Levels above 10 match no
                            // branch and never clear.
                            if (playfield.hits >= 65) {
                                gameState = 1;
                                nextState = 2;
                                playfield.hits = 0;
                            }
                        }

                        spawnTimer++;
                        if (spawnTimer >= 125) {
                            spawnTimer = 0;

                            // Regular enemies: the highest spawn-table index grows with the level
                            if (level <= 2) {
                                spawnTable.maxIndex = 6;
                            } else if (level > 2 && level <= 5) {
                                spawnTable.maxIndex = 7;
                            } else if (level > 5 && level <= 10) {
                                spawnTable.maxIndex = 8;
                            }
                            GameSprite trooper = null;
                            if (spawnTable.items != null) {
                                // At levels 1-2 the index range is 5 to 6, at levels 3-5 it is 5
                                // to 7, and at levels 6-10 it is 5 to 8.
                                trooper = (GameSprite) spawnTable.items.elementAt(ImageUtil.randomBetween(5, spawnTable.maxIndex));
                                // Only drop a fresh trooper while few of them
                                // are on screen.
                                byte armedCount = 0;
                                for (int ti = 0; ti < SpriteRegistry.count; ti++) {
                                    int kind = SpriteRegistry.sprites[ti].getType().getId();
                                    if (kind == 5 || kind == 6 || kind == 7) {
                                        armedCount++;
                                    }
                                }
                                // A new one is added only when at most 3 of types 5, 6 and 7 are
                                // present, so this path alone keeps at most 4 on screen.
                                if (armedCount <= 3) {
                                    // Starts 30 px past the right edge at 70% of the height, flag
                                    // false. Its motion is set after it is added and the registry
                                    // is flushed.
                                    Bullet spawned = new Bullet(instance.screenWidth + 30, ImageUtil.percentOf(instance.screenHeight, 70), trooper, true);
                                    spawned.setFlag(false);
                                    SpriteRegistry.registry.add(spawned);
                                    SpriteRegistry.flush();
                                    spawned.setMotion(new Endpoint(-256, 0), SpriteRegistry.registry.nextId());
                                }
                            }

                            // Meteors spawn more often on the higher levels
                            int meteorRoll = ImageUtil.randomBetween(0, 14 - level);
                            if (meteorRoll == 0 || meteorRoll == 5) {
                                GameSprite item = null;
                                if (powerUpSpawner.items != null) {
                                    item = (GameSprite) powerUpSpawner.items.elementAt(ImageUtil.randomBetween(8, 11));
                                    // Drops appear at the top centre with flag true and are given
                                    // no motion here.
                                    Bullet spawned = new Bullet(instance.screenWidth / 2, 0, item, true);
                                    spawned.setFlag(true);
                                    SpriteRegistry.registry.add(spawned);
                                    SpriteRegistry.flush();
                                }
                            }

                            // collectedPowerUp is set by a collected 9 or 10, and to a power-up's
                            // type when it meets a type 12; its value picks what the next round
                            // drops.
                            if (CollisionManager.collectedPowerUp == 1) {
                                GameSprite item = null;
                                if (bonusSpawner.items != null) {
                                    // Enters from the right edge at 70% height, like a regular
                                    // enemy.
                                    item = (GameSprite) bonusSpawner.items.elementAt(12);
                                    Bullet carried = new Bullet(instance.screenWidth, ImageUtil.percentOf(instance.screenHeight, 70), item, true);
                                    carried.setFlag(false);
                                    SpriteRegistry.registry.add(carried);
                                    SpriteRegistry.flush();
                                    carried.setMotion(new Endpoint(-256, 0), SpriteRegistry.registry.nextId());
                                }
                            } else if (CollisionManager.collectedPowerUp == 2) {
                                GameSprite item = null;
                                if (pickupSpawner.items != null) {
                                    item = (GameSprite) pickupSpawner.items.elementAt(11);
                                    Bullet carried = new Bullet(instance.screenWidth / 2, 0, item, true);
                                    carried.setFlag(true);
                                    SpriteRegistry.registry.add(carried);
                                    SpriteRegistry.flush();
                                }
                            }
                            // a collected 9 or 10 brings its unit or drop once
                            CollisionManager.collectedPowerUp = 0;
                        }
                        // These three passes run every gameplay frame, not only on spawn ticks.
                        playfield.bombEnemies();
                        playfield.destroyEnemies();
                        playfield.collectPowerUps();




                        // Remove the first sprite that has left the playing area
                        // Only one off-screen sprite is removed per frame, because removing one
                        // shifts the indices.
                        for (int i = 0; i < SpriteRegistry.count; i++) {
                            // Only types 8, 9 and 10 and type 11 are removed here. Types 8-10 go
                            // when within the bottom 9% of the screen or past the right edge. Type
                            // 11 goes when below mid-screen or past the right edge. Each leaves a
                            // blast where it was.
                            if (SpriteRegistry.sprites[i].getType().getId() != 8
                                    && SpriteRegistry.sprites[i].getType().getId() != 9
                                    && SpriteRegistry.sprites[i].getType().getId() != 10) {
                                if (SpriteRegistry.sprites[i].getType().getId() == 11
                                        && (SpriteRegistry.sprites[i].getPosition().getY() > instance.screenHeight / 2 || SpriteRegistry.sprites[i].getPosition().getX() > instance.screenWidth)) {
                                    playfield.addBlast(SpriteRegistry.sprites[i].getPosition().getX(), SpriteRegistry.sprites[i].getPosition().getY());
                                    SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
                                    SpriteRegistry.flush();
                                    break;
                                }
                            } else if (SpriteRegistry.sprites[i].getPosition().getY()
                                    > instance.screenHeight - ImageUtil.percentOf(instance.screenHeight, 9) || SpriteRegistry.sprites[i].getPosition().getX() > instance.screenWidth) {
                                playfield.addBlast(SpriteRegistry.sprites[i].getPosition().getX(),
                                        SpriteRegistry.sprites[i].getPosition().getY());
                                SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
                                SpriteRegistry.flush();
                                break;
                            }
                        }
                        playfield.checkEscape();

                        // A drop of type 8, 9 or 10 touching a type 12 removes both and records
                        // the drop's type. break only leaves the inner loop, so the outer scan
                        // continues over the shortened registry.
                        for (int i = 0; i < SpriteRegistry.count; i++) {

                            for (int j = 0; j < SpriteRegistry.count; j++) {
                                if (SpriteRegistry.sprites[i].getType().getId() == 8
                                        || SpriteRegistry.sprites[i].getType().getId() == 9
                                        || SpriteRegistry.sprites[i].getType().getId() == 10) {

                                    if (SpriteRegistry.sprites[j].getType().getId() == 12) {
                                        Collision result = CollisionCheck.check(SpriteRegistry.sprites[i],
                                                SpriteRegistry.sprites[j]);
                                        if (result != null) {
                                            CollisionManager.collectedPowerUp = SpriteRegistry.sprites[i].getType().getId();
                                            SpriteRegistry.registry.remove(SpriteRegistry.sprites[i]);
                                            SpriteRegistry.registry.remove(SpriteRegistry.sprites[j]);
                                            SpriteRegistry.flush();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // A type 0 sprite touching a type 12 removes only the type 12.
                        for (int i = 0; i < SpriteRegistry.count; i++) {
                            for (int j = 0; j < SpriteRegistry.count; j++) {
                                if (SpriteRegistry.sprites[i].getType().getId() == 0
                                        && SpriteRegistry.sprites[j].getType().getId() == 12) {
                                    Collision result = CollisionCheck.check(SpriteRegistry.sprites[i],
                                            SpriteRegistry.sprites[j]);
                                    if (result != null) {
                                        SpriteRegistry.registry.remove(SpriteRegistry.sprites[j]);
                                        SpriteRegistry.flush();
                                        break;
                                    }
                                }
                            }
                        }

                        // Type 12 sprites remove the sprites of types 1, 5, 6 and 7 they touch
                        for (int i = 0; i < SpriteRegistry.count; i++) {
                            for (int j = 0; j < SpriteRegistry.count; j++) {
                                if (SpriteRegistry.sprites[i].getType().getId() == 12
                                        && (SpriteRegistry.sprites[j].getType().getId() == 1
                                        || SpriteRegistry.sprites[j].getType().getId() == 5
                                        || SpriteRegistry.sprites[j].getType().getId() == 6
                                        || SpriteRegistry.sprites[j].getType().getId() == 7)) {
                                    Collision result = CollisionCheck.check(SpriteRegistry.sprites[i],
                                            SpriteRegistry.sprites[j]);
                                    if (result != null) {
                                        SpriteRegistry.registry.remove(SpriteRegistry.sprites[j]);
                                        SpriteRegistry.flush();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    // Repaints every started-game frame, including outside state 0, so banners and
                    // the panel keep animating.
                    repaint();
                }
                Thread.sleep(Math.max(frameDelay - (System.currentTimeMillis() - st), 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Input handling */
    protected void keyPressed(int keyCode) {

        // Before the game is loaded, -5 only asks GameController to start it. Once it is loaded,
        // -5 hides the prompt, marks the game started and fires during gameplay.
        if (keyCode == -5) {
            if (GameController.isGameLoaded()) {
                startPromptVisible = false;
                GameController.markGameStarted();
                if (gameState == 0) {
                    shotSpawner.fireShot();
                }
            } else {
                GameController.startGame();
            }
            // Also resumes a pause in the same press. stateTicks is reset so the next banner
            // starts from 0.
            if (paused) {
                paused = false;
                gameState = 0;
                stateTicks = 0;
                GameController.markGameStarted();
            }
        } else {
            // Movement keys reach the scene only after the start prompt is gone and during
            // gameplay.
            if (!startPromptVisible && gameState == 0) {
                sceneLayer.handleKey(keyCode);
            }
            // Leaves to the menu and resets the score, state, time bar, nextState and prompt, but
            // keeps the level. It returns early, so the HUD does not see this key.
            if (keyCode == -7) {
                isRunning = false;
                GameController.markGamePaused();
                GameController.clearGameLoaded();
                GameController.showMenu();
                ScoreDisplay.score = 0;
                gameState = 0;
                stateTicks = 0;
                timeBarWidth = 200;
                nextState = 0;
                startPromptVisible = true;
                
                MenuCanvas.menuOpen = false;
                return;
            } else if (keyCode == -1) {
                // -1 and -2 set the HUD's two held-button flags, one at a time.
                hud.setKeysPressed(true, false);
            } else if (keyCode == -2) {
                hud.setKeysPressed(false, true);

            } else if (keyCode == -6) {
                // State 2 with paused set shows the resume banner for 10 painted frames and then
                // the full-screen panel, until OK resumes play.
                GameController.markGamePaused();
                paused = true;
                gameState = 2;
                repaint();
            } else {
                // Any other key releases both held-button flags.
                hud.setKeysPressed(false, false);
            }
        }
        // Every key except -7 also reaches the HUD, after the handling above.
        hud.handleKey(keyCode);
        repaint();
    }

    public void pointerPressed(int x, int y) {

        // While the start prompt or pause is showing, a tap anywhere on the screen acts as an OK
        // press.
        if (startPromptVisible || paused) {
            if (x < screenWidth && y < screenHeight) {
                keyPressed(-5);
            }
        }
        // Touch buttons: bullet icon and the left/right arrows
        if (gameState == 0) {
            // The bullet icon zone is the icon's width centred horizontally, just above the
            // footer, matching where paint draws it.
            if (x > (screenWidth / 2) - (bulletIcon.getWidth() / 2) && x < (screenWidth / 2) + (bulletIcon.getWidth() / 2) && y > (screenHeight - hud.getFooterHeight()) - bulletIcon.getHeight() && y < screenHeight - hud.getFooterHeight()) {
                shotSpawner.fireShot();
            }
            // Arrow taps go straight to the scene as keys -1 and -2, so the HUD's held flags are
            // not changed.
            if (x > 0 && x < leftArrow.getWidth() && y > screenHeight / 2 - leftArrow.getHeight() / 2 && y < screenHeight / 2 + leftArrow.getHeight() / 2) {
                sceneLayer.handleKey(-1);
            }
            if (x > screenWidth - rightArrow.getWidth() && x < screenWidth && y > screenHeight / 2 - rightArrow.getHeight() / 2 && y < screenHeight / 2 + rightArrow.getHeight() / 2) {
                sceneLayer.handleKey(-2);
            }
        }
        if (gameState == 3 || gameState == 0 || gameState == 4) {
            // The bottom-left corner pauses and the bottom-right corner goes to the menu. On
            // is_501 devices a bottom-right tap falls through to the HUD instead.
            if (x > 0 && x < pausedImage.getWidth() && y > screenHeight - pausedImage.getHeight()) {
                keyPressed(-6);
                return;
            } else if (x > screenWidth - mainMenuImage.getWidth() && x < screenWidth && y > screenHeight - mainMenuImage.getHeight()) {
                if (!GameMidlet.is_501) {
                    keyPressed(-7);
                    return;
                }
            }
        }
        hud.handlePointer(x, y);
    }

    public void handleAction(int actionKey) {
        // shownCanvas 1 means the menu owns input, so the action goes to the menu instead.
        if (GameMidlet.shownCanvas == 1) {
            MenuCanvas.current.onSelect(actionKey);
            return;
        }
        // A cleared level moves to the next level, stores it as unlocked, pauses, and returns to
        // gameplay behind the start prompt.
        if (levelCleared) {
            level++;
            
            LevelSelector.saveUnlockedLevel(level);

            GameController.markGamePaused();
            gameState = 0;
            stateTicks = 0;
            startPromptVisible = true;
            levelCleared = false;

        }
        // nextState is not cleared here, so the end screen stays until the -7 key resets it.
        if (nextState == 1) {
            gameState = 3;
        } else if (nextState == 2) {
            gameState = 4;
        }
        repaint();
    }

    public void refresh() {
        repaint();
    }

    public void setLevel(int level) {
        // Narrowed to a byte. The targets in run only cover levels 1 to 10.
        this.level = (byte) level;
    }

    public void commandAction(Command c, Displayable d) {

        // Only acts while this screen is showing (shownCanvas 2).
        if (c == backCommand && GameMidlet.is_501 && GameMidlet.shownCanvas == 2) {
            keyPressed(-7);
        }
    }
}
