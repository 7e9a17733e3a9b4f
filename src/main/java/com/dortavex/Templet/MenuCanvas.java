/*
 * Full-screen menu canvas that paints one of several screens over a scaled background and a
 * translucent overlay, and turns keys, touches and a BACK command into screen changes. A thread
 * started on each show updates the sprites and repaints about every 50 ms while a scene is set and
 * running is true. On the main screen, touches on sprites set selectedItem and then simulate the
 * select key -5, so touch and keys share one path. Panel-menu entries go through state 5, and
 * onSelect then uses overlayKind to open the high-score, help or about screen. The high score and
 * sound setting persist through RecordStorage under the keys "score" and "SOUND".
 */
package com.dortavex.Templet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.GameListener;
import smapps.HudPanel;

import unnamed.MenuScreen;
import unnamed.SpriteRegistry;
import unnamed.GameScreen;
import unnamed.ImageUtil;

public final class MenuCanvas extends Canvas implements Runnable,
        CommandListener, GameListener {

    /**
     * Painted on the main screen; the run loop stops while this is null, so setScene must be
     * called before showing.
     */
    private MenuScreen scene;
    /**
     * Screen shown: 0 main, 1 high score, 2 help, 3 about, 5 panel menu.
     */
    private byte state = 0;
    /**
     * Target frame length in milliseconds for run.
     */
    private int frameDelay = 50;
    private int screenHeight;
    private int screenWidth;

    /**
     * Focus on the about screen, from 0 to 2; 1 highlights the privacy button and 2 gives focus to
     * the panel.
     */
    private int selectedOption;
    /**
     * One percent of the screen height, rounded down; a 320 px screen gives 3.
     */
    private int unit;
    private Thread thread;
    public static boolean menuOpen = false;
    /**
     * Index 0 to 5 of the main-screen item that select acts on.
     */
    public static int selectedItem = 0;
    /**
     * Top of the about text block centred vertically; the high-score line is drawn from here too.
     * Height 320, font height 16 and 3 lines give (320 - 48) / 2 = 136.
     */
    private int textTop;
    /**
     * Top of the help text, a quarter of the height left over by the wrapped lines rather than
     * half.
     */
    private int helpTop;
    private String[] aboutLines;
    private String[] helpLines;
    private HudPanel menuPanel;
    private Image overlay;
    public static MenuCanvas current;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    private Image background;
    private Image backButton;
    private Image policyButton;
    private Image policyButtonSelected;
    private LevelSelector levelGrid;
    /**
     * Which screen to open after the panel menu reports a selection: 1 high score, 2 help, 3
     * about.
     */
    private byte overlayKind;
    public static boolean running = false;
    private static String scoreKey = "score";
    /**
     * True unless the stored value equals "Off" ignoring case, so an unset value counts as sound
     * on.
     */
    private boolean soundOn = !RecordStorage.readValue("SOUND").equalsIgnoreCase("Off");
    private Command backCommand;

    public MenuCanvas(GameMidlet midlet) {
        current = this;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        unit = screenHeight / 100;
        // Devices with this flag get a BACK command; the others get a drawn back button at the
        // bottom right instead.
        if (GameMidlet.is_501) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        // Wraps text 20 px narrower than the screen to leave a side margin.
        aboutLines = ImageUtil.wrapText(AppStrings.aboutText, font,
                screenWidth - 20);
        helpLines = ImageUtil.wrapText(AppStrings.helpText, font,
                screenWidth - 20);
        // These offsets are fixed at construction from the wrapped line counts.
        textTop = (screenHeight - font.getHeight() * aboutLines.length) / 2;
        helpTop = (screenHeight - font.getHeight() * helpLines.length) / 4;
        menuPanel = HudPanel.create(midlet, screenWidth, screenHeight, this,
                this, GameMidlet.adsEnabled);
        menuPanel.setBackgroundColor(0x66CC);

        // levelGrid is painted and fed input only while menuOpen is true.
        levelGrid = new LevelSelector(screenWidth, screenHeight, 10);
        try {
            background = Image.createImage("/res/game/bg.png");
            background = ImageUtil.resizeImage(background, screenWidth, screenHeight);

            backButton = Image.createImage("/res/game/back.png");
            policyButton = Image.createImage("/res/menu/privacyPolicy.png");
            policyButtonSelected = Image.createImage("/res/menu/privacyPolicy_sel.png");

            // Narrow screens get the privacy buttons scaled to 65% of the width and 12% of the
            // height, and the back button to 20% by 12%.
            if (screenWidth < 240) {
                policyButtonSelected = ImageUtil.resizeImage(policyButtonSelected,
                        ImageUtil.percentOf(screenWidth, 65), ImageUtil.percentOf(
                        screenHeight, 12));
                policyButton = ImageUtil.resizeImage(policyButton, ImageUtil
                        .percentOf(screenWidth, 65), ImageUtil.percentOf(
                        screenHeight, 12));
                backButton = ImageUtil.resizeImage(backButton, ImageUtil.percentOf(
                        screenWidth, 20), ImageUtil.percentOf(screenHeight, 12));
            }

            overlay = createOverlay();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // Marks this canvas as the one showing; commandAction only reacts while shownCanvas is 1,
        // and onSelect hands actions elsewhere when it is 2.
        GameMidlet.shownCanvas = 1;
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlay != null) {
            g.drawImage(overlay, screenWidth / 2, screenHeight / 2, Graphics.VCENTER
                    | Graphics.HCENTER);
        }
        g.setFont(font);
        g.setColor(0xFFFFFF);

        // Drawn before the panel so the panel ends up on top of the level grid.
        if (menuOpen) {
            levelGrid.paintLevels(g);
        }

        // The panel is drawn inactive here; in state 5 the branch below redraws the background and
        // lets the panel paint its active menu instead.
        if (state != 5 || menuOpen) {
            menuPanel.paint(g, 0, 0);
            menuPanel.setActive(false);
        }

        if (state == 0 && !menuOpen) {
            // Any exception from the scene is ignored so the rest of the frame still draws.
            try {
                scene.paintScene(g);
            } catch (Exception ex) {
            }
        } else if (state == 1) {

            // A missing stored score shows as 0.
            int score = 0;
            String str = RecordStorage.readValue(scoreKey);
            if (str.length() > 0) {
                score = Integer.parseInt(str);
            }
            g.drawString("your high score is : " + score, screenWidth / 2,
                    textTop + unit, Graphics.TOP | Graphics.HCENTER);

        } else if (state == 2) {
            drawHelpText(g);
        } else if (state == 3) {

            // The name sits two font heights above the centre, the version one line plus 5 px
            // lower, and the privacy button four such steps below the name. Height 320 and font
            // height 16 give 128, 149 and 212.
            int y = screenHeight / 2 - (font.getHeight() << 1);
            g.drawString(AppInfo.appName, screenWidth / 2, y, Graphics.TOP
                    | Graphics.HCENTER);
            g.drawString(AppInfo.version, screenWidth / 2, y + font.getHeight() + 5,
                    Graphics.TOP | Graphics.HCENTER);
            if (selectedOption == 1) {
                g.drawImage(policyButtonSelected, screenWidth / 2, y + 4
                        * (font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(policyButton, screenWidth / 2, y + 4 * (font.getHeight() + 5),
                        Graphics.TOP | Graphics.HCENTER);
            }
        } else if (state == 5) {
            g.drawImage(background, 0, 0, 0);
            menuPanel.setActive(true);
            // A false return from paintMenu is taken as a selection, and onSelect then moves to
            // the screen chosen by overlayKind.
            if (!menuPanel.paintMenu(g)) {
                onSelect(HudPanel.actionSelect);

            }
        }
        // The back image appears on every screen except the main and panel-menu screens, and over
        // the level grid, but only on devices without the BACK command.
        if (!(state == 0 || state == 5) || menuOpen) {
            if (!GameMidlet.is_501) {
                g.drawImage(backButton, screenWidth, screenHeight, Graphics.RIGHT
                        | Graphics.BOTTOM);
            }
        }
    }

    public static void startGame() {

        // Starts the game only once; a later call while it is loaded changes nothing.
        if (!GameController.isGameLoaded()) {
            GameController.startGame();
            GameScreen.isRunning = true;
        }

    }

    /**
     * Keeps the high score: a score is stored only when it beats the one stored.
     */
    public static void saveScore(int score) {
        String str = RecordStorage.readValue(scoreKey);
        // With "50" stored, a score of 40 leaves it and 60 replaces it.
        if (str.length() == 0 || score > Integer.parseInt(str)) {
            RecordStorage.writeValue(scoreKey, score + "");
        }
    }

    private void drawHelpText(Graphics g) {
        int y = helpTop;
        // Each line is one font height plus one unit below the last, starting one unit below
        // helpTop.
        for (byte i = 0; i < helpLines.length; i++) {
            g.drawString(helpLines[i], screenWidth / 2, y + unit, Graphics.TOP
                    | Graphics.HCENTER);
            y += font.getHeight() + unit;
        }
    }

    /**
     * Builds a full-screen image in which every pixel has the same ARGB value, with alpha kept, so
     * the background shows through.
     */
    private Image createOverlay() {
        int[] p = new int[screenWidth * screenHeight];
        int i = p.length;
        // Post-decrement visits every index from the last down to 0.
        while (i-- != 0) {
            p[i] = 0x550000FF;
        }
        return Image.createRGBImage(p, screenWidth, screenHeight, true);
    }

    public final void setScene(MenuScreen scene) {
        this.scene = scene;
    }

    protected final void showNotify() {
        // A new loop thread starts on every showNotify; hideNotify drops the reference, which
        // stops the old loop, as do running turning false and scene being null.
        thread = new Thread(this);
        thread.start();
    }

    protected final void hideNotify() {
        thread = null;
    }

    public final void run() {
        System.out.print("run");
        // The loop runs only while both a scene exists and running is set, and only in the thread
        // of the last showNotify; if any is false at start, run returns at once.
        while (scene != null && running && thread == Thread.currentThread()) {
            long st = System.currentTimeMillis();
            if (scene != null) {
                SpriteRegistry.instance.update();
            }
            repaint();
            // The sleep fills the rest of the frame; if update and repaint take 20 ms the loop
            // sleeps 30, and anything over 50 ms gives no sleep.
            long takenTime = System.currentTimeMillis() - st;
            long delay = frameDelay - takenTime;
            delay = Math.max(delay, 0);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hit-tests the main-screen sprites, then the back button, then the privacy button, and
     * finally passes the touch to the level grid, if open, and to the panel.
     */
    protected final void pointerPressed(int x, int y) {
        if (state == 0 && !menuOpen) {
            for (int i = 0; i < SpriteRegistry.count; i++) {
                // A sprite is hit when the touch lies strictly inside a square of half-size
                // lastDistance around its position shifted by the scene offsets.
                if (x > (SpriteRegistry.sprites[i].getPosition().getX()
                        - MenuScreen.lastDistance + MenuScreen.offsetX) && x < (SpriteRegistry.sprites[i].getPosition().getX()
                        + MenuScreen.lastDistance + MenuScreen.offsetX)) {

                    if (y > (SpriteRegistry.sprites[i].getPosition().getY()
                            - MenuScreen.lastDistance + MenuScreen.offsetY) && y < (SpriteRegistry.sprites[i].getPosition().getY()
                            + MenuScreen.lastDistance + MenuScreen.offsetY)) {
                        // Sprite type ids 0 to 5 map straight to selectedItem; id 0 opens the
                        // level grid and returns at once, so that touch reaches neither the grid
                        // nor the panel.
                        if (SpriteRegistry.sprites[i].getType().getId() == 0) {
                            selectedItem = 0;
                            keyPressed(-5);
                            return;
                        } else if (SpriteRegistry.sprites[i].getType().getId() == 1) {
                            selectedItem = 1;
                            keyPressed(-5);
                        } else if (SpriteRegistry.sprites[i].getType().getId() == 2) {
                            selectedItem = 2;
                            keyPressed(-5);
                        } else if (SpriteRegistry.sprites[i].getType().getId() == 3) {
                            selectedItem = 3;
                            keyPressed(-5);
                        } else if (SpriteRegistry.sprites[i].getType().getId() == 4) {
                            selectedItem = 4;
                            keyPressed(-5);
                        } else if (SpriteRegistry.sprites[i].getType().getId() == 5) {
                            // The exit item cannot be touched on BACK-command devices; the command
                            // handles leaving there.
                            if (!GameMidlet.is_501) {
                                selectedItem = 5;
                                keyPressed(-5);
                            }
                        }
                    }
                }
            }

        } else if (state != 0 || menuOpen) {
            // The back region is the back image's size at the bottom right corner, matching where
            // paint draws it.
            if (x > (screenWidth - backButton.getWidth())
                    && y > (screenHeight - backButton.getHeight())) {
                if (!GameMidlet.is_501) {
                    keyPressed(-7);
                    return;
                }
            }
        }
        // Uses the same x and y as paint uses for the privacy button, so the two must change
        // together.
        if (state == 3 && x > (screenWidth / 2 - policyButton.getWidth() / 2)
                && (x < screenWidth / 2 + policyButton.getWidth() / 2)) {
            if (y > (screenHeight / 2 - (font.getHeight() << 1) + 4 * (font
                    .getHeight()
                    + 5))
                    && y < (screenHeight / 2 - (font.getHeight() << 1) + 4
                    * (font.getHeight() + 5) + policyButton.getHeight())) {
                GameMidlet.midlet.iOpenUrl(AppStrings.privacyPolicyUrl);
            }
        }
        if (menuOpen) {
            levelGrid.handlePointer(x, y);
        }
        // The panel receives every touch that does not return early above.
        menuPanel.handlePointer(x, y);
    }

    public final void keyPressed(int keyCode) {
        // raw device key codes: -1 up, -2 down, -3 left, -4 right, -5 select, -7 right soft key
        switch (keyCode) {
            case -1:
                // In list-like screens up and down move the panel focus; on the about screen up
                // steps selectedOption from 0 towards 2, and the panel takes focus only at 2.
                if (state == 1 || state == 2 || state == 0 || menuOpen) {
                    menuPanel.moveFocus(true, false);
                } else {
                    if (state == 3) {
                        if (selectedOption < 2) {
                            selectedOption++;

                            if (selectedOption == 2) {
                                menuPanel.moveFocus(true, false);
                            } else {
                                menuPanel.moveFocus(false, false);
                            }
                        }
                    }
                }
                break;
            case -2:
                // Down reverses that path on the about screen: panel focus is handed back at 0,
                // and from 1 the privacy button is highlighted again.
                if (state == 1 || state == 2 || state == 0 || menuOpen) {
                    menuPanel.moveFocus(false, true);
                } else {
                    if (state == 3 && selectedOption > 0) {
                        selectedOption--;
                        if (selectedOption == 0) {
                            menuPanel.moveFocus(false, true);
                        } else {
                            menuPanel.moveFocus(false, false);
                        }
                    }
                }
                break;
            case -4:
                // Right and left move selectedItem only on the main screen, kept within 0 to 5.
                if (state == 0 && !menuOpen && selectedItem < 5) {
                    selectedItem++;
                }
                break;
            case -3:
                if (state == 0 && !menuOpen && selectedItem > 0) {
                    selectedItem--;
                }
                break;
            case -7:
                // Back returns to the main screen and closes the level grid; on BACK-command
                // devices an open level grid is left to the command instead.
                if (state != 0 || (menuOpen && !GameMidlet.is_501)) {
                    state = 0;
                    menuOpen = false;
                }

                break;
            case -5:
                if (state == 0) {
                    // Item 0 opens the level grid and returns, skipping the forwarding to grid and
                    // panel and the repaint below; with the grid already open, item 0 does nothing
                    // here and the key goes to the grid.
                    if (selectedItem == 0 && !menuOpen) {

                        menuOpen = true;
                        return;
                    } else if (selectedItem == 1) {
                        // Items 1, 2 and 4 open the panel menu and record which screen it leads
                        // to.
                        state = 5;
                        overlayKind = 1;

                    } else if (selectedItem == 2) {
                        state = 5;
                        overlayKind = 2;
                    } else if (selectedItem == 3) {
                        // Sound toggles: unset becomes "off", "Off" becomes "On" and "On" becomes
                        // "Off", ignoring case; then soundOn is read back from storage.
                        String str = RecordStorage.readValue("SOUND");
                        if (str.length() == 0) {
                            RecordStorage.writeValue("SOUND", "off");
                        } else {
                            if (str.equalsIgnoreCase("Off")) {
                                RecordStorage.writeValue("SOUND", "On");
                            } else if (str.equalsIgnoreCase("On")) {
                                RecordStorage.writeValue("SOUND", "Off");
                            }
                        }

                        if (RecordStorage.readValue("SOUND").equalsIgnoreCase(
                                "Off")) {
                            soundOn = false;
                        } else {
                            soundOn = true;
                        }
                    } else if (selectedItem == 4) {
                        state = 5;
                        overlayKind = 3;
                    } else if (selectedItem == 5) {
                        GameMidlet.midlet.midpStop();
                    }
                } else if (state == 3) {
                    if (selectedOption == 1) {
                        GameMidlet.midlet.iOpenUrl(AppStrings.privacyPolicyUrl);
                    }
                }
                break;
        }
        // Every key that reaches here goes to the level grid if it is open and always to the
        // panel, so a single key can act in both.
        if (menuOpen) {
            levelGrid.handleKey(keyCode);
        }
        menuPanel.handleKey(keyCode);
        repaint();
    }

    /**
     * While the game screen is shown, actions go to it; otherwise overlayKind picks the screen,
     * and 0 leaves state unchanged.
     */
    public final void onSelect(int action) {
        if (GameMidlet.shownCanvas == 2) {
            GameScreen.instance.handleAction(action);
        } else if (overlayKind == 1) {
            state = 1;
        } else if (overlayKind == 2) {
            state = 2;
        } else if (overlayKind == 3) {
            state = 3;
        }
    }

    public final void refresh() {
        repaint();

    }

    public final boolean isSoundOn() {
        return soundOn;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            if (GameMidlet.shownCanvas == 1) {

                // BACK on the main screen exits the application; elsewhere, and over the level
                // grid, it closes that and behaves as the back soft key.
                if (state == 0 && !menuOpen) {
                    GameMidlet.midlet.midpStop();
                } else {
                    // Clearing menuOpen first is needed because the back key alone leaves the grid
                    // open on BACK-command devices.
                    menuOpen = false;
                    keyPressed(-7);
                }
            }
        }
    }
}
