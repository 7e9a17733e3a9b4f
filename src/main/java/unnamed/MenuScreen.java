/*
 * Paints the game scene or the menu each frame. With a game loaded, each registered sprite goes to
 * a renderer chosen by its type id. Landscape segments are then always drawn as lines. Without a
 * game, the view is translated to centre registry sprite 6, and each sprite is drawn as a menu
 * item, framed as selected when its id matches MenuCanvas.selectedItem. Key presses go to the tank
 * renderer.
 */
package unnamed;

import com.dortavex.Templet.GameController;
import com.dortavex.Templet.GameMidlet;
import com.dortavex.Templet.MenuCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * game selection screen
 */
public final class MenuScreen extends Screen {

  /**
   * There are six slots by default and five when GameMidlet.is_501 is set. Slot 3 is replaced on
   * every paint by the sound on or sound off image.
   */
  private Image[] menuImages = new Image[6];
  private Image selectImage, unselectImage;
  private Image soundOnImage, soundOffImage;
  /**
   * These are recomputed on each menu-mode paint and hold the translation applied to g.
   */
  public static int offsetX;
  public static int offsetY;
  /**
   * This is set from the square root of each menu sprite's getDistanceSq in turn, so after a paint
   * it holds the last sprite's value.
   */
  public static int lastDistance;
  /**
   * sprite renderers
   */
  private Player tankRenderer = new Player();
  /**
   * The renderers are built once and reused on every paint. Backdrop's constructor reads
   * GameScreen.instance.screenWidth to pick its image size.
   */
  private EnemySprites enemyRenderer = new EnemySprites();
  private ShotGroup shotRenderer = new ShotGroup();
  private ItemGroup itemRenderer = new ItemGroup();
  private FriendSprite friendRenderer = new FriendSprite();
  private Backdrop backdrop = new Backdrop();


  /**
   * ctor.
   */
  public MenuScreen(Screen parent) {
    super(parent);
    if (GameMidlet.is_501) {
      menuImages = new Image[5];
    }
    try {
      for (int i = 0; i < menuImages.length; i++) {
        // This loads M0.png up to M4.png or M5.png, depending on the array length.
        menuImages[i] = Image.createImage("/res/menu/M" + i + ".png");
      }
      this.selectImage = Image.createImage("/res/menu/select.png");
      this.unselectImage = Image.createImage("/res/menu/unselect.png");
      this.soundOnImage = Image.createImage("/res/menu/soundOn.png");
      // The sound-off image is read from the same M3.png file that menu slot 3 loads.
      this.soundOffImage = Image.createImage("/res/menu/M3.png");
      // On screens narrower than 240 pixels, the frame, menu and sound images are scaled to 22% of
      // the screen width and 12% of its height.
      if (GameScreen.instance.screenWidth < 240) {
        this.selectImage = ImageUtil.resizeImage(this.selectImage, ImageUtil.percentOf(GameScreen.instance.screenWidth, 22), ImageUtil.percentOf(GameScreen.instance.screenHeight, 12));
        this.unselectImage = ImageUtil.resizeImage(this.unselectImage, ImageUtil.percentOf(GameScreen.instance.screenWidth, 22), ImageUtil.percentOf(GameScreen.instance.screenHeight, 12));
        for (int i = 0; i < menuImages.length; i++) {
          menuImages[i] = ImageUtil.resizeImage(this.menuImages[i], ImageUtil.percentOf(GameScreen.instance.screenWidth, 22), ImageUtil.percentOf(GameScreen.instance.screenHeight, 12));

          this.soundOnImage = ImageUtil.resizeImage(this.soundOnImage, ImageUtil.percentOf(GameScreen.instance.screenWidth, 22), ImageUtil.percentOf(GameScreen.instance.screenHeight, 12));
          this.soundOffImage = ImageUtil.resizeImage(this.soundOffImage, ImageUtil.percentOf(GameScreen.instance.screenWidth, 22), ImageUtil.percentOf(GameScreen.instance.screenHeight, 12));

        }


      }
    } catch (Exception e) {
      // A failed load or resize stops the remaining loads, leaving later images null.
      e.printStackTrace();
    }

  }


