/*
 * Picks level and menu resource files by screen orientation and width, loads them through
 * SpriteRegistry, then builds a MenuScreen from SpriteRegistry.levelData and switches the display
 * to the matching canvas. The midlet reference set by the constructor is shared static state that
 * startGame needs. Two flags are also kept: gameStarted, switched by markGameStarted and
 * markGamePaused, and gameLoaded, set by startGame and cleared by clearGameLoaded.
 */
package com.dortavex.Templet;

import unnamed.MenuScreen;
import unnamed.SpriteRegistry;

public  final class GameController {
	private static GameMidlet midlet;
        private static boolean gameStarted  = false;
        private static boolean gameLoaded = false;
        public static String [] largeLevelPaths = {"/Level/DB-Level-1.phy","/Level/level640-360.phy"};
         private static String [] smallLevelPaths = {"/Level/level128-160.phy","/Level/level240-400.phy","/Level/level360-640.phy"};
	/**
	 * Stores the midlet in a static field that startGame reads. An instance must be built before
	 * any static call, and GameMidlet's constructor does this.
	 */
	public GameController(final GameMidlet midlet) {
		GameController.midlet = midlet;
	}
        
        /**
         * Every width falls into exactly one branch. In landscape, a width of 400 loads
         * largeLevelPaths[0] and 480 loads largeLevelPaths[1]. In portrait, 176 loads
         * smallLevelPaths[0], 240 loads smallLevelPaths[1] and 360 loads smallLevelPaths[2].
         */
        public static void loadLevel() {

            if (unnamed.GameScreen.isLandscape) {
                if (unnamed.GameScreen.instance.screenWidth <= 400) {
                    SpriteRegistry.loadStage(largeLevelPaths[0]);
                } else if (unnamed.GameScreen.instance.screenWidth > 400) {
                    SpriteRegistry.loadStage(largeLevelPaths[1]);
                }
            } else {
                if(unnamed.GameScreen.instance.screenWidth == 240){
                    SpriteRegistry.loadStage(smallLevelPaths[1]);
                }else if(unnamed.GameScreen.instance.screenWidth > 240){
                    SpriteRegistry.loadStage(smallLevelPaths[2]);
                }else if(unnamed.GameScreen.instance.screenWidth < 240){
                    SpriteRegistry.loadStage(smallLevelPaths[0]);
                }
            }
         } 

	/**
	 * Builds the game scene from SpriteRegistry.levelData as it stands at the call. It clears the
	 * MenuCanvas.running flag that showMenu sets before the display moves to the game canvas.
	 */
	public static void startGame() {
            MenuCanvas.running=false;
            midlet.gameCanvas.setScene(new MenuScreen(SpriteRegistry.levelData));
            GameMidlet.display.setCurrent(midlet.gameCanvas);
            gameLoaded = true;
  	}

	/**
	 * Landscape always gets menunew; portrait gets menunew2 from a width of 240 up and menunew1
	 * below that.
	 */
	public static void showMenu() {
       
            if (unnamed.GameScreen.isLandscape) {
                SpriteRegistry.loadMenu("/Level/menunew.phy");
            } else {
                if (unnamed.GameScreen.instance.screenWidth >= 240) {
                    SpriteRegistry.loadMenu("/Level/menunew2.phy");
                } else {
                    SpriteRegistry.loadMenu("/Level/menunew1.phy");
                }
            }
                GameMidlet.menuCanvas.setScene(new MenuScreen(SpriteRegistry.levelData));
                GameMidlet.display.setCurrent(GameMidlet.menuCanvas);
                MenuCanvas.running=true;

	}
        public static void markGameStarted(){
            System.out.println("StartGame "+gameStarted);
            gameStarted = true;
        }
        public static void markGamePaused(){
            System.out.println("pauseGame "+gameStarted);
            gameStarted = false;
        }
        public static boolean isGameStarted(){
            return gameStarted;
        }
        public static boolean isGameLoaded(){
            return gameLoaded;
        }
        public static void clearGameLoaded(){
            gameLoaded = false;
        }

}
