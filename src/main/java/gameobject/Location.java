/*
 * Holds a position as two public integer tile coordinates.
 */
package gameobject;

public class Location {
	public int tileX;

	public int tileY;
}
