/*
 * Runs a timed, score-driven game. objects[0] is a projectile that enters from the left bouncing
 * along the floor. The keys move and charge the cursor; releasing it over the projectile
 * relaunches the projectile up a ramp toward the screen centre. objects 1 to 3 are targets that
 * wander and score when the projectile passes over them at set heights. update steps each object
 * on its own millisecond interval, and stepSprite dispatches on state and flags. All motion shares
 * the velocity, gravity, anchor and slope fields. setView must precede restart, which loads the
 * view assets that the flight checks read.
 */
package norsarix;

import gameobject.Sprite;
import util.MenuController;

public final class GameControl {
    /**
     * Must be assigned before handleKey runs, since every key comparison reads its key codes.
     */
    public MenuController keys;

    /**
     * Score: a catch adds 30 and a target hit adds 50, and checkLevelUp compares it against 250
     * times level.
     */
    public int progress;

    public int level;

    /**
     * Set to 1 by restart; tickTimer sets it to -1 when timer reaches zero.
     */
    public int state;

    /**
     * Round countdown, starting at 90 in reset and growing by 30 per level gained; it only falls
     * through tickTimer.
     */
    public int timer;

    Sprite cursor;

    Sprite[] objects;

    /**
     * One row per entry of objects, holding {index, phase}; after sortDrawOrder the rows are in
     * ascending phase.
     */
    int[][] drawOrder;

    /**
     * Horizontal position of the cursor's hit area, which sits 20 to the right of this value.
     */
    int centerX;

    int groundY;

    /**
     * Last key action: 1 up, 2 down, 3 left, 4 right, 5 select, and 0 after releaseCursor.
     */
    int action;

    /**
     * 1 after a catch and 2 after a target hit; paired with the view tick resets made at the same
     * time.
     */
    int eventType;

    int levelUp;

    /**
     * Velocities are fixed point: integrateMotion divides the summed velocity by 100 per step and
     * updateFlight divides horizontal motion by 150.
     */
    int velocityX;

    int velocityY;

    /**
     * Added to velocityY on every physics step; launch sets it to 120 plus weight.
     */
    int gravity;

    /**
     * Constant horizontal term added to velocityX each step; it is never integrated into the
     * velocity.
     */
    int accelX;

    /**
     * 0 before any hit, 1 when the projectile was struck left of the screen centre, 2 when struck
     * right of it; selects which way the ramp line slopes.
     */
    int direction;

    /**
     * Point the ramp line passes through: the hit point, later replaced by each bounce point.
     */
    int anchorX;

    int anchorY;

    int bounceCount;

    /**
     * Ramp gradient kept as two integers scaled by 255, so that slopeY/slopeX keeps precision
     * under integer division.
     */
    int slopeX;

    int slopeY;

    boolean active;

    boolean slowed;

    boolean falling;

    boolean launched;

    /**
     * Charge built while select is held, from 0 to 200 in steps of 8, and cleared after each
     * swing.
     */
    int power;

    GameHud view;

    public int frameDelay;

    /**
     * Builds the projectile, the cursor and three targets. The cursor is kept outside objects, so
     * drawOrder covers only the four array entries.
     */
    private void createSprites() {
        objects = new Sprite[4];

        objects[0] = new Sprite();
        cursor = new Sprite();

        for (int idx = 1; idx < this.objects.length; idx++) {
            this.objects[idx] = new Sprite();
        }

        this.drawOrder = new int[this.objects.length][2];

        reset();
    }

    /**
     * Order matters: resetRound needs objects[0] to exist, and sortDrawOrder needs every target's
     * phase, which placeSprite sets.
     */
    private void reset() {
        resetRound();
        initCursor();
        initCursorState();

        for (int idx = 1; idx < this.objects.length; idx++) {
            initSprite(this.objects[idx]);
            placeSprite(this.objects[idx], idx);
        }

        sortDrawOrder();

        this.timer = 90;
        this.levelUp = 0;
    }

