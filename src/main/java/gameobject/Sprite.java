/*
 * A final sized rectangle adding eight public mutable fields, one a long.
 */
package gameobject;

public final class Sprite extends Bounds {

	public int frame;

	public int speed;

	public int health;

	public long lastUpdateTime;

	public int state;

	public int flags;

	public int phase;

	public int stepCount;
}
