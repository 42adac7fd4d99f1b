/*
 * Runs the whole screen flow of a MIDP game on one Canvas: an intro progress bar, a title image,
 * text menu pages, the playing round with a pause box, a round-end score screen, a score-submit
 * prompt and a global scorecard that loads on a worker thread. The int field state picks what
 * paint draws and what keyPressed does, and most transitions simply assign it. A java.util.Timer
 * task requests a repaint every 60 ms and paces the model's tickTimer, while game logic advances
 * from paint, once per painted frame. frameCounter, levelScore, background and the renderer's
 * overlay images are shared by several states, so each transition resets or reloads the ones the
 * next state reads.
 */
package game;

import norsarix.GameHud;
import norsarix.GameControl;
import util.MenuController;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas subclass whose paint, keyPressed and keyReleased callbacks, together with the timer
 * thread and the scorecard worker thread, drive every state change in this class.
 */
public final class GameCanvas extends Canvas
{
    /**
     * Owning MIDlet; supplies the top-score values, the Display that shows the submit form, and
     * quit.
     */
    public GameMIDlet midlet;

    /**
     * Global scorecard, created and loaded on a worker thread started by drawLoading, painted in
     * state -4 and set to null when the user leaves that state with select.
     */
    GlobalScorecard loader;

    /**
     * Shared controller holding the key codes, menu items, text layout values, font images and
     * music calls; it is passed in by the MIDlet and also handed to the model as its key source.
     */
    MenuController resources;

    /**
     * Game model; this canvas reads its state, frameDelay, timer, level and progress fields
     * directly.
     */
    GameControl gameModel;

    /**
     * Draws the model and owns the overlay, panelBg and digits images that the intro, title and
     * score screens borrow.
     */
    GameHud renderer;

    /**
     * Score submission form, created on the submit prompt (page 7) and set to null on the main
     * menu or by releaseResources.
     */
    ScoreSubmitForm gameScreen;

    /**
     * Round wrapper created by the first startGame and reused afterwards; everything GAME_RUNNING
     * does to the round goes through it.
     */
    RoundScreen round;

    /**
     * The one menu object, built when leaving the title screen or on the first pause; its screenId
     * picks which page is drawn and which keys do what.
     */
    MenuScreen menu;


    /**
     * Repeating task built and scheduled in the constructor.
     */
    TimerTask ticker;

    /**
     * True while the game is paused; the timer then freezes frameDelay, and paint shows the pause
     * box instead of rendering and advancing the round.
     */
    boolean paused = false;

    /**
     * Multi-use int: the choice flipped by up and down on pages 1, 2, 30 and -20 (drawn as a
     * marker on pages 1 and 2), the second argument stored by showHelpText, and the model's
     * progress copied in before a score is submitted.
     */
    int levelScore;

    /**
     * Set once the scorecard worker thread has started so that drawLoading starts only one;
     * cleared when state -4 is left with select.
     */
    boolean loadStarted;

    /**
     * Menu background image; startGame sets it to null for the round, and setScreen or the
     * round-end branch load it again, so it has to be loaded before drawBackground runs.
     */
    Image background;

    /**
     * Country selection painted in state 10 after choosing to submit a score; null outside that
     * flow.
     */
    CountryPicker countryPicker;

    /**
     * state selects the paint and key branch (the constants at the end plus literals such as 0 for
     * the title and 1 for menus). frameCounter counts painted frames and is reused by the intro
     * bar, the loading dots, the round-end delay and state -3, so its value on entering a state
     * depends on the state before.
     */
    int state, frameCounter;


    /**
     * Wires the model and renderer to each other and to the controller, starts in the intro state
     * with the intro image as overlay, and only then schedules the timer, so its first run 1 ms
     * later finds the model fully wired.
     */
    public GameCanvas(GameMIDlet midlet, MenuController manager)
    {
        this.midlet = midlet;

        resources = manager;

        gameModel = new GameControl();

        // The controller doubles as the model's source of key codes.
        gameModel.keys = manager;

        renderer = new GameHud(gameModel);

        // Model and renderer point at each other: the renderer was built over the model, and the
        // model now gets the renderer as its view.
        gameModel.setView(renderer);

        // -1 is CANVAS_INTRO, so the first paints run drawIntro.
        state = -1;

        // Loaded here because drawIntro draws renderer.overlay from its very first frame.
        renderer.overlay = MenuController.loadImage("/l_s60");

        // game timer: repaints every 60 ms and counts down the model's frame delay
        ticker = new TimerTask()
        {
            // Outer instance captured once; the body reaches the model and the pause flag through
            // it.
            GameCanvas canvas = GameCanvas.this;

            // Runs on the Timer thread. Each run first requests a repaint, which is what drives
            // paint and with it all per-frame logic. The model ticks whenever frameDelay has run
            // down: with timer above 0 the delay is reset to 17, so while unpaused tickTimer fires
            // on every 18th run, about 18 × 60 = 1080 ms apart; with timer at 0 or below the delay
            // stays 0 and the model ticks on every run.
            public final void run()
            {
                canvas.repaint();

                if(canvas.gameModel.frameDelay <= 0)
                {
                    // Passing !paused lets the model tell a paused tick from a live one; this call
                    // still happens while paused once the delay has already reached zero.
                    canvas.gameModel.tickTimer(!paused);

                    canvas.gameModel.frameDelay = canvas.gameModel.timer > 0 ? 17 : 0;
                }
                else
                {
                    // While paused the countdown is frozen, so time spent paused does not count
                    // toward the next tick; the repaint above has already been requested.
                    if(paused)
                        return;

                    canvas.gameModel.frameDelay--;
                }
            }
        };
        // A new Timer runs its tasks on its own background thread.
        Timer timer = new Timer();
        // First run after 1 ms, then repeated with 60 ms between runs (fixed-delay scheduling).
        timer.schedule(ticker, 1L, 60L);
    }

