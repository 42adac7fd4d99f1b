/*
 * Draws one frame of the game screen from the values held in a shared GameControl, and loads and
 * releases the images it needs. render is the only drawing entry point; it calls the private
 * helpers in a fixed back-to-front order, and the entity and marker helpers write a phase value
 * back into the game objects as they draw. Images must be loaded through loadImages or loadAssets
 * before render runs; releaseImages clears most of them and allows a later load to run again. Two
 * tick counters and the scratch fields posX, posY and frame are shared by all helpers within and
 * across frames.
 */
package norsarix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.MenuController;

public final class GameHud {

    /**
     * Game model read on every frame; render also writes to it (levelUp, eventType, and each drawn
     * object's phase).
     */
    GameControl state;
    /**
     * Counts drawFlagFade calls; every call adds one, whether it comes from drawEntity or
     * drawTimePanel.
     */
    int fadeTick;
    /**
     * Counts drawStep calls; it keeps growing after the animation window of 35 calls has ended.
     */
    int stepTick;
    public Font.BitmapFont font;

    /**
     * Two colour pairs handed to the bitmap font loader in the constructor.
     */
    private static final int[][] PALETTE = {
        {0xffffff, 0xffffff},
        {0xddc12e, 0xddc12e}
    };

    public GameHud(GameControl state) {
        this.state = state;

        try {
            font = Font.BitmapFont.load("/t/text_N60.fnt", PALETTE);
        } catch (Exception e) {
            // On failure the trace is printed and font stays null, so the HUD is still built.
            e.printStackTrace();
        }
    }
    /**
     * Scratch values: index is the loop counter in the loaders, and posX, posY and frame are
     * overwritten by each drawing helper that runs.
     */
    int index, posX, posY, frame;
    /**
     * Not assigned in this class; render draws it centred whenever state.state is -2.
     */
    public Image overlay;
    public Image panelBg;
    public Image[] heads;
    public Image[] flags;
    public Image[] flagsHighlight;
    public Image[] stepImages;
    public Image[] markImages;
    public Image[] jumpImages;
    public Image[] landImages;
    public Image[] dropImages;
    public Image[] runImages;
    public Image[] digits;
    Image standImage, swingImage, lungeImage;
    Image barImage, headImage, separatorImage;
    Image plus30Image, plus50Image, bonusImage, clockImage;
    Image timeSmallImage, timeBigImage, clockBackImage, fireImage;
    Image footImage, gameBgImage;

