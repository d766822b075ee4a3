import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws layered frame animations. Their images and animation tables are loaded on
 * demand from /images/Role/ into the shared cache.
 */
public final class GameCanvas extends Canvas {

	public int menuFlag = 0; 

	public static boolean gamePaused;
	public static boolean ready;
	public int w = 240; 
	public int h = 320; 
	private Sprite idleSprite, playerRight, playerAcross, firstMenu, slotFourSprite, discardPile, actionMenu, bottomBarMenu, sideMenu, meldArea, drawButton, bottomPanel, confirmButton;
	private String[] texts;
	public int menuPhase; 
	public int frameOverride; 
	public int holdFrames; 
	private int lastTouchIndex; 
	public int focusIndex = -1;
	private static Image backgroundImage, buttonBarImage;
	private short gx = 0, bx = 0, zx = 0; 
	public static int centerSlot, coinAmount, handCardC; 

	/**
	 * Draws each of the twelve sprites in at most one of three places near the button bar. It goes
	 * in the center if centerSlot names it, else at the left if coinAmount does, else mirrored at
	 * the right edge if handCardC does. When two of these variables hold the same value, only the
	 * higher-priority place is drawn. Values outside 1..12 draw nothing. buttonBarImage must be
	 * loaded before this runs.
	 */
	private void paintSlots(Graphics g) {
		int slotX, slotY;

		if (centerSlot == 1 || coinAmount == 1 || handCardC == 1) {
			if (centerSlot == 1) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(playerRight, gx);
				paintSprite(g, playerRight, slotX, slotY, false, false, false);
			} else if (coinAmount == 1) {
				slotX = 16;
				slotY = h - buttonBarImage.getHeight() + 26;
				setState(playerRight, bx);
				paintSprite(g, playerRight, slotX, slotY, false, false, false);
			} else if (handCardC == 1) {
				slotX = w - 18;
				slotY = h - buttonBarImage.getHeight() + 24;
				setState(playerRight, zx);
				paintSprite(g, playerRight, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 2 || coinAmount == 2 || handCardC == 2) {
			if (centerSlot == 2) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(playerAcross, gx);
				paintSprite(g, playerAcross, slotX, slotY, false, false, false);
			} else if (coinAmount == 2) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(playerAcross, bx);
				paintSprite(g, playerAcross, slotX, slotY, false, false, false);
			} else if (handCardC == 2) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(playerAcross, zx);
				paintSprite(g, playerAcross, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 3 || coinAmount == 3 || handCardC == 3) {
			if (centerSlot == 3) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(firstMenu, gx);
				paintSprite(g, firstMenu, slotX, slotY, false, false, false);
			} else if (coinAmount == 3) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(firstMenu, bx);
				paintSprite(g, firstMenu, slotX, slotY, false, false, false);
			} else if (handCardC == 3) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(firstMenu, zx);
				paintSprite(g, firstMenu, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 4 || coinAmount == 4 || handCardC == 4) {
			if (centerSlot == 4) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(slotFourSprite, gx);
				paintSprite(g, slotFourSprite, slotX, slotY, false, false, false);
			} else if (coinAmount == 4) {
				slotX = 16;
				slotY = h - buttonBarImage.getHeight() + 24;
				setState(slotFourSprite, bx);
				paintSprite(g, slotFourSprite, slotX, slotY, false, false, false);
			} else if (handCardC == 4) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 22;
				setState(slotFourSprite, zx);
				paintSprite(g, slotFourSprite, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 5 || coinAmount == 5 || handCardC == 5) {
			if (centerSlot == 5) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(discardPile, gx);
				paintSprite(g, discardPile, slotX, slotY, false, false, false);
			} else if (coinAmount == 5) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 26;
				setState(discardPile, bx);
				paintSprite(g, discardPile, slotX, slotY, false, false, false);
			} else if (handCardC == 5) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 27;
				setState(discardPile, zx);
				paintSprite(g, discardPile, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 6 || coinAmount == 6 || handCardC == 6) {
			if (centerSlot == 6) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(actionMenu, gx);
				paintSprite(g, actionMenu, slotX, slotY, false, false, false);
			} else if (coinAmount == 6) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(actionMenu, bx);
				paintSprite(g, actionMenu, slotX, slotY, false, false, false);
			} else if (handCardC == 6) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 30;
				setState(actionMenu, zx);
				paintSprite(g, actionMenu, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 7 || coinAmount == 7 || handCardC == 7) {
			if (centerSlot == 7) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(bottomBarMenu, gx);
				paintSprite(g, bottomBarMenu, slotX, slotY, false, false, false);
			} else if (coinAmount == 7) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 26;
				setState(bottomBarMenu, bx);
				paintSprite(g, bottomBarMenu, slotX, slotY, false, false, false);
			} else if (handCardC == 7) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 28;
				setState(bottomBarMenu, zx);
				paintSprite(g, bottomBarMenu, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 8 || coinAmount == 8 || handCardC == 8) {
			if (centerSlot == 8) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(sideMenu, gx);
				paintSprite(g, sideMenu, slotX, slotY, false, false, false);
			} else if (coinAmount == 8) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(sideMenu, bx);
				paintSprite(g, sideMenu, slotX, slotY, false, false, false);
			} else if (handCardC == 8) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(sideMenu, zx);
				paintSprite(g, sideMenu, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 9 || coinAmount == 9 || handCardC == 9) {
			if (centerSlot == 9) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(meldArea, gx);
				paintSprite(g, meldArea, slotX, slotY, false, false, false);
			} else if (coinAmount == 9) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 24;
				setState(meldArea, bx);
				paintSprite(g, meldArea, slotX, slotY, false, false, false);
			} else if (handCardC == 9) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 24;
				setState(meldArea, zx);
				paintSprite(g, meldArea, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 10 || coinAmount == 10 || handCardC == 10) {
			if (centerSlot == 10) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(drawButton, gx);
				paintSprite(g, drawButton, slotX, slotY, false, false, false);
			} else if (coinAmount == 10) {
				slotX = 20;
				slotY = h - buttonBarImage.getHeight() + 30;
				setState(drawButton, bx);
				paintSprite(g, drawButton, slotX, slotY, false, false, false);
			} else if (handCardC == 10) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 31;
				setState(drawButton, zx);
				paintSprite(g, drawButton, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 11 || coinAmount == 11 || handCardC == 11) {
			if (centerSlot == 11) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(bottomPanel, gx);
				paintSprite(g, bottomPanel, slotX, slotY, false, false, false);
			} else if (coinAmount == 11) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(bottomPanel, bx);
				paintSprite(g, bottomPanel, slotX, slotY, false, false, false);
			} else if (handCardC == 11) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 29;
				setState(bottomPanel, zx);
				paintSprite(g, bottomPanel, slotX, slotY, false, true, false);
			}
		}

		if (centerSlot == 12 || coinAmount == 12 || handCardC == 12) {
			if (centerSlot == 12) {
				slotX = w / 2;
				slotY = h - buttonBarImage.getHeight();
				setState(confirmButton, gx);
				paintSprite(g, confirmButton, slotX, slotY, false, false, false);
			} else if (coinAmount == 12) {
				slotX = 19;
				slotY = h - buttonBarImage.getHeight() + 27;
				setState(confirmButton, bx);
				paintSprite(g, confirmButton, slotX, slotY, false, false, false);
			} else if (handCardC == 12) {
				slotX = w - 19;
				slotY = h - buttonBarImage.getHeight() + 27;
				setState(confirmButton, zx);
				paintSprite(g, confirmButton, slotX, slotY, false, true, false);
			}
		}
	}

	private void paintSprite(Graphics g, Sprite s, int sX, int sY, boolean f, boolean mirror, boolean vMirror) {

		AnimationData d = lookupAnimationData(s.slots);

		// A lastIndex other than -1 pins that frame and also stops the animation below from
		// advancing.
		int fx = s.lastIndex != -1 ? s.lastIndex : s.counts[0];
		// each part of a frame takes four entries
		int fs = d.animFrames[fx].length >> 2;

		for (int j = 0; j < fs; j++) {
			// A part is four shorts: rect index, flag bits, x offset and y offset. The rect index
			// is stored as a signed short, so it is masked back to 0..65535. Each rect takes five
			// frameData entries: slot number, source x, source y, width and height.
			int dIndex = (d.animFrames[fx][j * 4] & 65535) * 5;
			int drawCode = 0;
			int imageIndex = d.animFrames[fx][j * 4 + 1] & 0xFF;
			int selected = d.frameData[dIndex];

			// The rect's slot number picks an entry of s.slots, which holds the cache index of the
			// image to cut from.
			int imageID = s.slots[selected];
			int cx = d.frameData[dIndex + 1];
			int cy = d.frameData[dIndex + 2];
			int cw = d.frameData[dIndex + 3];
			int ch = d.frameData[dIndex + 4];
			// Bit 0 of the flags flips the part horizontally and bit 1 vertically, on top of any
			// whole-sprite flip. A part flipped twice is drawn unflipped.
			boolean currentMirror = mirror ^ ((imageIndex & 1) != 0);
			boolean currentVMirror = vMirror ^ ((imageIndex & 2) != 0);

			int amx = mirror ? (sX - d.animFrames[fx][j * 4 + 2]) : (sX + d.animFrames[fx][j * 4 + 2]);
			int amy = vMirror ? (sY - d.animFrames[fx][j * 4 + 3]) : (sY + d.animFrames[fx][j * 4 + 3]);

			// A flipped part is anchored by its other edge, so the result mirrors about the sprite
			// origin. Example: sX 100, offset 10 and width 20 draw at 110..130, and with mirror at
			// 70..90.
			amx -= currentMirror ? cw : 0;
			amy -= currentVMirror ? ch : 0;

			// 0: as is, 1: mirrored, 2: flipped vertically, 3: both
			if (!currentMirror && !currentVMirror)
				drawCode = 0;
			else if (currentMirror && !currentVMirror)
				drawCode = 1;
			else if (!currentMirror && currentVMirror)
				drawCode = 2;
			else
				drawCode = 3;

			drawSpriteFrame(g, (Image) cache[imageID], cx, cy, cw, ch, drawCode, amx, amy, 0);
		}

		if (s.lastIndex == -1) {
			boolean repeat = false;
			d = lookupAnimationData(s.slots);
			s.counts[3]++;
			// counts holds the frame index, the state, the step within the state and the ticks
			// spent on that step. A step lasts as many paints as its duration in stateTable, and a
			// duration of 1 or less advances on every paint.
			if (s.counts[3] >= d.stateTable[s.counts[1]][(s.counts[2] << 1) + 1]) {
				s.counts[2]++;
				if (s.counts[2] > d.frameCounts[s.counts[1]] - 1) {
					// Past the last step, the loop restarts at firstCount, or at step 0 when
					// firstCount is -1.
					s.counts[2] = s.firstCount != -1 ? s.firstCount : 0;
					repeat = true;
				}
				s.counts[0] = getFrameIndex(d, s.counts[1], s.counts[2]);
				s.counts[3] = 0;
			}
			// visible is true only after the paint on which the sequence wrapped, and false after
			// every other tick.
			s.visible = repeat;
		}
	}

	private static void drawSpriteFrame(Graphics g, Image image, int cx, int cy, int cw, int ch, int drawCode,
			int amx, int amy, int anchor) {
		int imgAnchor = 0;
		if (drawCode == 0) {
			int offsetX = 0;
			int offsetY = 0;
			switch (0) {
				case Graphics.VCENTER | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = ch >> 1;
					break;
				case Graphics.VCENTER | Graphics.LEFT:
					offsetX = 0;
					offsetY = ch >> 1;
					break;
				case Graphics.VCENTER | Graphics.RIGHT:
					offsetX = cw;
					offsetY = ch >> 1;
					break;
				case Graphics.TOP | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = 0;
					break;
				case Graphics.TOP | Graphics.RIGHT:
					offsetX = cw;
					offsetY = 0;
					break;
				case Graphics.BOTTOM | Graphics.HCENTER:
					offsetX = cw >> 1;
					offsetY = ch;
					break;
				case Graphics.BOTTOM | Graphics.LEFT:
					offsetX = 0;
					offsetY = ch;
					break;
				case Graphics.BOTTOM | Graphics.RIGHT:
					offsetX = cw;
					offsetY = ch;
					break;
			}

			int[] offset = new int[2];
			offset[0] = -offsetX;
			offset[1] = -offsetY;

			// Clipping to the part and drawing the whole sheet shifted by the rect's source corner
			// shows only that rect, without using drawRegion.
			g.setClip(amx + offset[0], amy + offset[1], cw, ch);
			g.drawImage(image, amx - cx + offset[0],
					amy - cy + offset[1], imgAnchor);
			// Resets the clip to the whole 240x320 screen so later drawing is not cut to this
			// part.
			g.setClip(0, 0, 240, 320);
		} else {
			try {
				// drawRegion's transform values for the two single flips are the other way round
				int dC = drawCode;
				if (drawCode == 2) {
					dC = 1;
				} else if (drawCode == 1) {
					dC = 2;
				}
				// drawCode 3 is passed unchanged, since a half turn equals both flips. Any
				// exception here, such as a rect reaching outside its image, leaves this part
				// undrawn.
				g.drawRegion(image, cx, cy, cw, ch, dC, amx, amy,
						imgAnchor);
			} catch (Exception e) {
			}
		}
	}

	private void setSpriteAnimation(Sprite s, int state, int step, boolean prioritized) {
		AnimationData d = lookupAnimationData(s.slots);
		boolean isNewState = (state != s.counts[1]);
		// A state change or a prioritized call restarts the state at step 0 and unpins a pinned
		// frame. A repeated call with the same state keeps the running animation.
		if (prioritized | isNewState) {
			s.counts[1] = state;
			s.counts[2] = 0;
			s.counts[3] = 0;
			s.counts[0] = getFrameIndex(d, s.counts[1], s.counts[2]);
			s.visible = false;
			s.lastIndex = -1;
			s.firstCount = s.counts[1];
			s.step = step;
			s.firstCount = -1;
		}
		boolean isFinished = s.visible;
	}

	private static AnimationData lookupAnimationData(int[] spr) {
		// The last entry of a sprite's slots is the cache index of its animation table; the other
		// entries are image indexes.
		short id = (short) spr[spr.length - 1];
		return (AnimationData) cache[id];
	}

	private static int getFrameIndex(AnimationData d, int state, int step) {

		// Each state row holds (frame index, duration) pairs, and the mask limits frame indexes to
		// 0..255.
		return d.stateTable[state][step << 1] & 0xFF;
	}

	public final void setSelection(int mask, int touchIndex) {
		this.focusIndex = touchIndex;
		this.lastTouchIndex = mask - 1;
		repaint();
		// serviceRepaints blocks until the pending paint has run, so the new selection is on
		// screen when this returns.
		serviceRepaints();
	}

	/**
	 * Indexed in parallel with resourceFiles.
	 */
	private static Object[] cache = new Object[resourceFiles.length];

	private static void cacheResource(int i) {
		String fileName = resourceFiles[i];
		// A failed load leaves the entry null, so the next call tries again. Names ending in
		// neither png nor ani, ignoring case, are never loaded.
		if (cache[i] == null) {
			if (fileName.toLowerCase().endsWith("png")) {
				cache[i] = loadPngImage(fileName);
			} else if (fileName.toLowerCase().endsWith("ani")) {
				cache[i] = loadAnimationFile(fileName);
			}
		}
		Object spr = cache[i];
	}

	/**
	 * Returns null when the image cannot be created, after logging the error.
	 */
	private static Image loadPngImage(String fileName) {
		Image spr;
		try {
			(new StringBuffer()).append(fileName).append(" open").toString();
			spr = Image.createImage((new StringBuffer()).append("/images/Role/")
					.append(fileName).toString());
		} catch (Exception e) {
			logError(e, (new StringBuffer()).append("fileName ")
					.append(fileName).toString());
			spr = null;
		}
		return spr;
	}

	private static AnimationData loadAnimationFile(String fileName) {
		try {
			int animationLength, k, count, layerCount, q, spriteCount;
			DataInputStream dataStream;
			AnimationData animData = new AnimationData();
			fileName = (new StringBuffer()).append("/images/Role/")
					.append(fileName).toString();
			(new StringBuffer()).append("openStream ").append(fileName)
					.toString();
			// The header is a flag byte choosing which per-frame boxes follow, then one skipped
			// byte. Value 1 selects set A, 2 set B, 3 both, and any other value reads no boxes.
			// The absolute path resolves from the jar root, and a missing file ends in the catch
			// with a null result.
			byte z = (dataStream = new DataInputStream(
					"QN".getClass().getResourceAsStream(fileName)))
					.readByte();
			dataStream.readByte();
			// The rect table is a count, then eight bytes per rect: slot, x and y as unsigned
			// shorts, and width and height as unsigned bytes. Values above 32767 turn negative
			// when stored in a short.
			animationLength = dataStream.readUnsignedShort();
			animData.frameData = new short[animationLength * 5];
			for (k = 0; k < animationLength; k++) {
				animData.frameData[k * 5] = (short) dataStream
						.readUnsignedShort();
				animData.frameData[k * 5 + 1] = (short) dataStream
						.readUnsignedShort();
				animData.frameData[k * 5 + 2] = (short) dataStream
						.readUnsignedShort();
				animData.frameData[k * 5 + 3] = (short) (dataStream
						.readUnsignedByte() & 255);
				animData.frameData[k * 5 + 4] = (short) (dataStream
						.readUnsignedByte() & 255);
			}
			// The frame table is a count, then for each frame its selected boxes of four bytes
			// each, followed by its parts.
			k = dataStream.readUnsignedShort();
			animData.animFrames = new short[k][];
			switch (z) {
				case 0:
					break;

				case 1:
					animData.rectsA = new byte[k][];
					animData.mirrorA = new byte[k][];
					break;

				case 2:
					animData.rectsB = new byte[k][];
					animData.mirrorB = new byte[k][];
					break;

				case 3:
					animData.rectsA = new byte[k][];
					animData.rectsB = new byte[k][];
					animData.mirrorA = new byte[k][];
					animData.mirrorB = new byte[k][];
					break;
			}
			for (animationLength = 0; animationLength < k; animationLength++) {
				switch (z) {
					case 0:
						break;

					case 1:
						animData.rectsA[animationLength] = new byte[4];
						animData.mirrorA[animationLength] = new byte[4];
						dataStream.read(animData.rectsA[animationLength], 0, 4);
						// Once the last frame's box is read, every box gets a horizontal mirror.
						// Entries 0 and 2 are negated and swapped and entries 1 and 3 are kept, so
						// {-5, 0, 10, 20} becomes {-10, 0, 5, 20}.
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.rectsA.length; j++) {
								animData.mirrorA[j][0] = (byte) -animData.rectsA[j][2];
								animData.mirrorA[j][2] = (byte) -animData.rectsA[j][0];
								animData.mirrorA[j][1] = animData.rectsA[j][1];
								animData.mirrorA[j][3] = animData.rectsA[j][3];
							}
						}
						break;

					case 2:
						animData.rectsB[animationLength] = new byte[4];
						animData.mirrorB[animationLength] = new byte[4];
						dataStream.read(animData.rectsB[animationLength], 0, 4);
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.rectsB.length; j++) {
								animData.mirrorB[j][0] = (byte) -animData.rectsB[j][2];
								animData.mirrorB[j][2] = (byte) -animData.rectsB[j][0];
								animData.mirrorB[j][1] = animData.rectsB[j][1];
								animData.mirrorB[j][3] = animData.rectsB[j][3];
							}

						}
						break;

					case 3:
						animData.rectsA[animationLength] = new byte[4];
						animData.mirrorA[animationLength] = new byte[4];
						dataStream.read(animData.rectsA[animationLength], 0, 4);
						animData.rectsB[animationLength] = new byte[4];
						animData.mirrorB[animationLength] = new byte[4];
						dataStream.read(animData.rectsB[animationLength], 0, 4);
						if (animationLength == k - 1) {
							for (int j = 0; j < animData.rectsA.length; j++) {
								animData.mirrorA[j][0] = (byte) -animData.rectsA[j][2];
								animData.mirrorA[j][2] = (byte) -animData.rectsA[j][0];
								animData.mirrorA[j][1] = animData.rectsA[j][1];
								animData.mirrorA[j][3] = animData.rectsA[j][3];
								animData.mirrorB[j][0] = (byte) -animData.rectsB[j][2];
								animData.mirrorB[j][2] = (byte) -animData.rectsB[j][0];
								animData.mirrorB[j][1] = animData.rectsB[j][1];
								animData.mirrorB[j][3] = animData.rectsB[j][3];
							}

						}
						break;
				}
				// The part count is one unsigned byte, at most 255. Each part is a signed short
				// rect index and three signed bytes, so offsets range from -128 to 127.
				count = dataStream.readUnsignedByte();
				animData.animFrames[animationLength] = new short[count << 2];
				for (layerCount = 0; layerCount < (count << 2); layerCount++) {
					if (layerCount % 4 == 0) {
						animData.animFrames[animationLength][layerCount] = dataStream
								.readShort();
					} else {
						animData.animFrames[animationLength][layerCount] = (short) dataStream
								.readByte();
					}
				}
			}
			// The state table is a count, then for each state an unsigned byte step count. Each
			// step is a signed short frame index and a signed byte duration.
			k = dataStream.readUnsignedShort();
			animData.frameCounts = new byte[k];
			animData.stateTable = new short[k][];
			for (animationLength = 0; animationLength < k; animationLength++) {
				q = dataStream.readUnsignedByte();
				animData.frameCounts[animationLength] = (byte) q;
				animData.stateTable[animationLength] = new short[q << 1];
				for (spriteCount = 0; spriteCount < (q << 1); spriteCount++) {
					if (spriteCount % 2 == 0) {
						animData.stateTable[animationLength][spriteCount] = dataStream
								.readShort();
					} else {
						animData.stateTable[animationLength][spriteCount] = (short) dataStream
								.readByte();
					}
				}
			}
			DataInputStream closingStream = dataStream;
			// Close failures are ignored so the parsed table is still returned.
			try {
				closingStream.close();
				System.gc();
			} catch (Exception ignored) {
			}
			(new StringBuffer()).append(fileName).append("   ok").toString();
			return animData;
		} catch (Exception e) {
			(new StringBuffer()).append("no ").append(fileName).toString();
			logError(e, "");

		}
		return null;
	}

	private static void logError(Exception e, String info) {
		e.printStackTrace();
		System.out.println((new StringBuffer()).append("!-------------\n")
				.append(info).toString());
		System.out.println(info);
		System.out.println("--------------");
	}
}