    // Bubble sort of object indices by their phase value
    private void sortDrawOrder() {
        for (int idx = 0; idx < this.drawOrder.length; idx++) {
            this.drawOrder[idx][0] = idx;
            this.drawOrder[idx][1] = this.objects[idx].phase;
        }

        // n-1 full passes always leave the rows sorted. The strict > never swaps equal phases, so
        // ties keep index order.
        for (int idx = 1; idx < this.drawOrder.length; idx++) {
            for (int idx2 = 0; idx2 < this.drawOrder.length - 1; idx2++) {
                if (this.drawOrder[idx2][1] > this.drawOrder[idx2 + 1][1]) {
                    int swap = this.drawOrder[idx2 + 1][0];

                    this.drawOrder[idx2 + 1][0] = this.drawOrder[idx2][0];
                    this.drawOrder[idx2][0] = swap;

                    swap = this.drawOrder[idx2 + 1][1];
                    this.drawOrder[idx2 + 1][1] = this.drawOrder[idx2][1];
                    this.drawOrder[idx2][1] = swap;
                }
            }
        }
    }

    /**
     * Targets 1 to 3 are placed 20 apart around the centre. With phase equal to tileY + 4 their
     * phases are 114, 134 and 119, so they sort as 1, 3, 2.
     */
    private static void placeSprite(Sprite object, int index) {
        switch (index) {
            case 1:
                object.tileX = MenuController.screenWidth / 2 - 20;
                object.tileY = 110;
                break;

            case 2:
                object.tileX = MenuController.screenWidth / 2;
                object.tileY = 130;
                break;

            case 3:
                object.tileX = MenuController.screenWidth / 2 + 20;
                object.tileY = 115;
                break;

            case 4:
                object.tileX = 125;
                object.tileY = 100;
                break;

            default:
                object.tileX = 100;
                object.tileY = 110;

                break;
        }

        object.phase = object.tileY + 4;
    }

    /**
     * Puts a target back into wandering: flags 1, a 200 ms step interval, a two-frame animation
     * (speed cycles 0..1) and the step counter cleared.
     */
    private static void initSprite(Sprite object) {
        object.flags = 1;
        object.health = 200;
        object.speed = 0;
        object.frame = 2;
        object.state = 3;
        object.stepCount = 0;
    }

    /**
     * groundY is the screen bottom; the cursor's hit area lies 60 to 30 pixels above it.
     */
    private void initCursor() {
        this.cursor.state = 2;
        this.groundY = MenuController.screenHeight;
        this.centerX = MenuController.screenWidth / 2;
    }

    private void initCursorState() {
        this.cursor.flags = 1;
        this.cursor.speed = 0;
        this.cursor.phase = 0;
        // The cursor steps every 30 ms while idle or charging.
        this.cursor.health = 30;
    }

    /**
     * Starts a new pass of the projectile and clears all per-shot flight state.
     */
    private void resetRound() {
        initPlayer();
        prepareLaunch();

        this.active = false;
        this.bounceCount = 0;
        this.slowed = false;
        // prepareLaunch always leaves accelX negative (drift minus 50, between -65 and -500), so
        // this flip makes it push rightward, away from the left edge at tileX 5.
        this.accelX *= -1;
        this.direction = 0;
    }

    /**
     * frame 6 makes advanceFrame cycle speed through 0..5, and the 20 ms interval makes the
     * projectile the fastest updated object.
     */
    private void initPlayer() {
        this.objects[0].health = 20;
        this.objects[0].speed = 0;
        this.objects[0].frame = 6;
        this.objects[0].state = 1;
    }

    private void prepareLaunch() {
        this.objects[0].tileX = 5;
        this.objects[0].tileY = MenuController.screenHeight - 10;

        this.objects[0].flags = 1;

        // Masking with Integer.MAX_VALUE clears the sign bit, so the modulo stays non-negative;
        // the angle lands in 70..77 degrees.
        int angle = 70 + ((MenuController.random.nextInt() & Integer.MAX_VALUE) % 8);

        // Draws and discards one value, which advances the shared generator before the drift is
        // drawn.
        MenuController.random.nextInt();

        // drift lies in -15..-450 in steps of 15 and is never zero, which launch relies on because
        // it divides by |drift|.
        int drift = -(15 * ((MenuController.random.nextInt() & Integer.MAX_VALUE) % 30 + 1));
        launch(80, angle, drift, 250);

        this.anchorX = this.anchorY = 0;
    }

    /**
     * Returns a value from 1 to max inclusive; for example, randomRange(2) yields 1 or 2.
     */
    private static int randomRange(int max) {
        return 1 + (MenuController.random.nextInt() & Integer.MAX_VALUE) % max;
    }