  /**
   * Requires loaded images. Later draws cover earlier ones: background and foot first, then the
   * time panel and the entities in drawOrder, then the head, counters, clock and overlays.
   */
  final public void render(Graphics g) {
    g.drawImage(gameBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
    g.drawImage(footImage, 0, 11 * 11 + footImage.getHeight(), Graphics.BOTTOM|Graphics.LEFT);
    drawBar(g);
    // drawBar leaves a narrow clip behind, so the full-screen clip must be restored before
    // anything else is drawn.
    g.setClip(0, 0, MenuController.screenWidth, MenuController.screenHeight);
    // When active, the marker is drawn here, under everything else; otherwise it is drawn at its
    // own slot in drawOrder.
    if (state.active) drawMarker(g);
    drawTimePanel(g);
    for (int idx = 0; idx < state.drawOrder.length; idx++) {
      switch (state.drawOrder[idx][0]) {
        case 0:
            if (!state.active) drawMarker(g);
            break;
        default:
            drawEntity(g, state.drawOrder[idx][0]);
      }
    }
    drawHead(g);
    drawTopLeftValue(g);
    drawClock(g);
    if (state.state == -2)
      g.drawImage(overlay, MenuController.screenWidth / 2, MenuController.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    // Each frame in this range draws the bonus image and advances levelUp, so a value of 1 shows
    // it for 25 frames and then stops.
    if (state.levelUp >= 1 && state.levelUp <= 25) {
      g.drawImage(bonusImage, MenuController.screenWidth / 2, MenuController.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      state.levelUp++;
    }
  }

  private void drawTopLeftValue(Graphics g) {
    drawNumber(g, digits, 2, 2, state.progress, 3 * 2, 0);
  }

  private void drawClock(Graphics g) {
    // Numbers from the right: frameDelay, a separator, timer % 60, another separator, then timer /
    // 60. For example, a timer of 125 shows 2 and 05.
    drawNumber(g, digits, MenuController.screenWidth - 8 - 20, 2, state.frameDelay, 3 * 2, 0);
    g.drawImage(separatorImage, (MenuController.screenWidth - 10 * 3) + 5, 2, Graphics.TOP | Graphics.RIGHT);

    drawNumber(g, digits, MenuController.screenWidth - 50 - 7, 2, state.timer % 60, 3 * 2, 0);
    g.drawImage(separatorImage, ((MenuController.screenWidth - 68) + (4 * 5)) - 6, 2, Graphics.TOP | Graphics.RIGHT);

    drawNumber(g, digits, (MenuController.screenWidth - 85), 2, state.timer / 60, 3 * 2, 0);
  }

  private void drawBar(Graphics g) {
    // The clip's height is power / 2 and its bottom edge sits at 112 plus the bar height, so the
    // bar fills upward; a power of 40 shows the lowest 20 pixels.
    g.setClip(MenuController.screenWidth - 3 - barImage.getWidth(), 112 + barImage.getHeight() - state.power / 2,
                barImage.getWidth(), state.power / 2);
    g.drawImage(barImage, MenuController.screenWidth - 1, 112, Graphics.TOP | Graphics.RIGHT);
  }

  /**
   * Draws the object at spriteIndex using its flags as the pose type and its speed as the
   * animation frame, with the feet at (tileX, tileY). Every path, including the early return,
   * stores tileY + 4 in phase.
   */
  private void drawEntity(Graphics g, int spriteIndex) {
    frame = state.objects[spriteIndex].speed;
    posX = state.objects[spriteIndex].tileX;
    posY = state.objects[spriteIndex].tileY;
    switch (state.objects[spriteIndex].flags) {
      case 1:
        // Only frames 0 and 1 have images here.
        g.drawImage(markImages[frame], posX, posY,
                  Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      case 2:
        // The frames rise and then fall symmetrically: 0 and 6 at ground level, 1 and 5 at 30 px
        // up, 2 and 4 at the peak (85 px up), and 3 back at 75 px.
        switch (frame) {
          case 0:
          case 6:
            g.drawImage(jumpImages[0], posX, posY, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 1:
          case 5:
            g.drawImage(jumpImages[1], posX, posY - 30, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 2:
          case 4:
            g.drawImage(jumpImages[2], posX, posY - 60 - 10 - 15, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 3:
            g.drawImage(jumpImages[1], posX, posY - 60 - 15, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          default:
            g.setColor(0xff0000);
            state.objects[spriteIndex].phase = posY + 4;
            return;
        }
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      case 3:
        switch (frame) {
          case 0:
            // With frame 0 this evaluates to posY - 60.
            g.drawImage(lungeImage, posX, posY - 15 * (4 - frame), Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 1:
            g.drawImage(lungeImage, posX, posY - 30, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 2:
            g.drawImage(lungeImage, posX, posY, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 3:
          case 4:
          case 5:
          case 6:
            // Odd frames use the second drop/land images, raised by 5 px; even frames use the
            // first ones.
            if (frame == 5 || frame == 3) {
              g.drawImage(dropImages[1], posX, posY + 5 + 20, Graphics.BOTTOM | Graphics.HCENTER);
              g.drawImage(landImages[1], posX, posY + 5 + 10, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (frame == 4 || frame == 6) {
              g.drawImage(dropImages[0], posX, posY + 10 + 20, Graphics.BOTTOM | Graphics.HCENTER);
              g.drawImage(landImages[0], posX, posY + 20, Graphics.BOTTOM | Graphics.HCENTER);
            }
            break;
          case 7:
            g.drawImage(landImages[0], posX, posY + 20, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          default:
            // Reached for negative frames and for frames 8 and above; only frames at or below -3
            // take the higher pose.
            if (frame <= -3) {
              g.drawImage(jumpImages[1], posX, posY - 60, Graphics.BOTTOM | Graphics.HCENTER);
              g.drawImage(standImage, posX, posY - 60 - 50 - 5, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
              g.drawImage(jumpImages[2], posX, posY - 60 - 10, Graphics.BOTTOM | Graphics.HCENTER);
              g.drawImage(standImage, posX - 2, posY - 60 - 10 - 35 - 7, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

        // Both effects are placed relative to the figure's feet; the step image starts 160 px
        // above posY.
        drawStep(g, posX, posY - 60 - 50 - 5 - 45);
        drawFlagFade(g, posX, posY - 60 - 50);
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      case 4:
        // Negative frames show a swing pose, whose lower image changes at -3. Frames 0 to 3 rise
        // from posY - 60 to posY - 15 in 15 px steps. Later frames alternate runImages 1 and 2
        // (frame 4 gives 1, frame 5 gives 2).
        if (frame < 0) {
          if (frame > -3) {
            g.drawImage(jumpImages[2], posX, posY - 60 - 10, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(swingImage, posX, posY - 60 - 20, Graphics.BOTTOM | Graphics.HCENTER);
          } else {
            g.drawImage(jumpImages[1], posX, posY - 60, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(swingImage, posX, posY - 60 - 20, Graphics.BOTTOM | Graphics.HCENTER);
          }
        }
        else if (frame <= 3) {
          g.drawImage(runImages[0],
                      posX, posY - 3 * 20 + 15 * frame,
                      Graphics.BOTTOM | Graphics.HCENTER);
        } else {
          g.drawImage(runImages[(frame % 2) + 1],
                      posX, posY,
                      Graphics.BOTTOM | Graphics.HCENTER);
        }

        drawStep(g, posX, posY - 60 - 50 - 5 - 45);
        drawFlagFade(g, posX, posY - 60 - 50);
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      case 5:
        switch (frame) {
          case 0:
              g.drawImage(jumpImages[2], posX, posY - 20, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(standImage, posX - 2, posY - 20 - 35 - 7, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 1:
            g.drawImage(lungeImage, posX, posY - 10, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 2:
            g.drawImage(dropImages[0], posX, posY + 10 + 20, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(landImages[0], posX, posY + 20, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 3:
            g.drawImage(dropImages[1], posX, posY + 5 + 20, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(landImages[1], posX, posY + 5 + 10, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          default:
            g.drawImage(landImages[0], posX, posY + 20, Graphics.BOTTOM | Graphics.HCENTER);
            break;
        }
        // Pose types 5 and 6 place the effects lower than types 3 and 4: the step 130 px above the
        // feet and the fade 60 px above.
        drawStep(g, posX, posY - 60 - 50 - 5 - 15);
        drawFlagFade(g, posX, posY - 3 * 20);
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      case 6:
        switch (frame) {
          case 0:
            g.drawImage(jumpImages[2], posX, posY - 10, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(swingImage, posX, posY - 20, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          case 1:
            g.drawImage(runImages[0], posX, posY - 10, Graphics.BOTTOM | Graphics.HCENTER);
            break;
          default:
            g.drawImage(runImages[frame % 2 + 1], posX, posY, Graphics.BOTTOM | Graphics.HCENTER);
        }
        drawStep(g, posX, posY - 60 - 50 - 5 - 15);
        drawFlagFade(g, posX, posY - 3 * 20);
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
      default:
        g.setColor(0xff0000);
        state.objects[spriteIndex].phase = posY + 4;
        break;
    }
  }

  private void drawStep(Graphics g, int x, int y) {
    // The comparison uses the value before the increment, so only the first 35 calls draw. The
    // image alternates with the parity of the new count, and y rises one pixel per call.
    if (stepTick++ < 35) {
      g.drawImage(stepImages[stepTick % 2], x, y - stepTick + 10,
                  Graphics.TOP | Graphics.HCENTER);
    }
  }

  private void drawFlagFade(Graphics g, int x, int y) {
    // Shows +30 when eventType is 1 and +50 otherwise, rising one pixel every two calls. After 30
    // calls it clears eventType, which also stops drawTimePanel from calling this.
    if (fadeTick++ < 30) {
      g.drawImage(state.eventType == 1 ? plus30Image : plus50Image,
                  x, y - (fadeTick / 2), Graphics.TOP | Graphics.HCENTER);
    } else state.eventType = 0;
  }

  private void drawHead(Graphics g) {
    // Positioned from the game's centerX and groundY. cursor.speed selects one of three head
    // images.
    posX = state.centerX;
    posY = state.groundY;
    frame = state.cursor.speed;
    g.drawImage(headImage, posX + 15, posY, Graphics.BOTTOM | Graphics.LEFT);
    g.drawImage(heads[frame], posX, posY, Graphics.BOTTOM | Graphics.LEFT);
  }

  private void drawMarker(Graphics g) {
    posX = state.objects[0].tileX;
    posY = state.objects[0].tileY;
    frame = state.objects[0].speed;

    // dy is the slope's rise across the horizontal distance to anchorX, truncated by integer
    // division. For example, anchorX 100, posX 60, slopeY 3 and slopeX 4 give 40 * 3 / 4 = 30.
    int dy = 0;
    if (state.slopeX != 0) {
      dy = (state.anchorX - posX) * state.slopeY / state.slopeX;
    }

    if (state.objects[0].flags != 1) {
      if (state.anchorY - Math.abs(dy) < MenuController.screenHeight / 2 + 30)
        g.drawImage(flagsHighlight[frame], posX, posY,
                  Graphics.BOTTOM | Graphics.LEFT);
      else
        g.drawImage(flags[frame], posX, posY,
                  Graphics.BOTTOM | Graphics.LEFT);
      if (state.objects[0].flags == 2) {
          dy = (state.anchorX - posX) * state.slopeY / state.slopeX;
          // While not falling, the fire is drawn at a y taken from anchorY: minus the offset for
          // direction 2 and plus it for direction 1. With anchorY 200 and the example above,
          // direction 2 gives 170. For any other direction, the raw offset is used as y.
          if (!state.falling) {
            if (state.direction == 2) {
              dy = state.anchorY - dy;
            } else if (state.direction == 1)
              dy = state.anchorY + dy;
          g.drawImage(fireImage, posX, dy, Graphics.BOTTOM | Graphics.LEFT);
          }
      }
    } else {
      g.drawImage(flags[frame], posX, posY,
                  Graphics.BOTTOM | Graphics.LEFT);
      // In the flags == 1 state, the fire is pinned 15 px above the bottom of the screen.
      g.drawImage(fireImage, posX, MenuController.screenHeight - 15,
                  Graphics.BOTTOM | Graphics.LEFT);
    }
    // phase receives whatever dy ends as: 10 when no slope was applied, the offset plus 10, or the
    // fire's y plus 10.
    state.objects[0].phase = dy + 10;
  }

  private void drawTimePanel(Graphics g) {
    g.drawImage(timeBigImage, MenuController.screenWidth / 2, 18 + timeBigImage.getHeight(),
                Graphics.BOTTOM | Graphics.HCENTER);
    g.drawImage(timeSmallImage, MenuController.screenWidth / 2, 18 * 3, Graphics.TOP | Graphics.HCENTER);
    g.drawImage(clockBackImage, MenuController.screenWidth / 2, 15 * 3, Graphics.TOP | Graphics.HCENTER);
    // The clock image is drawn after the fade, so it covers the +30 where they overlap.
    if (state.eventType == 1)
        drawFlagFade(g, MenuController.screenWidth / 2, 20);
    g.drawImage(clockImage, MenuController.screenWidth / 2, 20,
                Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Draws value using centre-anchored digit images spaced 2 * width apart, and pads single digits
   * with a leading 0. gap scales an extra leftward shift. The loops assume value is zero or
   * positive.
   */
  public static void drawNumber(Graphics g, Image[] digits, int x, int y,
                                int value, int width, int gap) {
    int len = 0;
    if (value == 0) {
      // Zero has no digits for the loop to count, so it is drawn directly as "00".
      x -= gap * width * 2;
      g.drawImage(digits[0], x + width, y, Graphics.TOP | Graphics.HCENTER);
      g.drawImage(digits[value], x + (3 * width), y,
                  Graphics.TOP | Graphics.HCENTER);
    } else {
        for (int i = value; i > 0; i /= 10) {
            len++;
        }
        if (value < 10) {
            // A single digit has len 1, so the 0 lands at x + width and the digit at x + 3 *
            // width, the same places used for zero.
            x += width - gap * width * len * 2;
            g.drawImage(digits[0], x, y, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(digits[value], x + (width * 2), y,
                        Graphics.TOP | Graphics.HCENTER);
        } else {
            // Places the last digit at x + 2 * width * len - width and the others to its left. For
            // example, value 125, width 6, gap 0 and x 2 give x 32, with digits at 8, 20 and 32.
            x += width * len * 2 - width
                 - gap * width * len;
            int power = 1;
            for (int j = 1; j <= len; j++) {
                // Builds 10^(len - j) to take the leading digit; 125 uses 100, then 10, then 1 as
                // value shrinks through 25 and 5.
                for (int k = 1; k < len - (j - 1); ++k) {
                    power *= 10;
                }
                g.drawImage(digits[value / power],
                            x + ((j - len) * 2 * width), y,
                            Graphics.TOP | Graphics.HCENTER);
                value %= power;
                power = 1;
            }
        }
    }
  }

  /**
   * Loads the drop and run frames on every call, then defers the rest to loadAssets, which loads
   * only once per release.
   */
  final public void loadImages() {
    System.out.println("Image init...");
    {
      dropImages = new Image[2];
      for (index = 0; index < dropImages.length; index++)
        dropImages[index] =
            MenuController.loadImage("/p/d" + index);
    }
    {
      runImages = new Image[3];
      for (index = 0; index < runImages.length; index++)
        runImages[index] =
            MenuController.loadImage("/p/r" + index);
    }
    loadAssets();
  }

  boolean loaded;

   final public void loadAssets() {
    // The loaded flag makes repeat calls do nothing until releaseImages clears it.
    if (!loaded) {
      {
        standImage = MenuController.loadImage("/p/zs");
        swingImage = MenuController.loadImage("/p/zx");
        lungeImage = MenuController.loadImage("/p/zl");
        clockImage = MenuController.loadImage("/c");
        timeBigImage = MenuController.loadImage("/cm");
        timeSmallImage = MenuController.loadImage("/cs");
        fireImage = MenuController.loadImage("/fs");
        footImage = MenuController.loadImage("/ft");
        clockBackImage = MenuController.loadImage("/cb");
        gameBgImage = MenuController.loadImage("/gbg");
        barImage = MenuController.loadImage("/bar");
        headImage = MenuController.loadImage("/hs");
        separatorImage = MenuController.loadImage("/sc/d");
        plus30Image = MenuController.loadImage("/+30");
        plus50Image = MenuController.loadImage("/+50");
        bonusImage = MenuController.loadImage("/bns");
      }
      {
        stepImages = new Image[2];
        for (index = 0; index < stepImages.length; index++)
          stepImages[index] =
              MenuController.loadImage("/st" + index);
      }
      {
        heads = new Image[3];
        for (index = 0; index < heads.length; index++)
          heads[index] =
              MenuController.loadImage("/h" + index);
      }
      {
        flags = new Image[6];
        for (index = 0; index < flags.length; index++)
          flags[index] =
              MenuController.loadImage("/f" + index);
      }
      {
        flagsHighlight = new Image[6];
        // Names are "/f1" followed by the index, so they differ from the plain flag names only by
        // that extra "1".
        for (index = 0; index < flagsHighlight.length; index++)
          flagsHighlight[index] =
              MenuController.loadImage("/f1" + index);
      }
      {
        digits = new Image[10];
        for (index = 0; index < digits.length; index++)
          digits[index] =
              MenuController.loadImage("/sc/" + index);
      }
      {
        markImages = new Image[2];
        for (index = 0; index < markImages.length; index++)
          markImages[index] =
              MenuController.loadImage("/p/m" + index);
      }
      {
        jumpImages = new Image[3];
        for (index = 0; index < jumpImages.length; index++)
          jumpImages[index] =
              MenuController.loadImage("/p/j" + index);
      }
      {
        landImages = new Image[2];
        for (index = 0; index < landImages.length; index++)
          landImages[index] =
              MenuController.loadImage("/p/l" + index);
      }
      loaded = true;
    }
  }

  /**
   * Drops the references loaded by loadAssets and clears loaded, so the next load runs in full.
   * dropImages, runImages and digits stay set, and render must not run again until images are
   * reloaded.
   */
  final public void releaseImages() {
    {
      bonusImage = null;
      plus50Image = null;
      plus30Image = null;
      separatorImage = null;
      headImage = null;
      barImage = null;
      gameBgImage = null;
      clockBackImage = null;
      footImage = null;
      fireImage = null;
      timeSmallImage = null;
      timeBigImage = null;
      clockImage = null;
      lungeImage = null;
      swingImage = null;
      standImage = null;
    }
    landImages = null;
    jumpImages = null;
    markImages = null;
    stepImages = null;
    heads = null;
    flagsHighlight = null;
    flags = null;
    loaded = false;
    System.out.println("release...");
  }
}