    /**
     * Starts or restarts a round: zeroes frameCounter, clears the pause flag and levelScore, moves
     * to GAME_RUNNING, then builds the round on first use (its initializer restarts the model and
     * loads the renderer's images) or only restarts the model afterwards. Every caller reaches it
     * from the menu, so menu already exists when the round later ends.
     */
    final void startGame()
    {
        // advance counts the round-end frames from this zero.
        frameCounter = 0;
        state = GAME_RUNNING;
        paused = false;
        levelScore = 0;
        // The anonymous subclass is kept in round, so its initializer, and with it loadImages,
        // runs only on the first start.
        if (round == null)
            round = new RoundScreen()
            {
                private final GameCanvas canvas;

                {
                    // Assigned before restart() is called because restart reads canvas;
                    // initializer statements run in textual order.
                    canvas = GameCanvas.this;
                    restart();
                    canvas.renderer.loadImages();
                }

                // Resets the model for a new round.
                final void restart()
                {
                    canvas.gameModel.restart();
                }

                // Drawing is left entirely to the renderer, which draws from the model.
                final void render(Graphics graphics)
                {
                    canvas.renderer.render(graphics);
                }

                // Called once per unpaused paint, after render. While the model's state is
                // positive it runs one model update. Otherwise it counts frames: on the 5th it
                // swaps the overlay image and sets the model state to -2, which keeps the state
                // non-positive so counting goes on; from the 50th it ends the round and moves to
                // SHOW_SCORES with the score-screen images loaded.
                final void advance()
                {
                    if(canvas.gameModel.state > 0)
                    {
                        canvas.gameModel.update();

                    } else {
                        canvas.frameCounter++;

                        if (canvas.frameCounter < 50) {

                            // frameCounter grows only here during play and was zeroed by
                            // startGame, so this swap happens once per round.
                            if (canvas.frameCounter == 5) {
                                System.out.println("go.png");
                                // Clearing the old reference first means this slot no longer holds
                                // the old image while the new one loads.
                                canvas.renderer.overlay = null;
                                canvas.renderer.overlay = MenuController.loadImage("/go");
                                canvas.gameModel.state = -2;
                            }

                        } else {
                            // round over: switch to the score screen
                            canvas.state = SHOW_SCORES;
                            // The round's images are released before the score-screen images are
                            // loaded.
                            canvas.renderer.releaseImages();
                            // startGame set the background to null; drawBackground in SHOW_SCORES
                            // needs it.
                            if (canvas.background == null) {
                                canvas.background = MenuController.loadImage("/mbg");
                            }

                            // drawScores draws this slot at y 75.
                            canvas.renderer.overlay = null;
                            canvas.renderer.overlay = MenuController.loadImage("/t_l");

                            // drawScores draws this slot at y 135.
                            canvas.renderer.panelBg = null;
                            canvas.renderer.panelBg = MenuController.loadImage("/t_s");
                        }

                    }
                }

                // Forwards the pressed key to the model unchanged.
                final void handleKey(int key)
                {
                    canvas.gameModel.handleKey(key);
                }

                // Called by keyReleased for any key released during play; the model releases its
                // cursor.
                final void stop()
                {
                    canvas.gameModel.releaseCursor();
                }
            };

        else
            round.restart();

        // The menu background is not drawn during play; dropping it lets the image go, and
        // setScreen or the round-end branch load it again when a screen needs it.
        background = null;
    }

    /**
     * Drops the submit form and the country picker and asks the VM to collect garbage; the pause
     * menu calls it before returning to the main menu. System.gc is only a request to the VM.
     */
    final void releaseResources()
    {
        gameScreen = null;
        countryPicker = null;
        System.gc();
    }

    /**
     * Platform paint callback. Besides drawing, several branches advance frameCounter or change
     * state, so each repaint is also one logic step; the branch is fixed by state on entry.
     */
    public final void paint(Graphics graphics)
    {

        switch(state)
        {
            // Intro splash; drawIntro also advances frameCounter and moves to the title screen at
            // the end.
            case CANVAS_INTRO: //-1
                drawIntro(graphics);
                break;

            // Loaded scorecard over the menu background; loader is non-null here because
            // drawLoading switches to this state only after seeing loader.finished.
            case GLOBAL_LOADING: //-4
                drawBackground(graphics);
                loader.paint(graphics);
                break;

            // Black holding screen while frameCounter climbs and then holds: each paint adds one
            // and a value of 21 is taken back, so from 20 it stays at 20.
            case GLOBAL_LOADED: //-3

                graphics.setColor(0x00000000);
                graphics.fillRect(0, 0, MenuController.screenWidth, MenuController.screenHeight);

                frameCounter++;

                switch(frameCounter) {
                    case 21:
                        frameCounter--;
                        break;

                    default:
                        break;
                }

                break;

            // Title state 0: renderer.overlay holds the title image loaded at the end of the
            // intro.
            case 0:

                // title screen
                graphics.drawImage(renderer.overlay, 0, 0, Graphics.TOP | Graphics.LEFT);

                break;

            case 1: // menu
                menu.paintScreen(graphics);
                break;

            // Render comes before advance, so each frame shows the model as it was before this
            // frame's update. When paused, a centered 100 × 20 black box and the pause text are
            // drawn instead; on a 176-pixel-wide screen the box starts at x = (176 − 100) / 2 =
            // 38.
            case GAME_RUNNING: //03

                if (!paused) {
                    round.render(graphics);
                    round.advance();
                } else {
                    graphics.setColor(0x00000000);
                    graphics.fillRect((MenuController.screenWidth - 100) / 2, MenuController.screenHeight / 2 - 20,
                            100, 20);
                    ImageFont.drawString(graphics, "- PAUSE -", MenuController.screenWidth / 2, MenuController.screenHeight / 2 - 15,
                            resources.selectedImage);
                }
                break;

            // State 8 shows only the background.
            case 8:

                drawBackground(graphics);
                break;

            // Country picker drawn over the menu background.
            case SHOW_OVERLAY: //10

                drawBackground(graphics);
                countryPicker.paintMenu(graphics);
                break;

            // Round-end screen: cleared to black, background, then the level and progress values.
            case SHOW_SCORES: //11

                graphics.setColor(0x00000000);
                graphics.fillRect(0, 0, MenuController.screenWidth, MenuController.screenHeight);
                drawBackground(graphics);
                drawScores(graphics);

                break;

            // Entered by Continue(*) on page 4; the loading animation also starts the scorecard
            // load.
            case GLOBAL_SCORE_LOAD: //12

                drawBackground(graphics);

                drawLoading(graphics);

                break;

            default:
                break;
        }

    }

    /**
     * Shows "Please wait" with 0 to 5 animated dots and starts the scorecard load. frameCounter
     * runs 1 … 20 and then 0 once per paint, and the dot count is frameCounter / 4: at 13 three
     * dots are drawn at x offsets −10, −5 and 0 from the centre. Whatever frameCounter held on
     * entry, it reaches 1 within 21 paints, which is when the load starts.
     */
    private void drawLoading(Graphics graphics) {
        ImageFont.drawString(graphics, "Please wait", MenuController.screenWidth / 2, MenuController.screenHeight / 2,
                MenuController.logoImage);

        frameCounter++;

        if (frameCounter > 20)
            frameCounter = 0;

        for (int i = 0; i < frameCounter / 4; i++) {
            ImageFont.drawString(graphics, ".", MenuController.screenWidth / 2 - 10 + i * 5, MenuController.screenHeight / 2 + 10,
                    MenuController.logoImage);
        }

        // loadStarted is set on this paint thread right after start(), so later passes through
        // frameCounter 1 do not start a second thread.
        if (frameCounter == 1) {
            if (!loadStarted) {
                // The constructor and load() run off the paint thread, so the timer keeps
                // repainting the dots while the scorecard loads; 75 is passed to GlobalScorecard
                // unchanged.
                new Thread() {
                    private final GameCanvas canvas;

                    {
                        canvas = GameCanvas.this;
                    }

                    public final void run() {
                        // loader is assigned only after the constructor returns, so until then
                        // paint sees it as null and keeps waiting.
                        canvas.loader = new GlobalScorecard(canvas.midlet, canvas.resources, 75);
                        canvas.loader.load();
                        System.out.println("run ... ");
                    }
                }.start();

                loadStarted = true;
            }
        }

        // Switches to the scorecard view once the worker has produced a finished loader;
        // frameCounter is zeroed for the next state.
        if (loader != null && loader.finished) {
            state = GLOBAL_LOADING;
            frameCounter = 0;
        }
    }


