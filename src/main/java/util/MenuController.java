/*
 * Sets up per-device screen size, key codes, menu text and background music, and supplies integer
 * sine, image loading and URL encoding. configureDevice must run first, since buildMenu reads the
 * deviceModel it stores. buildMenu and toggleSound share one player and midiData pair, keeping the
 * label in menu slot 2 in step with soundState. The static helpers work apart from this menu
 * state.
 */
package util;

import game.ImageFont;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MenuController {

	/**
	 * Each action has a primary and an alternate key code; setKeyCodes assigns both, and a device
	 * name it does not list leaves them all zero.
	 */
	public int keySelect, keySelectAlt, keyUp, keyUpAlt, keyDown,
			keyDownAlt, keyLeft, keyLeftAlt, keyRight, keyRightAlt,
			keyStar, keyStarAlt, keyPound, keyPoundAlt;

	/**
	 * Static, so shared by all instances; an unmatched device name keeps the earlier values, zero
	 * before any match.
	 */
	public static int screenWidth, screenHeight;

	public static String deviceModel, locale;

	public static final Random random = new Random();

	public static int maxItems = 20;

	public static ImageFont helpText;

	public Image selectedImage;

	public static Image logoImage;

	/**
	 * Any other value, including the default zero, makes buildMenu and toggleSound leave music and
	 * the slot-2 label alone.
	 */
	public int soundState; // (1 = on, 2 = off)

	Player player;

	byte[] midiData;

	public int textTop, labelInsetX, lineSpacing;

	public String[] menuItems;

	public int labelInsetY;

	/**
	 * Sine for whole degrees 0 to 90, scaled so 90 degrees gives 256; lookupSin folds every angle
	 * into this range.
	 */
	public static int sinTable[] = { 0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44,
			48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112,
			116, 120, 124, 128, 131, 135, 139, 143, 146, 150, 154, 157, 161,
			164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201,
			204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232,
			233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250,
			251, 252, 252, 253, 254, 254, 255, 255, 255, 255, 255, 256 };
	
	/**
	 * Unmatched names still set deviceModel and build the font from the earlier screen size, so
	 * the size branches must come before the font.
	 */
	public final void configureDevice(String deviceName) {
		if (deviceName.equals("N60") || deviceName.equals("M2")
				|| deviceName.equals("S4")) {
			screenWidth = 176;
			screenHeight = 208;
		} else if (deviceName.equals("N240_320") || deviceName.equals("M3")
				|| deviceName.equals("S3")) {
			screenWidth = 240;
			screenHeight = 320;
		} else if (deviceName.equals("N40") || deviceName.equals("S1")
				|| deviceName.equals("S2") || deviceName.equals("SE1")) {
			screenWidth = 128;
			screenHeight = 128;
		} else if (deviceName.equals("N40_128_160")) {
			screenWidth = 128;
			screenHeight = 160;
		}
		deviceModel = deviceName;
		setKeyCodes(deviceName);
		helpText = new ImageFont(screenWidth, screenHeight);
		selectedImage = loadImage("/t/bNT");
		logoImage = loadImage("/t/wNT");
	}

	private void setKeyCodes(String deviceName) {
		if (deviceName.equals("N60") || deviceName.equals("N40")
				|| deviceName.equals("S1") || deviceName.equals("S2")
				|| deviceName.equals("S3") || deviceName.equals("S4")
				|| deviceName.equals("SE1")
				|| deviceName.equals("N240_320")
				|| deviceName.equals("N40_128_160")) {
			keySelect = 53;
			keySelectAlt = -5;
			keyUp = 50;
			keyUpAlt = -1;
			keyDown = 56;
			keyDownAlt = -2;
			keyLeft = 52;
			keyLeftAlt = -3;
			keyRight = 54;
			keyRightAlt = -4;
			keyStar = 42;
			keyStarAlt = -6;
			keyPound = 35;
			keyPoundAlt = -7;
		} else if (deviceName.equals("M2") || deviceName.equals("M3")) {
			keySelect = 53;
			keySelectAlt = -20;
			keyUp = 50;
			keyUpAlt = -1;
			keyDown = 56;
			keyDownAlt = -6;
			keyLeft = 52;
			keyLeftAlt = -2;
			keyRight = 54;
			keyRightAlt = -5;
			keyStar = 42;
			keyStarAlt = -21;
			keyPound = 35;
			keyPoundAlt = -22;
		}
	}

	/**
	 * Case 0 gives seven items with the sound label in slot 2 for the first model list, six
	 * without it for the rest; case 99 gives four items; other types leave menuItems null.
	 */
	public final void buildMenu(int menuType) {
		if (menuItems != null) {
			menuItems = null;
		}
		switch (menuType) {
		default:
			break;

		case 0:
			if (deviceModel.equals("N60") || deviceModel.equals("M2")
					|| deviceModel.equals("S4") || deviceModel.equals("N240_320")
					|| deviceModel.equals("M3") || deviceModel.equals("S3") || deviceModel.equals("N40_128_160")) {
				menuItems = (new String[] { "Start Game", "Instructions", "",
						"Top Score", "Global Scorecard", "About Fugumobile",
						"Exit" });
				closeMusic();
				System.out.println("11111");
				loadBackgroundMusic();				
				switch (soundState) {
				default:
					break;

				case 1: 
					// The label names the action a toggle would take, so it reads "Sound off"
					// while sound is on.
					menuItems[2] = "Sound off";
					startMusic();
					break;

				case 2: 
					menuItems[2] = "Sound on";
					stopMusic();
					clearMusic();
					break;
				}
			} else if (deviceModel.equals("N40") || deviceModel.equals("S1")
					|| deviceModel.equals("S2") || deviceModel.equals("SE1")) {
				menuItems = (new String[] { "Start Game", "Instructions",
						"Top Score", "Global Scorecard", "About Fugumobile",
						"Exit" });
			}
			break;

		case 99: 
			menuItems = (new String[] { "Continue", "New Game",
					"Main Menu", "Exit" });
			break;
		}
	}

	/**
	 * Expects the seven-item menu from buildMenu(0); switching off drops the MIDI data, so
	 * switching on reloads it before starting.
	 */
	public final void toggleSound() {
		switch (soundState) {
		default:
			break;

		case 1: 
			menuItems[2] = "Sound on";
			soundState = 2;
			stopMusic();
			clearMusic();
			break;

		case 2: 
			menuItems[2] = "Sound off";
			loadBackgroundMusic();
			soundState = 1;
			startMusic();
			break;
		}
	}	

	public final void setCursor(int top, int insetX, int spacing) {
		textTop = top;
		labelInsetX = insetX;
		lineSpacing = spacing;
	}

	/**
	 * Returns null if creation fails; prepareMusic then fails on prefetch and its catch absorbs
	 * that.
	 */
	private static Player createPlayer(byte buffer[]) {
		Player player = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			player = Manager.createPlayer(in, "audio/midi");
		} catch (Exception e) {
			System.out.println(e);
		}
		return player;
	}

	/**
	 * Copies the resource a byte at a time until read returns -1; any failure, such as a missing
	 * resource, yields null.
	 */
	private byte[] readResource(String path) {
		byte buffer[] = null;
		try {
			DataInputStream dis = new DataInputStream(getClass()
					.getResourceAsStream(path));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int data;
			while ((data = dis.read()) > -1) {
				bos.write(data);
			}
			buffer = bos.toByteArray();
			dis.close();
			bos.close();
		} catch (Exception e) {
		}
		return buffer;
	}

	public final void loadBackgroundMusic() {
		midiData = readResource("/s/bg.mid");
		prepareMusic();
		readResource("/s/ps.mid");
	}

	private void clearMusic() {
		midiData = null;
		player = null;
	}

	/**
	 * A loop count of -1 makes playback repeat until stopped.
	 */
	public final void prepareMusic() {
		try {
			player = null;
			player = createPlayer(midiData);
			player.prefetch();
			player.realize();
			player.setLoopCount(-1);
		} catch (Exception exception) {
			return;
		}
	}

	public final void startMusic() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception exception) {
			return;
		}
	}

	private void stopMusic() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Nulling the player turns later startMusic and stopMusic calls into no-ops until music is
	 * prepared again.
	 */
	public final void closeMusic() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int lookupSin(int angle) {
		// For -200, abs gives 200 and modulo 180 gives 20, so sinTable[20] is 87; for 120 the next
		// line reflects to 60. Results stay in 0 to 256.
		angle = (angle < 0 ? Math.abs(angle) : angle) % 180;
		return sinTable[angle > 90 ? 180 - angle : angle];
	}

	public static final int lookupCos(int angle) {
		// Angle 0 reads the 90-degree entry, 256; angle 120 becomes -30, folded to 30, giving 128.
		return lookupSin(90 - angle);
	}

	static Image cachedImage;

	/**
	 * Appends ".png"; on failure it returns the last image that did load, or null if none has.
	 */
	public static final Image loadImage(String path) {
		try {
			Image img = Image.createImage(path + ".png");
			cachedImage = img;
		} catch (Exception e) {
		}
		return cachedImage;
	}

	/** a URL query value: UTF-8, with all but letters, digits and "-_.*" percent-encoded */
	public static final String encode(String value) {
		StringBuffer buffer = new StringBuffer();
		try {
			byte bytes[] = value.getBytes("UTF-8");
			for (int index = 0; index < bytes.length; index++) {
				// Masking with 0xff turns each signed byte into 0 to 255, so multibyte UTF-8 bytes
				// get percent-encoded.
				char c = (char) (bytes[index] & 0xff);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
						|| (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
					buffer.append(c);
				} else {
					// OR-ing with 0x100 forces three hex digits so the first can be dropped: a
					// space, 0x20, becomes "120", then "%20"; byte 0x0A gives "%0A".
					buffer.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return buffer.toString();
	}

	/**
	 * Writes a static field, so every instance sees the same locale.
	 */
	public final void setLocale(String value) {
		MenuController.locale = value;
	}
}
