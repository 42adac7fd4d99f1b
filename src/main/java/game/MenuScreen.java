package game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the menus on the game canvas: which screen is shown and the
 * highlighted item
 */
abstract class MenuScreen
{
    int screenId, itemIndex;

    abstract void setScreen(int id);

    abstract void paintScreen(Graphics graphics);

    abstract void handleKey(int keyCode);
}
