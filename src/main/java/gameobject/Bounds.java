/*
 * A tile position extended with an integer width and height.
 */
package gameobject;

public class Bounds extends Location {
	public int width;

	public int height;
}
