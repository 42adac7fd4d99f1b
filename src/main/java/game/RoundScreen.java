package game;

import javax.microedition.lcdui.Graphics;

/**
 * The running round on the game canvas: drawn and advanced every frame, fed
 * with the keys
 */
abstract class RoundScreen
{
    abstract void restart();

    abstract void render(Graphics graphics);

    abstract void advance();

    abstract void handleKey(int key);

    abstract void stop();
}