    /**
     * Round-end layout, all centred horizontally: the overlay image at y 75, the model's level at
     * y 100, panelBg at y 135 and the model's progress at y 160, the numbers drawn with the
     * renderer's digit images.
     */
    private void drawScores(Graphics graphics) {
        graphics.drawImage(renderer.overlay, MenuController.screenWidth / 2, 75, Graphics.TOP | Graphics.HCENTER);

        GameHud.drawNumber(graphics, renderer.digits, MenuController.screenWidth / 2, 100,
                gameModel.level, 8, 1);

        graphics.drawImage(renderer.panelBg, MenuController.screenWidth / 2, 135, Graphics.TOP | Graphics.HCENTER);

        GameHud.drawNumber(graphics, renderer.digits, MenuController.screenWidth / 2, 160,
                gameModel.progress, 8, 1);

    }

    /**
     * Intro splash with a progress bar; frameCounter is both the bar position and the frame count.
     * The black 100 × 6 track is drawn while frameCounter is below 105, and from 5 to 105 the red
     * fill is frameCounter − 5 wide, so at 105 it is 100 wide and covers the track. Reaching
     * exactly 106 switches to the title screen.
     */
    private void drawIntro(Graphics graphics) {


        graphics.setColor(0x00ffffff);
        graphics.fillRect(0, 0, MenuController.screenWidth, MenuController.screenHeight);

        graphics.drawImage(renderer.overlay, MenuController.screenWidth / 2, MenuController.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);


        // One step per paint; the bar logic below may add or remove one more.
        frameCounter++;


        // Track only until the bar is full.
        if (frameCounter < 105) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect((MenuController.screenWidth - 100) / 2, MenuController.screenHeight - 20,
                    100, 6);

        }

        // progress bar
        if (!(frameCounter > 105 || frameCounter < 5)) {

            if ((frameCounter > 10) && frameCounter <= 90) {
                frameCounter++;
            }

            if ((frameCounter > 15) && (frameCounter <= 60)) {
                frameCounter--;
            }

            // Red fill over the track; its width equals the bar position minus 5.
            graphics.setColor(0xff0000);
            graphics.fillRect((MenuController.screenWidth - 100) / 2, MenuController.screenHeight - 20,
                    frameCounter - 5, 6);

        }