    /**
     * Steps the projectile, the cursor and every target, each only once its own interval has
     * passed, then re-sorts drawOrder by phase.
     */
    public final void update() {
        updateSprite(this.objects[0]);
        updateSprite(this.cursor);

        for (int idx = 0; idx < this.objects.length; idx++) {
            updateSprite(this.objects[idx]);
        }

        sortDrawOrder();
    }

    // The health field doubles as the step interval in milliseconds
    private void updateSprite(Sprite object) {
        // The current time is read again after stepping, so a slow step delays the next one
        // instead of letting steps catch up.
        if (System.currentTimeMillis() - object.lastUpdateTime >= object.health) {
            stepSprite(object);
            object.lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Clears the score, sets level 1 and rebuilds every object. view must already be set, since
     * loadAssets is called on it.
     */
    public final void restart() {
        this.progress = 0;
        this.level = 1;
        this.state = 1;

        createSprites();
        reset();

        view.loadAssets();
    }

    /**
     * state picks the object kind (1 projectile, 2 cursor, 3 target) and flags picks its current
     * mode within that kind.
     */
    private void stepSprite(Sprite object) {
        switch (object.state) {
            case 1:
                advanceFrame();

                switch (object.flags) {
                    case 1:
                        integrateMotion();

                        // A projectile that is never struck leaves the screen on either side, and
                        // a fresh round starts.
                        if (object.tileX > MenuController.screenWidth || object.tileX < 0) {
                            resetRound();
                        }
                        break;

                    case 2:
                        updateFlight();

                        break;

                    default:
                        break;
                }

                break;

            // Cursor modes: 1 idle, 2 charging (set by handleKey), 3 swinging (set by
            // releaseCursor).
            case 2:
                switch (object.flags) {
                    case 1:
                        moveByKey();

                        break;

                    case 2:
                        moveByKey();

                        object.speed = 1;

                        // power grows only while action is still 5; at 30 ms per step it goes from
                        // 0 to 200 in 25 steps, about 750 ms.
                        if (action == 5) {
                            if (power < 200) {
                                power += 8;
                            } else {
                                power = 200;
                            }
                        }

                        break;

                    // The swing runs phases 0 to 3 over four cursor steps. Only phase 1 tests for
                    // a hit, and phase 3 returns the cursor to idle.
                    case 3:
                        if (object.phase == 0) {
                            object.speed = 0;
                            object.phase = 1;
                        } else if (object.phase == 1) {
                            object.speed = 2;
                            object.health = 200;
                            object.phase = 2;

                            // Tests the 20x20 box above the projectile against a 60x30 area 20
                            // right of centerX and 60 above the ground.
                            if (overlaps(objects[0].tileX,
                                    objects[0].tileY - 20, 20, 20,
                                    centerX + 20, groundY - 60, 60, 30)) {
                                if (objects[0].tileX <= MenuController.screenWidth / 2) {
                                    // The ramp climbs from the hit point to height 50 at the
                                    // screen centre. For a hit at x 40, y 150 on a 240-wide
                                    // screen, slopeY is 25500 and slopeX is 20655.
                                    slopeY = (objects[0].tileY - 50) * 255;
                                    slopeX = (MenuController.screenWidth / 2 + 1 - objects[0].tileX) * 255;

                                    // Any charge strictly between 80 and 140 is raised to 135. So
                                    // full charge gives launch strength 210, and this band gives
                                    // 177.
                                    if (power > 80 && power < 140) {
                                        power = 135;
                                    }

                                    // 11000 is about 43 pixels times 255, so hits nearer the
                                    // centre share the steepness of a 43-pixel run and launch with
                                    // lower gravity (weight 100 rather than 120).
                                    if (slopeX < 11000) {
                                        slopeX = 11000;
                                        launch(110 + power / 2, 75, -70, 100);
                                    } else {
                                        launch(110 + power / 2, 75, -70, 120);
                                    }

                                    direction = 1;
                                } else {
                                    slopeY = (objects[0].tileY - 50) * 255;
                                    slopeX = (objects[0].tileX - MenuController.screenWidth / 2) * 255;

                                    if (power > 80 && power < 140) {
                                        power = 135;
                                    }

                                    if (slopeX < 11000) {
                                        slopeX = 11000;
                                        launch(110 + power / 2, 165, 70, 100);
                                    } else {
                                        launch(110 + power / 2, 165, 70, 120);
                                    }

                                    direction = 2;
                                }

                                // Puts the projectile into flight mode and anchors the ramp line
                                // at the point of contact.
                                objects[0].flags = 2;
                                anchorX = objects[0].tileX;
                                anchorY = objects[0].tileY;
                            }

                            // Cleared in every phase-1 step, hit or miss, so each swing needs a
                            // fresh charge.
                            power = 0;
                        } else if (object.phase == 2) {
                            object.speed = 0;
                            object.phase = 3;
                        } else if (object.phase == 3) {
                            initCursorState();
                        }

                        break;

                    default:
                        break;
                }

                break;

            case 3:
                switch (object.flags) {
                    case 1:
                        // Each step moves the target 5 pixels in one random direction and cycles
                        // its animation frame.
                        wander(object);

                        if (object.speed < object.frame - 1) {
                            object.speed++;
                        } else {
                            object.speed = 0;
                        }

                        // The 17th wandering step picks mode 1 or 2 at random. Mode 1 resets the
                        // counter, so wandering goes on; mode 2 starts the other animation.
                        if (object.stepCount > 15) {
                            object.flags = randomRange(2);

                            onStateChange(object);
                        } else {
                            object.stepCount++;
                        }

                        if (bounceCount == 0 && !falling) {
                            // The second box is the point where the ramp line meets the
                            // projectile's current x (slopeX + 1 keeps the divisor nonzero). The
                            // test passes when that ramp height falls on the target's 25x10 base.
                            if (overlaps(
                                    object.tileX - 15,
                                    object.tileY - 10,
                                    25,
                                    10,
                                    objects[0].tileX,
                                    anchorY - (anchorX - objects[0].tileX)
                                            * (direction == 2 ? 1 : -1)
                                            * slopeY / (slopeX + 1), 3, 3)) {
                                // The projectile's real height then picks the result. In mode 1,
                                // 20 to 35 above the base gives mode 5 and 0 to 15 above gives
                                // mode 6; other heights score nothing.
                                if (objects[0].tileY <= object.tileY - 20
                                        && objects[0].tileY >= object.tileY
                                                - 20 - 15) {
                                    object.flags = 5;

                                    onStateChange(object);

                                    resetRound();
                                } else if (objects[0].tileY <= object.tileY
                                        && objects[0].tileY >= object.tileY - 15) {
                                    object.flags = 6;

                                    onStateChange(object);

                                    resetRound();
                                }
                            }
                        }
                        break;

                    case 2:
                        if (bounceCount == 0 && !falling) {
                            if (overlaps(
                                    object.tileX - 15,
                                    object.tileY - 10,
                                    25,
                                    10,
                                    objects[0].tileX,
                                    anchorY - (anchorX - objects[0].tileX)
                                            * (direction == 2 ? 1 : -1)
                                            * slopeY / (slopeX + 1), 3, 3)) {
                                // In mode 2 the bands are higher: 80 to 105 above the base gives
                                // mode 3 and 35 to 55 above gives mode 4.
                                if (objects[0].tileY <= object.tileY
                                        - 30 - 45 - 5
                                        && objects[0].tileY >= object.tileY
                                                - 30 - 20 - 50 - 5) {
                                    object.flags = 3;

                                    onStateChange(object);

                                    resetRound();
                                } else if (objects[0].tileY <= object.tileY
                                        - 30 - 5
                                        && objects[0].tileY >= object.tileY
                                                - 30 - 20 - 5) {
                                    object.flags = 4;

                                    onStateChange(object);

                                    resetRound();
                                }
                            }
                        }

                        // Plays frames 1 to 6 at 150, 200 and 150 ms intervals, then returns the
                        // target to wandering.
                        if (object.speed == 0) {
                            object.speed = 1;
                            object.health = 150;
                        } else if (object.speed == 1) {
                            object.speed = 2;
                        } else if (object.speed == 2) {
                            object.speed = 3;
                            object.health = 200;
                        } else if (object.speed == 3) {
                            object.speed = 4;
                        } else if (object.speed == 4) {
                            object.speed = 5;
                            object.health = 150;
                        } else if (object.speed == 5) {
                            object.speed = 6;
                        } else if (object.speed == 6) {
                            initSprite(object);
                        }

                        break;

                    // Hit animation. For mode 3 the speed rises to 3 at 80 ms and to 6 at 60 ms,
                    // holds a 1000 ms frame, then goes back to wandering. Mode 5 uses the limits 1
                    // and 3 instead.
                    case 3:
                    case 5:
                        // A negative speed comes from onStateChange flipping it. It is first
                        // brought back to 0 with a 120 ms interval.
                        if (object.speed < 0) {
                            object.speed = 0;
                            object.health = 120;
                        } else if (object.speed <= (object.flags == 3 ? 3
                                : 1)) {
                            if (object.speed == 0) {
                                object.health = 80;
                            } else if (object.speed == (object.flags == 3 ? 3
                                    : 1)) {
                                object.health = 60;
                            }

                            object.speed++;
                        } else if (object.speed <= (object.flags == 3 ? 6
                                : 3)) {
                            if (object.speed == (object.flags == 3 ? 6
                                    : 3)) {
                                object.health = 1000;
                            }

                            object.speed++;
                        } else {
                            initSprite(object);
                        }
                        break;

                    // Same pattern with longer runs: mode 4 goes to 3, then to 10, and mode 6 goes
                    // to 1, then to 8. Only the second limit gets the 1000 ms hold.
                    case 4:
                    case 6:
                        if (object.speed < 0) {
                            object.speed = 0;
                            object.health = 120;
                        } else if (object.speed <= (object.flags == 4 ? 3
                                : 1)) {
                            if (object.speed == (object.flags == 4 ? 3
                                    : 1)) {
                                object.health = 60;
                            }

                            object.speed++;
                        } else if (object.speed <= (object.flags == 4 ? 10
                                : 8)) {
                            if (object.speed == (object.flags == 4 ? 10
                                    : 8)) {
                                object.health = 1000;
                            }

                            object.speed++;
                        } else {
                            initSprite(object);
                        }
                        break;

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * A catch stops ballistic motion (launched false) and starts the drift toward the clock. It
     * scores 30 and may level up.
     */
    private void onCatch() {
        this.falling = true;
        this.active = true;
        this.launched = false;

        this.progress += 30;

        this.view.fadeTick = 0;
        this.eventType = 1;

        checkLevelUp();
    }

    /**
     * Applies the entry effects of a target mode. Modes 3 to 6 score 50, reset the view's ticks
     * and mark eventType 2.
     */
    private void onStateChange(Sprite object) {
        switch (object.flags) {
            case 1:
                initSprite(object);

                break;

            case 2:
                object.speed = 0;
                object.health = 350;

                break;

            case 3:
            case 4:
                object.health = 500;

                // Negates a positive speed so the hit animation starts from the speed < 0 branch.
                if (object.speed > 0) {
                    object.speed *= -1;
                }

                this.view.stepTick = 0;
                this.view.fadeTick = 0;
                this.eventType = 2;

                this.progress += 50;

                checkLevelUp();
                break;

            case 5:
            case 6:
                object.speed = 0;
                object.health = 500;

                this.view.stepTick = 0;
                this.view.fadeTick = 0;
                this.eventType = 2;

                this.progress += 50;

                checkLevelUp();
                break;

            default:
                break;
        }
    }

    /**
     * Checks one level per call: with level 1 and progress going from 230 to 260, level becomes 2,
     * timer gains 30, and the next threshold is 500.
     */
    private void checkLevelUp() {
        if (this.progress >= 250 * this.level) {
            this.level++;
            this.timer += 30;
            this.levelUp = 1;
        }
    }

    /**
     * Each step that would leave the box (centre ±45 horizontally, 70..140 vertically) is undone,
     * so the target stays put that step.
     */
    private void wander(Sprite object) {
        switch (randomRange(4)) {
            case 1:
                object.tileX += 5;

                if (object.tileX > MenuController.screenWidth / 2 + 45) {
                    object.tileX -= 5;
                }

                break;

            case 2:
                object.tileX -= 5;

                if (object.tileX < MenuController.screenWidth / 2 - 45) {
                    object.tileX += 5;
                }

                break;

            case 3:
                object.tileY += 5;

                if (object.tileY > 140) {
                    object.tileY -= 5;
                }

                break;

            case 4:
                object.tileY -= 5;

                if (object.tileY < 70) {
                    object.tileY += 5;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Moves the cursor 10 pixels per step only while action is 3 or 4, and stops once it passes
     * the left or right limit.
     */
    private void moveByKey() {
        switch (this.action) {
            case 3:
                if (this.centerX > -30) {
                    this.centerX -= 10;
                }

                break;

            case 4:
                if (this.centerX < MenuController.screenWidth - 10) {
                    this.centerX += 10;
                }

                break;

            default:
                break;
        }
    }

    /**
     * accel sets the speed as (20 + accel) / 20 times the table values. For elev over 90, elev -
     * 90 is used with both parts negated, so 165 mirrors 75 horizontally.
     */
    private void launch(int accel, int elev, int drift, int weight) {
        if (elev > 90) {
            this.velocityX = -((20 + accel) * MenuController
                    .lookupCos(elev - 90)) / 20;
            this.velocityY = -((20 + accel) * MenuController
                    .lookupSin(elev - 90)) / 20;
        } else {
            this.velocityX = (20 + accel) * MenuController.lookupCos(elev) / 20;
            this.velocityY = -((20 + accel) * MenuController.lookupSin(elev)) / 20;
        }

        this.launched = true;
        // Adds 50 in the direction of drift: -70 gives -120 and 70 gives 120. drift must not be
        // zero.
        this.accelX = drift + 50 * drift / Math.abs(drift);
        // weight 250 gives gravity 370, and a hit with weight 100 or 120 gives 220 or 240.
        this.gravity = 120 + weight;
    }

    /**
     * Reflects the vertical velocity and keeps 60 percent of it, and keeps 80 percent of the
     * horizontal velocity.
     */
    private void bounce() {
        this.velocityY *= -1;
        this.velocityY = this.velocityY * 600 / 1000;
        this.velocityX = this.velocityX * 800 / 1000;

        if (this.slowed) {
            this.velocityY = this.velocityY * 500 / 1000;
        }

        // Allows two bounces while the projectile is between y 75 and the screen bottom; a third
        // bounce, or one outside that band, ends the round.
        if (this.bounceCount < 2 && objects[0].tileY < MenuController.screenHeight
                && objects[0].tileY > 75) {
            this.bounceCount++;
        } else {
            resetRound();
        }

        // Re-anchors the ramp at the bounce point, so the next descent meets a line through where
        // it last bounced.
        this.anchorY = objects[0].tileY;
        this.anchorX = objects[0].tileX;
    }

    private void updateFlight() {
        if (this.launched) {
            // Gravity is replaced with 150 once the projectile is above 20 pixels below
            // mid-screen, and stays so for the rest of that flight.
            if (objects[0].tileY < MenuController.screenHeight / 2 + 20) {
                this.gravity = 150;
            }

            int velX = this.velocityX + this.accelX;
            objects[0].tileX += velX / 150;

            // Position advances by the mean of the old and new vertical velocity (v + g/2), which
            // is a trapezoid step.
            int velY = this.velocityY + this.gravity;
            int midVelY = this.velocityY + this.gravity / 2;
            this.velocityY = velY;
            objects[0].tileY += midVelY / 100;

            // Ramp and catch checks run only while descending.
            if (velY > 0) {
                switch (this.direction) {
                    case 1:
                        // Cross-multiplied form of y >= anchorY - (x - anchorX) * slopeY / slopeX.
                        // It avoids division and detects the projectile reaching or passing the
                        // ramp line, which it is then snapped onto.
                        if (this.slopeX * (this.anchorY - objects[0].tileY) <= (objects[0].tileX - this.anchorX)
                                * this.slopeY) {
                            objects[0].tileY = this.anchorY
                                    - (objects[0].tileX - this.anchorX)
                                    * this.slopeY / this.slopeX;

                            bounce();
                        }

                        break;

                    case 2:
                        if (this.slopeX * (this.anchorY - objects[0].tileY) <= (this.anchorX - objects[0].tileX)
                                * this.slopeY) {
                            objects[0].tileY = this.anchorY
                                    - (this.anchorX - objects[0].tileX)
                                    * this.slopeY / this.slopeX;

                            bounce();
                        }

                        break;

                    default:
                        break;
                }

                // A catch is possible only before the first bounce and when not already falling.
                // The target box is derived from the timeBigImage size, and the projectile's top
                // must be above y 20.
                if (bounceCount == 0 && !falling) {
                    if (overlaps(
                            MenuController.screenWidth / 2
                                    - (this.view.timeBigImage.getWidth() - 10)
                                    / 2,
                            65 + this.view.timeBigImage.getHeight()
                                    - 40 - 20,
                            this.view.timeBigImage.getWidth() - 10,
                            this.view.timeBigImage.getHeight() + 10,
                            objects[0].tileX,
                            objects[0].tileY - 15,
                            15, 15)
                            && objects[0].tileY - 15 < 20) {
                        objects[0].speed = 2;

                        onCatch();
                    }
                }
            }
        }

        // After a catch the object drifts towards the clock until it touches it
        if (this.falling) {
            // Stops when the projectile's small box touches a strip 10 high at y 29 that is as
            // wide as clockBackImage and centred on the screen.
            if (overlaps(objects[0].tileX + 6, objects[0].tileY - 10, 8, 8,
                    MenuController.screenWidth / 2 - this.view.clockBackImage
                            .getWidth() / 2, 29,
                    this.view.clockBackImage.getWidth(), 10)) {
                resetRound();

                this.falling = false;
            } else {
                // Moves 3 pixels toward the centre, with a ±2 dead zone so it does not jitter, and
                // 3 pixels downward every step.
                if (objects[0].tileX < MenuController.screenWidth / 2 - 2) {
                    objects[0].tileX += 3;
                } else if (objects[0].tileX > MenuController.screenWidth / 2 + 2) {
                    objects[0].tileX -= 3;
                }

                objects[0].tileY += 3;
            }
        }
    }

    /**
     * Floor-bounce motion before the cursor strikes the projectile. It works on local copies and
     * writes the position back once at the end.
     */
    private void integrateMotion() {
        int stepX = 0;
        int stepY = 0;
        int x = objects[0].tileX;
        int y = objects[0].tileY;

        if (this.launched) {
            int velocity = this.velocityY + this.gravity;
            int midVelocity = this.velocityY + this.gravity / 2;
            this.velocityY = velocity;
            y += midVelocity / 100;

            // Clamps to 15 above the screen bottom and reflects the velocity, keeping 90 percent.
            // For example, a speed of 500 comes back as -450.
            if (velocity > 0 && y > MenuController.screenHeight - 15) {
                y = MenuController.screenHeight - 15;
                this.velocityY *= -1;
                this.velocityY = this.velocityY * 900 / 1000;
            }

            // velocityX itself never changes here, so the horizontal speed is constant at
            // (velocityX + accelX) / 100 pixels per step.
            velocity = this.velocityX + this.accelX;
            x += velocity / 100;
        }

        objects[0].tileX = x;
        objects[0].tileY = y;
    }

    /**
     * Cycles the projectile's frame index through 0..frame-1.
     */
    private void advanceFrame() {
        if (objects[0].speed < objects[0].frame - 1) {
            objects[0].speed++;
        } else {
            objects[0].speed = 0;
        }
    }

    // Axis-aligned rectangle intersection test, edges inclusive
    private static boolean overlaps(int x1, int y1, int w1, int h1,
                                    int x2, int y2, int w2, int h2) {
        if (y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1
                && x2 <= x1 + w1) {
            return true;
        }

        return false;
    }

    /**
     * Only the latest key is kept in action. Select also begins charging unless a swing is already
     * running.
     */
    public final void handleKey(int key) {
        if (key == this.keys.keyUp || key == this.keys.keyUpAlt) {
            this.action = 1;
        } else if (key == this.keys.keyDown || key == this.keys.keyDownAlt) {
            this.action = 2;
        } else if (key == this.keys.keyLeft || key == this.keys.keyLeftAlt) {
            this.action = 3;
        } else if (key == this.keys.keyRight || key == this.keys.keyRightAlt) {
            this.action = 4;
        } else if (key == this.keys.keySelect || key == this.keys.keySelectAlt) {
            this.action = 5;

            if (this.cursor.flags != 3) {
                this.cursor.flags = 2;
            }
        }
    }

    /**
     * Ends any held action. A charge in progress turns into a swing, so press and release must
     * alternate for each shot.
     */
    public final void releaseCursor() {
        this.action = 0;

        if (this.cursor.flags == 2) {
            this.cursor.flags = 3;
        }
    }

    /**
     * Counts down only on ticks passed as true; reaching zero ends play by setting state to -1,
     * and the timer never goes below zero.
     */
    public final void tickTimer(boolean tick) {
        if (this.timer > 0) {
            if (tick) {
                this.timer--;

                if (this.timer == 0) {
                    this.state = -1;
                }
            }
        }
    }

    /**
     * Must be called before restart or update, since both read images or ticks from view.
     */
    public final void setView(GameHud view) {
        this.view = view;
    }

}
