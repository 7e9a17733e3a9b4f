/*
 * Draws and drives a grid for picking a level. Cells are images scaled to fit the screen, and the
 * locked or unlocked state of each comes from a count saved in RecordStorage under "levelun". The
 * constructor fixes the layout once: cell size, gap, top offset and column count. paintLevels and
 * handlePointer then walk the same layout the same way, so the cells they draw and the cells they
 * hit-test stay aligned. Choosing an unlocked cell, by key or by touch, loads the stage, sets the
 * level number on the game screen and starts the game through MenuCanvas.
 */
package com.dortavex.Templet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;

public final class LevelSelector {

    private Image backgroundImage;
    private Image unlockedImage;
    private Image lockedImage;
    private Font labelFont;
    private int screenW, screenH, columns, selectedIndex = 0, levelCount, unLockedLevel = 1;
   private int gridTop;
   private int gap;
   private int cellSize;
   private int row;
   private static String unlockedLevelKey = "levelun";

    public LevelSelector(int w, int h, int levelCount) {


        screenW = w;
        screenH = h;

        this.levelCount = 10;
        // The grid starts 15% down the screen; 5 more pixels are added after sizing.
        gridTop = (15 * screenH) / 100;

        unLockedLevel = loadUnlockedLevel();
        labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            backgroundImage = Image.createImage("/res/game/bg.png");
            backgroundImage = ImageUtil.resizeImage(backgroundImage, screenW, screenH);

            unlockedImage = Image.createImage("/res/levelSelection/UnlockLevel.png");
            unlockedImage = ImageUtil.resizeImage(unlockedImage,(20 * screenW)/100,(20 * screenW)/100);
            lockedImage = Image.createImage("/res/levelSelection/LockedLevel.png");
            lockedImage = ImageUtil.resizeImage(lockedImage,(20 * screenW)/100,(20 * screenW)/100);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With levelCount 10, the else branch gives columns = 10/4 + 2 = 4. Paint and hit tests
        // wrap after columns - 1 = 3 cells, so the grid has rows of 3, 3, 3 and 1.
        if (this.levelCount > 16) {
            row = 4;
            columns = this.levelCount / row;
        } else {
            row = 4;
            columns = this.levelCount / row + 2;
        }

        // Worked case, 240x320: gridTop 48, cellSize 240/4 = 60, but 320 < 60*5 + 48 = 348, so
        // cellSize becomes (320 - 48)/5 = 54.
        cellSize = (w / (columns));

        if(screenH < (cellSize * 5) + gridTop){
            cellSize = (screenH - gridTop)/5;
        }

        unlockedImage = ImageUtil.resizeImage(unlockedImage, cellSize, cellSize);
        lockedImage = ImageUtil.resizeImage(lockedImage, cellSize, cellSize);

        // The gap spreads the width left by columns - 1 cells over columns spaces. With 240 and
        // 54, that is (240 - 162)/4 = 19.
        gap = (screenW - cellSize*(columns-1))/columns;
        gridTop = gridTop + 5;
        
    }

    /**
     * Progress only rises: a lower or equal level leaves the stored value as it is.
     */
    public static void saveUnlockedLevel(int levelToSave) {
        int unlockedlevel = loadUnlockedLevel();
        if (unlockedlevel < levelToSave) {
            RecordStorage.writeValue(unlockedLevelKey, levelToSave + "");
        }
    }

    /**
     * A missing key reads as "", which gives 1, so the first level is always unlocked.
     */
    private static int loadUnlockedLevel() {
        int level = 1;
        String levelInStore = RecordStorage.readValue(unlockedLevelKey);
        if (levelInStore.length() > 0) {
            level = Integer.parseInt(levelInStore);
        }

        return level;
    }

    public final void paintLevels(Graphics g) {
        // The count is re-read on each paint, so a level saved during play shows as unlocked
        // without rebuilding this object.
        unLockedLevel = loadUnlockedLevel();
        g.drawImage(backgroundImage, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);

        int x1 = this.gap,  startY = gridTop;
        int xtemp = x1;
        for (int i = 0; i < levelCount; i++) {
            // The highlight is filled before the cell image and is 3 pixels larger, so it shows
            // only as a band on the right and bottom edges.
            if (selectedIndex == i) {
                g.setColor(0xff33);
                g.fillRect(xtemp, startY, cellSize + 3, cellSize + 3);
            }
            if (i < unLockedLevel) {
                g.drawImage(unlockedImage, xtemp, startY, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("" + (i + 1), (xtemp + unlockedImage.getWidth() / 2), (startY + unlockedImage.getHeight() / 2 - labelFont.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);

            } else {

                g.drawImage(lockedImage, xtemp, startY, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                
            }
            xtemp += cellSize + gap;
            // Each row step adds cellSize/columns of spacing. With 54 and 4 that is 13, so rows
            // sit 67 pixels apart.
            if ((i + 1) % (columns - 1) == 0) {
                xtemp = x1;
                startY += cellSize + cellSize/columns;
            }
        }
    }

    /**
     * -3 and -4 step one cell back or forward, wrapping at either end. -1 and -2 move one row,
     * which is columns - 1 cells. -5 opens the selected level if it is unlocked.
     */
    public final void handleKey(int keyCode) {
        if (keyCode == -3) {
            if (selectedIndex <= 0) {
                selectedIndex = levelCount - 1;
            } else {
                selectedIndex--;
            }
        } else if (keyCode == -4) {

            if (selectedIndex >= levelCount - 1) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
        } else if (keyCode == -1) {
            // From the first row, moving back a row jumps to levelCount - 2, which is 8 with 10
            // levels.
            if (selectedIndex < columns - 1) {
                selectedIndex = levelCount -2;
            } else {
                selectedIndex -= (columns-1);
            }
        } else if (keyCode == -2) {
            // Moving forward a row past the end wraps to 0. For example, from 8 the target is 8 +
            // 3 = 11 >= 10, so the result is 0.
            if (selectedIndex + columns - 1 >= levelCount) {
                selectedIndex = 0;
            } else {
               selectedIndex += (columns-1);
            }
        } else if (keyCode == -5) {
           // The loop only matches when selectedIndex is below the unlocked count, so a locked
           // selection does nothing. Levels are numbered from 1, so cell 0 opens level 1.
           for (int i = 0; i <unLockedLevel ; i++) {
                if (selectedIndex == i) {
                    GameController.loadLevel();
                        unnamed.GameScreen.instance.setLevel(selectedIndex + 1);
                        MenuCanvas.startGame();
                }
            }
        }
    }

    public final void handlePointer(int x,int y) {
        int x1 = this.gap,startY = gridTop;
        int xtemp = x1;
        // Only unlocked cells are tested. The comparisons are strict, so a touch exactly on a
        // cell's edge misses.
        for (int i = 0; i < unLockedLevel; i++) {
                if (y > startY && y < startY + unlockedImage.getHeight() && x > xtemp && x < xtemp + unlockedImage.getWidth()) {
                    selectedIndex = i;

                    handleKey(-5);

                }

           xtemp += cellSize + gap;
            if ((i + 1) % (columns - 1) == 0) {
                xtemp = x1;
                startY += cellSize + cellSize/columns;
            }
            
        }
        
    }

}