        switch (frameCounter) {

            // 106 is reached exactly once, so this runs once: the title image replaces the intro
            // image in overlay, frameCounter is zeroed, and background music is loaded, closed,
            // prepared and started with soundState set to 1, in that order.
            case 106:

                state = 0;
                frameCounter = 0;
                renderer.overlay = null;
                renderer.overlay = MenuController.loadImage("/it");

                resources.loadBackgroundMusic();
                resources.soundState = 1;
                resources.closeMusic();
                resources.prepareMusic();
                resources.startMusic();

                break;

            default:
                break;
        }


    }


    /**
     * Platform key callback, dispatched on state. In state 1 every key goes to the menu; in play *
     * opens the pause list, # toggles the in-place pause box and other keys go to the round; most
     * other states wait for select (keySelect or keySelectAlt).
     */
    public final void keyPressed(int keyCode)
    {
        switch(state)
        {
            // Select leaves this state for the menu state and clears the overlay.
            case -10:

                if(keyCode == resources.keySelect || keyCode == resources.keySelectAlt) {
                    state = 1;
                    renderer.overlay = null;
                }
                break;

            // Keys other than select go to the scorecard; select returns to the main menu and
            // drops the loader, and clearing loadStarted lets the next visit start a fresh load.
            case GLOBAL_LOADING: //-4
                if(keyCode != resources.keySelect && keyCode != resources.keySelectAlt) {
                    loader.handleKey(keyCode);
                    break;
                }
                state = 1;
                menu.setScreen(MENU_MAIN);
                loader = null;
                loadStarted = false;
                break;

            // Select either returns to the main menu, when the menu is on page -99, or starts a
            // round. This branch reads menu.screenId, so menu must already exist in this state.
            case GLOBAL_LOADED: //-3
                if(keyCode == resources.keySelect || keyCode == resources.keySelectAlt) {
                    if(menu.screenId == -99) {
                        menu.setScreen(MENU_MAIN);
                        break;
                    }
                    startGame();
                }
                break;

            case 0:

                if(keyCode == resources.keySelect || keyCode == resources.keySelectAlt) { // title screen: go to the main menu

                    // The title image is not drawn once the menu is up.
                    renderer.overlay = null;

                    // screenId and itemIndex are inherited from MenuScreen
                    menu = new MenuScreen()
                    {
                        // Reference to the canvas; every page handler reads and writes the canvas
                        // fields through it.
                        private final GameCanvas canvas;

                        {
                            canvas = GameCanvas.this;
                            // Opens the main list, which also sets canvas.state to 1 and loads the
                            // background if it is null.
                            setScreen(MENU_MAIN);
                        }

                        // Switches to menu page id. canvas.state is set to 1 first because
                        // showHelpText wraps text only in state 1. Each page then wraps its help
                        // text at a given width and passes layout values to setCursor; since
                        // showHelpText stores its second argument in levelScore, opening a help
                        // page sets levelScore to 0. itemIndex is reset to 0 for every page and
                        // the background is reloaded if startGame dropped it.
                        final void setScreen(int id)
                        {
                            canvas.state = 1;
                            screenId = id;
                            switch(screenId)
                            {
                                // Going back to the main list drops the submit form and the
                                // country picker, then asks the controller to build the main item
                                // list.
                                case MENU_MAIN:

                                    if(canvas.gameScreen != null)
                                        canvas.gameScreen = null;
                                    if(canvas.countryPicker != null)
                                        canvas.countryPicker = null;
                                    canvas.resources.buildMenu(screenId);
                                    canvas.resources.setCursor(74, 25, 18);
                                    break;

                                case 1:
                                    canvas.showHelpText(id, 0, 25);
                                    canvas.resources.setCursor(70, 50, 12);
                                    break;

                                case 2:
                                    canvas.showHelpText(id, 0, 25);
                                    canvas.resources.setCursor(69, 50, 12);
                                    break;

                                // Global-scorecard notice; its Back and Continue labels are drawn
                                // at screenHeight − labelInsetY, so 23 pixels above the bottom
                                // edge.
                                case 4:
                                    canvas.showHelpText(id, 0, 20);
                                    canvas.resources.setCursor(74, 50, 15);
                                    canvas.resources.labelInsetY = 23;
                                    break;

                                case 5:
                                    canvas.showHelpText(id, 0, 22);
                                    canvas.resources.setCursor(75, 50, 12);
                                    break;

                                // Submit prompt: its Yes and No labels sit 15 pixels above the
                                // bottom edge.
                                case 7:
                                    canvas.showHelpText(id, 0, 20);
                                    canvas.resources.setCursor(74, 50, 12);
                                    canvas.resources.labelInsetY = 15;
                                    break;

                                case 10:
                                    canvas.resources.setCursor(72, 25, 9);
                                    canvas.showHelpText(id, 0, 28);
                                    break;

                                case 21:
                                    canvas.resources.setCursor(74, 25, 13);
                                    canvas.showHelpText(id, 0, 26);
                                    break;

                                // Page 30 wraps no text; it only starts its up/down choice at 1.
                                case 30:
                                    canvas.levelScore = 1;
                                    break;

                                // Asks the controller for the pause item list each time the pause
                                // page opens.
                                case MENU_PAUSE:
                                    canvas.resources.buildMenu(screenId);
                                    canvas.resources.setCursor(74, 25, 18);
                                    break;

                                // Pages 211 and 212 share one layout; select on either returns to
                                // page 21 in navigate.
                                case 211:
                                    canvas.resources.setCursor(64, 25, 13);
                                    canvas.showHelpText(id, 0, 25);
                                    break;

                                case 212:
                                    canvas.resources.setCursor(64, 25, 13);
                                    canvas.showHelpText(id, 0, 25);
                                    break;

                                default:
                                    break;
                            }
                            // Selection starts at the first item of every newly opened page.
                            itemIndex = 0;

                            // startGame may have dropped the background; every menu page draws it.
                            if (canvas.background == null) {
                                canvas.background = MenuController.loadImage("/mbg");
                            }

                        }

                        // Clears to black, draws the background, then the page: item lists for the
                        // main and pause pages, drawPanel for text pages, a top-five table for
                        // page 3, and help text (plus labels on page 4) for pages 4 and 5. Pages
                        // not listed show only the background.
                        final void paintScreen(Graphics graphics)
                        {
                            graphics.setColor(0, 0, 0);

                            graphics.fillRect(0, 0, MenuController.screenWidth, MenuController.screenHeight);
                            canvas.drawBackground(graphics);
                            switch(screenId)
                            {
                                case MENU_MAIN:
                                case MENU_PAUSE:
                                    drawItems(graphics, canvas.resources.menuItems, canvas.resources.textTop, canvas.resources.lineSpacing);
                                    break;

                                case 1:
                                case 2:
                                case 6:
                                case 7:
                                case 10:
                                case 21:
                                case 30:
                                    drawPanel(graphics);
                                    break;

                                // Top-five table: for row i a white 154 × 1 rule at y 105 + 17i
                                // and the rank and score text at y 109 + 17i, so row 0 uses 105
                                // and 109 and row 4 uses 173 and 177. midlet.scoreValues must hold
                                // at least five entries.
                                case 3:
                                    ImageFont.drawString(graphics, "Top Score", MenuController.screenWidth / 2, 70, MenuController.logoImage);

                                    ImageFont.drawString(graphics, "Top 5", 50, 90, MenuController.logoImage);
                                    ImageFont.drawString(graphics, "Score", 132, 90, MenuController.logoImage);
                                    graphics.setColor(0x00ffffff);
                                    for (int i1 = 0; i1 < 5; i1++) {
                                        graphics.fillRect(12, 95 + i1 * 17 + 10, 154, 1);
                                    }
                                    for (int i1 = 0; i1 < 5; i1++) {
                                        ImageFont.drawString(graphics, i1 + 1 + "", 55, 39 + 17 * i1 + 60 + 10, MenuController.logoImage);

                                    }
                                    for (int i1 = 0; i1 < 5; i1++) {
                                        ImageFont.drawString(graphics, canvas.midlet.scoreValues[i1] + "", 132, 39 + 17 * i1 + 60 + 10, MenuController.logoImage);
                                    }
                                    break;

                                case 4:
                                case 5:
                                    MenuController.helpText.drawLines(graphics,
                                            canvas.resources.textTop,
                                            canvas.resources.lineSpacing,
                                            MenuController.logoImage);
                                    // Only page 4 gets the labels; # returns and * starts the
                                    // global score load, as handleKey does.
                                    if(screenId == 4) {

                                        ImageFont.drawString(graphics, "Back(#)", MenuController.screenWidth - canvas.resources.labelInsetX,
                                                MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                        ImageFont.drawString(graphics, "Continue(*)", canvas.resources.labelInsetX + 10,
                                                MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);
                                    }

                                    break;

                                default:
                                    break;
                            }

                        }

                        // Draws each string centred, item k at y top + k × spacing, so with
                        // spacing 18 item 2 sits 36 pixels below item 0; the item at itemIndex
                        // uses the controller's selected font image.
                        private void drawItems(Graphics graphics, String as[], int i, int j)
                        {
                            for(int k = 0; k < as.length; k++)
                                ImageFont.drawString(graphics, as[k], MenuController.screenWidth / 2, i + k * j, k != itemIndex ? MenuController.logoImage : canvas.resources.selectedImage);

                        }

                        // Text pages: 1 and 2 add the choice marker at y 190, 7 adds Yes(*) and
                        // No(#) labels at the bottom corners, 5 draws its text at a fixed top of
                        // 70 with spacing 12, and the rest draw help text at the controller's
                        // layout.
                        private void drawPanel(Graphics graphics)
                        {
                            switch(screenId)
                            {
                                case 1:
                                case 2:

                                    MenuController.helpText.drawLines(graphics,
                                            canvas.resources.textTop,
                                            canvas.resources.lineSpacing,
                                            MenuController.logoImage);

                                    // The marker follows levelScore, which up and down flip
                                    // between 0 and 1 on these pages.
                                    drawArrow(graphics, canvas.levelScore, MenuController.screenWidth / 2, 190,
                                            MenuController.logoImage);
                                    break;

                                case 5:
                                    MenuController.helpText.drawLines(graphics,
                                            70,
                                            12,
                                            MenuController.logoImage);

                                    break;

                                case 7:

                                    MenuController.helpText.drawLines(graphics,
                                            canvas.resources.textTop,
                                            canvas.resources.lineSpacing,
                                            MenuController.logoImage);

                                    ImageFont.drawString(graphics, "No(#)", MenuController.screenWidth - canvas.resources.labelInsetX,
                                            MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                    ImageFont.drawString(graphics, "Yes(*)", canvas.resources.labelInsetX,
                                            MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                    break;

                                default:
                                    MenuController.helpText.drawLines(graphics,
                                            canvas.resources.textTop,
                                            canvas.resources.lineSpacing,
                                            MenuController.logoImage);
                                    break;

                            } //end switch


                        }

                        // Draws '{' for value 1 and '}' for 0 with the given font image at (j, k);
                        // any other value, such as levelScore 2 from page 30, draws nothing.
                        private void drawArrow(Graphics graphics, int i, int j, int k, Image image)
                        {
                            switch(i)
                            {
                                case 1:
                                    ImageFont.drawString(graphics, "{", j, k, image);
                                    break;

                                case 0:
                                    ImageFont.drawString(graphics, "}", j, k, image);
                                    break;

                                default:
                                    return;
                            }
                        }

                        // Page-specific key handling for pages -200 and 1 to 7; every other page
                        // goes to navigate, which handles select, up and down.
                        final void handleKey(int keyCode)
                        {

                            switch(screenId)
                            {
                                // Page -200 is reached from -20 by direct assignment; select goes
                                // back to -20 through setScreen.
                                case -200:
                                    if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt)
                                        setScreen(-20);
                                    break;

                                // Up and down only flip levelScore between 0 and 1 through
                                // showHelpText's second argument; showHelpText wraps no text for
                                // page 1, so its width argument changes nothing here. Select moves
                                // on to page 10.
                                case 1:
                                    if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                        setScreen(10);
                                    } else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt) {
                                        if(canvas.levelScore == 0)
                                            canvas.showHelpText(screenId, 1, 26);
                                    } else if((keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                                            && canvas.levelScore == 1) {
                                        canvas.showHelpText(screenId, 0, 25);
                                    }
                                    break;

                                // Like page 1, except that select returns to the main list.
                                case 2:
                                    if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                        setScreen(MENU_MAIN);
                                    } else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt) {
                                        if(canvas.levelScore == 0)
                                            canvas.showHelpText(screenId, 1, 25);
                                    } else if((keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                                            && canvas.levelScore == 1) {
                                        canvas.showHelpText(screenId, 0, 25);
                                    }
                                    break;

                                case 3:
                                case 5:
                                    if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt)
                                        setScreen(MENU_MAIN);
                                    break;

                                // * leaves the menu for state 12, where drawLoading starts the
                                // scorecard load; frameCounter is left as it is.
                                case 4:
                                    if(keyCode == canvas.resources.keyPound || keyCode == canvas.resources.keyPoundAlt) {
                                        setScreen(MENU_MAIN);
                                    } else if(keyCode == canvas.resources.keyStar || keyCode == canvas.resources.keyStarAlt) {
                                        canvas.state = GLOBAL_SCORE_LOAD;
                                    }
                                    break;

                                // Any key opens page 66 and then replaces the state setScreen set,
                                // leaving the canvas in state 6.
                                case 6:
                                    setScreen(66);
                                    canvas.state = 6;
                                    break;

                                // Submit prompt after a round. * prepares the country picker and
                                // the form, copies the model's progress into levelScore as the
                                // score, passes it to the form with the true flag and shows the
                                // picker in state 10. # builds the form if needed, passes the
                                // score with the false flag, calls submitDefaults and returns to
                                // the main list.
                                case 7:

                                    if(keyCode == canvas.resources.keyStar || keyCode == canvas.resources.keyStarAlt) {

                                        if(canvas.countryPicker == null)
                                            canvas.countryPicker = new CountryPicker(canvas);
                                        if(canvas.gameScreen == null)
                                            canvas.gameScreen = new ScoreSubmitForm(canvas.midlet);
                                        canvas.levelScore = canvas.gameModel.progress;

                                        canvas.gameScreen.setScoreState(true, canvas.levelScore);
                                        canvas.state = SHOW_OVERLAY;
                                    } else if(keyCode == canvas.resources.keyPound || keyCode == canvas.resources.keyPoundAlt) {

                                        if(canvas.gameScreen == null) {
                                            canvas.gameScreen = new ScoreSubmitForm(canvas.midlet);
                                        }
                                        canvas.levelScore = canvas.gameModel.progress;

                                        canvas.gameScreen.setScoreState(false, canvas.levelScore);
                                        canvas.gameScreen.submitDefaults();

                                        setScreen(MENU_MAIN);
                                        canvas.state = 1;
                                    }

                                    break;

                                default:
                                    navigate(keyCode);
                                    break;
                            }
                        }

                        // Handles select, up and down for list and choice pages; other keys do
                        // nothing. Select acts on the page, and on itemIndex for the main and
                        // pause lists; up and down move the selection with wrap-around on pages 0,
                        // 10, 21 and 99 and set levelScore on page 30.
                        private void navigate(int keyCode)
                        {
                            if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {

                                switch(screenId)
                                {
                                    case -30:
                                        return;

                                    // Item 0 returns to the main list; any other item switches to
                                    // page -200 by direct assignment, which skips setScreen's
                                    // layout and itemIndex reset.
                                    case -20:
                                        if(itemIndex == 0) {
                                            setScreen(MENU_MAIN);
                                        } else {
                                            canvas.frameCounter = 0;
                                            canvas.levelScore = 1;
                                            screenId = -200;
                                        }
                                        return;

                                    case MENU_MAIN:

                                        // Actions follow the item position in the controller's
                                        // list; play first opens page 10, whose select starts the
                                        // round.
                                        switch(itemIndex) {
                                            case 0: // play
                                                setScreen(10);
                                                canvas.levelScore = 0;
                                                canvas.resources.closeMusic();
                                                break;

                                            case 1: // instructions
                                                setScreen(21);
                                                break;

                                            case 2: // sound on/off
                                                canvas.resources.toggleSound();
                                                break;

                                            case 3: // top scores
                                                setScreen(3);
                                                break;

                                            case 4: // global scorecard
                                                setScreen(4);
                                                break;

                                            case 5:
                                                setScreen(5);
                                                break;

                                            case 6: // quit
                                                canvas.resources.closeMusic();
                                                canvas.midlet.quit();
                                                break;

                                            default:
                                                break;
                                        }

                                        break;

                                    // Starts the round and then clears the controller's item list.
                                    case 10:
                                        if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                            canvas.startGame();
                                            canvas.resources.menuItems = null;
                                        }
                                        break;

                                    case 21:
                                        setScreen(MENU_MAIN);
                                        break;

                                    // Page 30 goes straight back to play and resets levelScore.
                                    case 30:
                                        canvas.state = GAME_RUNNING;
                                        canvas.levelScore = 0;
                                        break;

                                    // Resume clears paused so the timer countdown and the paint
                                    // logic run again; main menu frees the form, the picker and
                                    // the round images before opening the main list.
                                    case MENU_PAUSE:
                                        switch(itemIndex) {

                                            case 0: // resume
                                                canvas.state = GAME_RUNNING;
                                                canvas.paused = false;
                                                break;

                                            case 1: // restart
                                                canvas.startGame();
                                                break;

                                            case 2: // back to the main menu
                                                canvas.releaseResources();

                                                canvas.renderer.releaseImages();

                                                canvas.menu.setScreen(MENU_MAIN);
                                                canvas.state = 1;
                                                break;

                                            case 3: // quit
                                                canvas.midlet.quit();
                                                break;

                                            default:
                                                break;
                                        } //end switch ("pause screen options")
                                        break;

                                    case 211:
                                    case 212:
                                        setScreen(21);
                                        break;

                                    default:
                                        break;
                                }
                                return;
                            }

                            else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt)
                            {
                                switch(screenId)
                                {
                                    case 30:
                                        canvas.levelScore = 2;
                                        break;

                                    case MENU_MAIN:
                                    case 10:
                                    case 21:
                                    case MENU_PAUSE:
                                        // Wraps forward: with seven items, index 6 goes to 0.
                                        itemIndex = (itemIndex + 1) % canvas.resources.menuItems.length;
                                        break;

                                    default:
                                        break;
                                }

                            }
                            else if(keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                            {
                                switch(screenId)
                                {
                                    case 30:
                                        canvas.levelScore = 1;
                                        break;

                                    case MENU_MAIN:
                                    case 10:
                                    case 21:
                                    case MENU_PAUSE:
                                        // Wraps backward: index 0 becomes length − 1, so 6 for
                                        // seven items.
                                        itemIndex--;
                                        if(itemIndex < 0)
                                            itemIndex += canvas.resources.menuItems.length;
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    };
                    // The background is set here as well before the menu state is entered.
                    background = MenuController.loadImage("/mbg");
                    state = 1;
                }
                break;

            // Menu state: the current page decides what the key does.
            case 1:
                menu.handleKey(keyCode);
                break;

            // * flips paused and opens the pause list, # flips paused and keeps the round on
            // screen with the pause box, any other key goes to the round as game input.
            case GAME_RUNNING: // 03
                if (keyCode == resources.keyStar || keyCode == resources.keyStarAlt) {
                    paused = !paused;
                    // Builds a menu that opens on the pause list if none exists, otherwise
                    // switches the existing menu to that page.
                    if(menu == null) {
                        // screenId and itemIndex are inherited from MenuScreen
                        menu = new MenuScreen()
                        {
                            // Canvas reference for this menu class, whose pages and handlers match
                            // the one built from the title screen; only its initializer opens the
                            // pause list instead of the main list.
                            private final GameCanvas canvas;

                            {
                                canvas = GameCanvas.this;
                                // Opening the pause page sets state 1 and builds the pause items.
                                setScreen(MENU_PAUSE);
                            }

                            // Page setup: state 1 first so that showHelpText wraps, then a wrap
                            // width and setCursor values per page, with levelScore set by
                            // showHelpText or by page 30.
                            final void setScreen(int id)
                            {
                                canvas.state = 1;
                                screenId = id;
                                switch(screenId)
                                {
                                    case MENU_MAIN:

                                        if(canvas.gameScreen != null)
                                            canvas.gameScreen = null;
                                        if(canvas.countryPicker != null)
                                            canvas.countryPicker = null;
                                        canvas.resources.buildMenu(screenId);
                                        canvas.resources.setCursor(74, 25, 18);
                                        break;

                                    case 1:
                                        canvas.showHelpText(id, 0, 25);
                                        canvas.resources.setCursor(70, 50, 12);
                                        break;

                                    case 2:
                                        canvas.showHelpText(id, 0, 25);
                                        canvas.resources.setCursor(69, 50, 12);
                                        break;

                                    case 4:
                                        canvas.showHelpText(id, 0, 20);
                                        canvas.resources.setCursor(74, 50, 15);
                                        canvas.resources.labelInsetY = 23;
                                        break;

                                    case 5:
                                        canvas.showHelpText(id, 0, 22);
                                        canvas.resources.setCursor(75, 50, 12);
                                        break;

                                    case 7:
                                        canvas.showHelpText(id, 0, 20);
                                        canvas.resources.setCursor(74, 50, 12);
                                        canvas.resources.labelInsetY = 15;
                                        break;

                                    case 10:
                                        canvas.resources.setCursor(72, 25, 9);
                                        canvas.showHelpText(id, 0, 28);
                                        break;

                                    case 21:
                                        canvas.resources.setCursor(74, 25, 13);
                                        canvas.showHelpText(id, 0, 26);
                                        break;

                                    case 30:
                                        canvas.levelScore = 1;
                                        break;

                                    case MENU_PAUSE:
                                        canvas.resources.buildMenu(screenId);
                                        canvas.resources.setCursor(74, 25, 18);
                                        break;

                                    case 211:
                                        canvas.resources.setCursor(64, 25, 13);
                                        canvas.showHelpText(id, 0, 25);
                                        break;

                                    case 212:
                                        canvas.resources.setCursor(64, 25, 13);
                                        canvas.showHelpText(id, 0, 25);
                                        break;

                                    default:
                                        break;
                                }
                                // Each opened page starts with item 0 selected.
                                itemIndex = 0;

                                if (canvas.background == null) {
                                    canvas.background = MenuController.loadImage("/mbg");
                                }

                            }

                            // Black clear, background, then the page's content chosen by screenId.
                            final void paintScreen(Graphics graphics)
                            {
                                graphics.setColor(0, 0, 0);

                                graphics.fillRect(0, 0, MenuController.screenWidth, MenuController.screenHeight);
                                canvas.drawBackground(graphics);
                                switch(screenId)
                                {
                                    case MENU_MAIN:
                                    case MENU_PAUSE:
                                        drawItems(graphics, canvas.resources.menuItems, canvas.resources.textTop, canvas.resources.lineSpacing);
                                        break;

                                    case 1:
                                    case 2:
                                    case 6:
                                    case 7:
                                    case 10:
                                    case 21:
                                    case 30:
                                        drawPanel(graphics);
                                        break;

                                    // Same table: rules and text rows 17 pixels apart, starting at
                                    // y 105 and 109.
                                    case 3:
                                        ImageFont.drawString(graphics, "Top Score", MenuController.screenWidth / 2, 70, MenuController.logoImage);

                                        ImageFont.drawString(graphics, "Top 5", 50, 90, MenuController.logoImage);
                                        ImageFont.drawString(graphics, "Score", 132, 90, MenuController.logoImage);
                                        graphics.setColor(0x00ffffff);
                                        for (int i1 = 0; i1 < 5; i1++) {
                                            graphics.fillRect(12, 95 + i1 * 17 + 10, 154, 1);
                                        }
                                        for (int i1 = 0; i1 < 5; i1++) {
                                            ImageFont.drawString(graphics, i1 + 1 + "", 55, 39 + 17 * i1 + 60 + 10, MenuController.logoImage);

                                        }
                                        for (int i1 = 0; i1 < 5; i1++) {
                                            ImageFont.drawString(graphics, canvas.midlet.scoreValues[i1] + "", 132, 39 + 17 * i1 + 60 + 10, MenuController.logoImage);
                                        }
                                        break;

                                    case 4:
                                    case 5:
                                        MenuController.helpText.drawLines(graphics,
                                                canvas.resources.textTop,
                                                canvas.resources.lineSpacing,
                                                MenuController.logoImage);
                                        if(screenId == 4) {

                                            ImageFont.drawString(graphics, "Back(#)", MenuController.screenWidth - canvas.resources.labelInsetX,
                                                    MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                            ImageFont.drawString(graphics, "Continue(*)", canvas.resources.labelInsetX + 10,
                                                    MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);
                                        }

                                        break;

                                    default:
                                        break;
                                }

                            }

                            // Item k is drawn at top + k × spacing; the selected one uses the
                            // highlight font image.
                            private void drawItems(Graphics graphics, String as[], int i, int j)
                            {
                                for(int k = 0; k < as.length; k++)
                                    ImageFont.drawString(graphics, as[k], MenuController.screenWidth / 2, i + k * j, k != itemIndex ? MenuController.logoImage : canvas.resources.selectedImage);

                            }

                            // Wrapped text per page, with the choice marker on pages 1 and 2 and
                            // Yes/No labels on page 7.
                            private void drawPanel(Graphics graphics)
                            {
                                switch(screenId)
                                {
                                    case 1:
                                    case 2:

                                        MenuController.helpText.drawLines(graphics,
                                                canvas.resources.textTop,
                                                canvas.resources.lineSpacing,
                                                MenuController.logoImage);

                                        drawArrow(graphics, canvas.levelScore, MenuController.screenWidth / 2, 190,
                                                MenuController.logoImage);
                                        break;

                                    case 5:
                                        MenuController.helpText.drawLines(graphics,
                                                70,
                                                12,
                                                MenuController.logoImage);

                                        break;

                                    case 7:

                                        MenuController.helpText.drawLines(graphics,
                                                canvas.resources.textTop,
                                                canvas.resources.lineSpacing,
                                                MenuController.logoImage);

                                        ImageFont.drawString(graphics, "No(#)", MenuController.screenWidth - canvas.resources.labelInsetX,
                                                MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                        ImageFont.drawString(graphics, "Yes(*)", canvas.resources.labelInsetX,
                                                MenuController.screenHeight - canvas.resources.labelInsetY, MenuController.logoImage);

                                        break;

                                    default:
                                        MenuController.helpText.drawLines(graphics,
                                                canvas.resources.textTop,
                                                canvas.resources.lineSpacing,
                                                MenuController.logoImage);
                                        break;

                                } //end switch


                            }

                            // '{' for 1, '}' for 0, nothing for any other value.
                            private void drawArrow(Graphics graphics, int i, int j, int k, Image image)
                            {
                                switch(i)
                                {
                                    case 1:
                                        ImageFont.drawString(graphics, "{", j, k, image);
                                        break;

                                    case 0:
                                        ImageFont.drawString(graphics, "}", j, k, image);
                                        break;

                                    default:
                                        return;
                                }
                            }

                            // Pages -200 and 1 to 7 are handled here; the rest go to navigate.
                            final void handleKey(int keyCode)
                            {

                                switch(screenId)
                                {
                                    case -200:
                                        if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt)
                                            setScreen(-20);
                                        break;

                                    case 1:
                                        if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                            setScreen(10);
                                        } else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt) {
                                            if(canvas.levelScore == 0)
                                                canvas.showHelpText(screenId, 1, 26);
                                        } else if((keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                                                && canvas.levelScore == 1) {
                                            canvas.showHelpText(screenId, 0, 25);
                                        }
                                        break;

                                    case 2:
                                        if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                            setScreen(MENU_MAIN);
                                        } else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt) {
                                            if(canvas.levelScore == 0)
                                                canvas.showHelpText(screenId, 1, 25);
                                        } else if((keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                                                && canvas.levelScore == 1) {
                                            canvas.showHelpText(screenId, 0, 25);
                                        }
                                        break;

                                    case 3:
                                    case 5:
                                        if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt)
                                            setScreen(MENU_MAIN);
                                        break;

                                    case 4:
                                        if(keyCode == canvas.resources.keyPound || keyCode == canvas.resources.keyPoundAlt) {
                                            setScreen(MENU_MAIN);
                                        } else if(keyCode == canvas.resources.keyStar || keyCode == canvas.resources.keyStarAlt) {
                                            canvas.state = GLOBAL_SCORE_LOAD;
                                        }
                                        break;

                                    case 6:
                                        setScreen(66);
                                        canvas.state = 6;
                                        break;

                                    // * goes on to country selection in state 10; # submits with
                                    // the defaults and returns to the main list.
                                    case 7:

                                        if(keyCode == canvas.resources.keyStar || keyCode == canvas.resources.keyStarAlt) {

                                            if(canvas.countryPicker == null)
                                                canvas.countryPicker = new CountryPicker(canvas);
                                            if(canvas.gameScreen == null)
                                                canvas.gameScreen = new ScoreSubmitForm(canvas.midlet);
                                            canvas.levelScore = canvas.gameModel.progress;

                                            canvas.gameScreen.setScoreState(true, canvas.levelScore);
                                            canvas.state = SHOW_OVERLAY;
                                        } else if(keyCode == canvas.resources.keyPound || keyCode == canvas.resources.keyPoundAlt) {

                                            if(canvas.gameScreen == null) {
                                                canvas.gameScreen = new ScoreSubmitForm(canvas.midlet);
                                            }
                                            canvas.levelScore = canvas.gameModel.progress;

                                            canvas.gameScreen.setScoreState(false, canvas.levelScore);
                                            canvas.gameScreen.submitDefaults();

                                            setScreen(MENU_MAIN);
                                            canvas.state = 1;
                                        }

                                        break;

                                    default:
                                        navigate(keyCode);
                                        break;
                                }
                            }

                            // Select, up and down handling for list and choice pages.
                            private void navigate(int keyCode)
                            {
                                if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {

                                    switch(screenId)
                                    {
                                        case -30:
                                            return;

                                        case -20:
                                            if(itemIndex == 0) {
                                                setScreen(MENU_MAIN);
                                            } else {
                                                canvas.frameCounter = 0;
                                                canvas.levelScore = 1;
                                                screenId = -200;
                                            }
                                            return;

                                        case MENU_MAIN:

                                            switch(itemIndex) {
                                                case 0: // play
                                                    setScreen(10);
                                                    canvas.levelScore = 0;
                                                    canvas.resources.closeMusic();
                                                    break;

                                                case 1: // instructions
                                                    setScreen(21);
                                                    break;

                                                case 2: // sound on/off
                                                    canvas.resources.toggleSound();
                                                    break;

                                                case 3: // top scores
                                                    setScreen(3);
                                                    break;

                                                case 4: // global scorecard
                                                    setScreen(4);
                                                    break;

                                                case 5:
                                                    setScreen(5);
                                                    break;

                                                case 6: // quit
                                                    canvas.resources.closeMusic();
                                                    canvas.midlet.quit();
                                                    break;

                                                default:
                                                    break;
                                            }

                                            break;

                                        case 10:
                                            if(keyCode == canvas.resources.keySelect || keyCode == canvas.resources.keySelectAlt) {
                                                canvas.startGame();
                                                canvas.resources.menuItems = null;
                                            }
                                            break;

                                        case 21:
                                            setScreen(MENU_MAIN);
                                            break;

                                        case 30:
                                            canvas.state = GAME_RUNNING;
                                            canvas.levelScore = 0;
                                            break;

                                        // Pause list actions by itemIndex: resume, restart, main
                                        // menu, quit.
                                        case MENU_PAUSE:
                                            switch(itemIndex) {

                                                case 0: // resume
                                                    canvas.state = GAME_RUNNING;
                                                    canvas.paused = false;
                                                    break;

                                                case 1: // restart
                                                    canvas.startGame();
                                                    break;

                                                case 2: // back to the main menu
                                                    canvas.releaseResources();

                                                    canvas.renderer.releaseImages();

                                                    canvas.menu.setScreen(MENU_MAIN);
                                                    canvas.state = 1;
                                                    break;

                                                case 3: // quit
                                                    canvas.midlet.quit();
                                                    break;

                                                default:
                                                    break;
                                            } //end switch ("pause screen options")
                                            break;

                                        case 211:
                                        case 212:
                                            setScreen(21);
                                            break;

                                        default:
                                            break;
                                    }
                                    return;
                                }

                                else if(keyCode == canvas.resources.keyDown || keyCode == canvas.resources.keyDownAlt)
                                {
                                    switch(screenId)
                                    {
                                        case 30:
                                            canvas.levelScore = 2;
                                            break;

                                        case MENU_MAIN:
                                        case 10:
                                        case 21:
                                        case MENU_PAUSE:
                                            // With five items, index 4 wraps to 0.
                                            itemIndex = (itemIndex + 1) % canvas.resources.menuItems.length;
                                            break;

                                        default:
                                            break;
                                    }

                                }
                                else if(keyCode == canvas.resources.keyUp || keyCode == canvas.resources.keyUpAlt)
                                {
                                    switch(screenId)
                                    {
                                        case 30:
                                            canvas.levelScore = 1;
                                            break;

                                        case MENU_MAIN:
                                        case 10:
                                        case 21:
                                        case MENU_PAUSE:
                                            // Index 0 wraps to the last item.
                                            itemIndex--;
                                            if(itemIndex < 0)
                                                itemIndex += canvas.resources.menuItems.length;
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                        };
                    } else {
                        // Reusing the existing menu; setScreen also sets state 1.
                        menu.setScreen(MENU_PAUSE);
                    }
                    // Leaves play for the menu state; the round is neither painted nor advanced
                    // until resume sets GAME_RUNNING again.
                    state = 1;
                } else if (keyCode == resources.keyPound || keyCode == resources.keyPoundAlt) {
                    // Pauses in place: paint shows the pause box and the timer stops counting
                    // frameDelay down.
                    paused = !paused;
                } else {
                    // Any other key is game input.
                    round.handleKey(keyCode);
                }
                break;

            case 8:
                break;

            // The picker handles its own keys while the country list is shown.
            case SHOW_OVERLAY: //10

                countryPicker.handleKey(keyCode);
                break;

            // Select copies progress into levelScore, opens the submit prompt (page 7, state 1)
            // and drops both score-screen images; menu exists here because a round can only be
            // started from the menu.
            case SHOW_SCORES: //11
                if(keyCode == resources.keySelect || keyCode == resources.keySelectAlt) {
                    levelScore = gameModel.progress;
                    System.out.println("GameCanvas levelScore = " + levelScore);
                    menu.setScreen(7);
                    renderer.overlay = null;
                    renderer.panelBg = null;
                }
                break;

            default:

                break;
        } //end master switch
    }



    /**
     * Only during play: any released key makes the round release the model's cursor.
     */
    public final void keyReleased(int keyCode)
    {
        switch(state)
        {
            case GAME_RUNNING:
                round.stop();
                break;

            default:
                break;
        }
    }

    /**
     * Draws the menu background at the top-left corner; background has to be loaded when this
     * runs.
     */
    public final void drawBackground(Graphics graphics)
    {

        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }


    // prepares the help text of a menu screen and stores the given value in levelScore
    final void showHelpText(int screenNum, int i, int j)
    {
        // Text is wrapped only while the canvas is in state 1, with j as the wrap width except on
        // page 7, which always uses 20; other pages wrap nothing.
        switch(state)
        {
            case 1:

                switch(screenNum)
                {
                    case 4:
                        MenuController.helpText.wrap("Retrieval of Global Scorecard depends on carrier network and handset compatibility", j);
                        break;

                    case 5:
                        MenuController.helpText.wrap("Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but  yet deliciously prepared menu of games  @www.gamestudio.example. What r u waiting  for? Get Hooked!", j);
                        break;

                    case 7:
                        MenuController.helpText.wrap("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 20);
                        break;

                    case 10:
                        MenuController.helpText.wrap("Not content with just watching sport on the big screen?. With the entire bar top to yourself, play basketball at this sports bar with a difference. Take on the 'Bavarian Beer Midgets' a team of hard playing, beer guzzling players and pop some corn into the mug. They may look a bit vertically challenged, but they can sure pack a punch.", j);
                        break;

                    case 21:
                        MenuController.helpText.wrap("Flick as many popcorn's into the beer glass. Gain extra points for hitting the defenders. Press 4&6 to move your hand and press 5 to increase your flicking power and release to fire.", j);
                        System.out.println("instricoution...");
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Stored in every state and for every page, which is how the up/down choice on pages 1 and
        // 2 is kept.
        this.levelScore = i;
    }




/**
 * Shows the score submission form on the MIDlet's Display; gameScreen must already exist, as it
 * does once the submit prompt has created it.
 */
public final void showGameScreen()
{
    midlet.display.setCurrent(gameScreen);
}



/**
 * Values for the state field. MENU_MAIN and MENU_PAUSE are page ids for menu.screenId, not states,
 * and MENU_MAIN shares the value 0 with the title state; SHOW_OVERLAY and page 10 also share a
 * value but belong to different fields.
 */
private final int CANVAS_INTRO = -1;
private final int MENU_MAIN = 0;
private final int GAME_RUNNING = 3;
private final int SHOW_OVERLAY = 10;
private final int SHOW_SCORES = 11;
private final int GLOBAL_SCORE_LOAD = 12;
/**
 * The negative states are the scorecard views: -4 shows the loaded scorecard, and -3 is a black
 * holding screen.
 */
private final int GLOBAL_LOADING = -4;
private final int GLOBAL_LOADED = -3;
private final int MENU_PAUSE = 99;

}