  /**
   * paint game selection screen
   */
  public final void paintScene(Graphics g) {

    // Slot 3 is swapped before drawing so that menu item 3 shows the current sound state.
    if (MenuCanvas.current.isSoundOn()) {
      menuImages[3] = soundOnImage;
    } else {
      menuImages[3] = soundOffImage;
    }
    int maxSprites = SpriteRegistry.count;
    Bullet s;

    // Type ids 0 and any id not listed below draw nothing. Id 4 uses the tank renderer's track
    // drawing, and id 11 uses the backdrop.
    if (GameController.isGameLoaded()) {
      for (int i = 0; i < maxSprites; i++) {
        s = SpriteRegistry.sprites[i];
        final int kind = s.getType().getId();
        if (kind != 0) {

          if (kind == 5)//enemy
            enemyRenderer.paintType1(g, SpriteRegistry.sprites[i]);
          else if (kind == 2)//shot
            shotRenderer.drawShot(g, SpriteRegistry.sprites[i]);
          else if (kind == 3)//tank
            tankRenderer.drawTank(g, SpriteRegistry.sprites[i]);
          else if (kind == 4)//trail
            tankRenderer.drawTracks(g, SpriteRegistry.sprites[i]);
          else if (kind == 6)//enemy hit
            enemyRenderer.paintType2(g, SpriteRegistry.sprites[i]);
          else if (kind == 7)//enemy death
            enemyRenderer.paintType3(g, SpriteRegistry.sprites[i]);
          else if (kind == 8)//item
            itemRenderer.drawItem(g, SpriteRegistry.sprites[i]);
          else if (kind == 9)//item glow
            itemRenderer.drawItemGlow(g, SpriteRegistry.sprites[i]);
          else if (kind == 10)//item spin
            itemRenderer.drawItemSpin(g, SpriteRegistry.sprites[i]);
          else if (kind == 11)
            backdrop.paint(g, SpriteRegistry.sprites[i]);
          else if (kind == 12) //friendly unit
            friendRenderer.paint(g, SpriteRegistry.sprites[i]);

        }
      }
    }




    {

      // Landscape segments are drawn as plain lines in the current colour, in game and in menu.
      for (int i = 0; i < SpriteRegistry.landscape.size(); i++) {
        // These lines use whatever colour was last set. In menu mode they are drawn before the
        // translation, so they are not shifted.
        g.drawLine(SpriteRegistry.landscape.getStart(i).getX(), SpriteRegistry.landscape.getStart(i).getY(), SpriteRegistry.landscape.getEnd(i).getX(), SpriteRegistry.landscape.getEnd(i).getY());
      }


    }

    if (!GameController.isGameLoaded()) {
      // This centres sprite 6 in the clip. For example, a clip width of 240 and an x of 500 give
      // offsetX -380, which places that sprite at x 120.
      offsetX = -SpriteRegistry.registry.getSprite(6).getPosition().getX() + g.getClipWidth() / 2;
      offsetY = -SpriteRegistry.registry.getSprite(6).getPosition().getY() + g.getClipHeight() / 2;

      g.translate(offsetX, offsetY);
      int maxSprites1 = SpriteRegistry.count;
      Bullet s2;


      for (int i = 0; i < maxSprites1; i++) {
        s2 = SpriteRegistry.sprites[i];
        if (!GameController.isGameLoaded()) {

          lastDistance = (int) Math.sqrt(s2.getType().getDistanceSq());
          // A selected item gets the select frame, then its image indexed by the selected id.
          if (s2.getType().getId() == MenuCanvas.selectedItem) {
            g.setColor(255, 0, 255);
            g.drawImage(selectImage, s2.getPosition().getX(), s2.getPosition().getY(), Graphics.VCENTER | Graphics.HCENTER);//selection glow effect
            g.drawImage(menuImages[MenuCanvas.selectedItem], s2.getPosition().getX(), s2.getPosition().getY(), Graphics.VCENTER | Graphics.HCENTER);
          } else {
            // Unselected sprites are drawn only if their id is below the image count. With five
            // images, id 5 is skipped.
            if (s2.getType().getId() < menuImages.length) {
              g.setColor(0x000000);
              g.drawImage(unselectImage, s2.getPosition().getX(), s2.getPosition().getY(), Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(menuImages[s2.getType().getId()], s2.getPosition().getX(), s2.getPosition().getY(), Graphics.VCENTER | Graphics.HCENTER);
            }
          }


        }

      }

      // This undoes the translation so that later drawing on g uses untranslated coordinates.
      g.translate(-offsetX, -offsetY);
    }
  }






  /**
   * handle key action
   */
  protected final void handleKey(int keyCode) {
    // MenuScreen does not read key codes itself; every key is passed to the tank renderer.
    tankRenderer.handleKey(keyCode);
  }



}
