/*
 * Draws the game's menu screens and handles some player input and item bookkeeping on an abstract
 * MIDP canvas. The menu painters fetch images by number through loadResource and layer a
 * background, a tiled column, a cursor, labels cut from strip images and two footers onto a 240 by
 * 320 area. drawSlidingMenu and slideMenu move the left layout step by step toward the offset the
 * right layout uses. applyTileFlags pushes a sprite out of walls or map edges using packed
 * collision flags. handleKey2 turns keys into player steps, and recordChoice adds coins per chosen
 * item in the shared choices and achieved arrays.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;

public abstract class GameConfig extends Canvas implements Runnable {
   private static int[] valueTable;
   /**
    * Row of the menu cursor; each row is 36 pixels below the previous one in all three menu
    * painters.
    */
   public int menuIndex;
   /**
    * While set, handleKey2 ignores every key.
    */
   private boolean handled;
   public static int gameState;
   public static int currentLevel;
   public static int coins;
   public static int[][] levelTable;
   public static int sharedValue;
   public static int sharedCount;
   public static int[] flagValues;
   public static Sprite player;
   private byte mask;
   public int frameCount;
   /**
    * Tile map whose row length gives the column count used to turn a packed tile index into pixel
    * coordinates.
    */
   private short[][] tileGrid;
   private int tileWidth;
   private int tileHeight;
   private byte footOff;
   public static String statusText;
   private static Random random;
   private Control[] mediaControls;
   private static int menuX;
   private static int menuY;
   /**
    * Vertical position of the tiled column; stepScroll moves it in steps of 50 between about 0 and
    * -350.
    */
   private static int scrollOffset;
   /**
    * Labels of the left and sliding menus; each must match a name in drawMenuLabel or its row
    * stays blank.
    */
   private static String[] leftItems;
   private static int rightX;
   private static String[] rightItems;
   /**
    * Horizontal shift of the sliding menu; slideMenu lowers it by 10 per call.
    */
   public int offsetX;
   /**
    * Parallel to achieved: slot i holds an item index, and 999 marks a free slot.
    */
   public static int[] choices;
   public static int[] achieved;
   /**
    * Number of used slots in choices; recordChoice writes the next item at this position.
    */
   public int count;
   public boolean isHidden;
   /**
    * Scratch flag for recordChoice, reset to false before it returns.
    */
   private boolean matched;

   public final void handleKey2(int key) {
      if (handled) {
         return;
      }
      Sprite sprite;
      // Keys act only while the player's hitWidth is 0 or 7; in any other state the key is
      // dropped.
      if ((sprite = GameConfig.player).hitWidth == 0 || sprite.hitWidth == 7) {
         // 52, 54, 50 and 56 are the MIDP codes for the number keys 4, 6, 2 and 8. Each pairs with
         // one of the codes 3, 4, 1, 2, and each direction sets a distinct bit (1, 2, 4, 8) in
         // step.
         if (key == 3 || key == 52) {
            sprite.step = 1;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 4 || key == 54) {
            sprite.step = 2;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 1 || key == 50) {
            sprite.step = 4;
            this.changeState(sprite, null, (short) 1);
            return;
         }
         if (key == 2 || key == 56) {
            sprite.step = 8;
            this.changeState(sprite, null, (short) 1);
         }
      }
   }

   private boolean applyTileFlags(Sprite li) {
      // The high half holds the collision directions, the low half the tile index.
      int tf = this.getCollisionFlags(li);
      // The arithmetic shift keeps the sign, so a negative packed value gives a negative end and
      // no correction is made.
      int end = tf >> 16;
      short flags = (short)tf;
      if (end > -1) {
         // % binds before <<, so this is column times 16; with 20 columns, index 45 gives column
         // 5, row 2, x 80 and y 32.
         int x = flags % this.tileGrid[0].length << 4;
         int y = flags / this.tileGrid[0].length << 4;
         // Pushes one pixel past the tile's far side, or two pixels before its near side. An index
         // of -1 means there is no tile, so the sprite keeps its own position. With tileWidth 16
         // and x 80, right is 97 and left is 78.
         int right = flags == -1 ? li.x : x + this.tileWidth + 1;
         int left = flags == -1 ? li.x : x - 2;
         int bottom = flags == -1 ? li.y : y + this.tileHeight + 1;
         int top = flags == -1 ? li.y : y - 2;
         int map_w = this.tileGrid[0].length * this.tileWidth;
         // end holds direction bits that can combine, e.g. 65 is 64 plus 1 and 144 is 128 plus 16.
         // Each case clears the matching motion fields (losses for horizontal, wins for vertical)
         // and snaps x or zPos to an edge.
         switch(end) {
         case 1:
            // Keeps the sprite's centre half its width inside the map's left edge.
            li.x = li.width >> 1;
            li.losses = 0;
            break;
         case 2:
            li.losses = 0;
            // Clamps to the right map edge, two pixels short of map_w.
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 4:
            // Only the sprite with index 0 is clamped to the 240-pixel width; other sprites pass
            // through unchanged.
            if (li.index == 0) {
               li.setX(li.width >> 1);
               li.losses = 0;
            }
            break;
         case 8:
            if (li.index == 0) {
               li.losses = 0;
               li.setX(240 - (li.width >> 1));
            }
            break;
         case 16:
            li.losses = 0;
            li.x = right;
            break;
         case 32:
            li.losses = 0;
            li.x = left;
            break;
         case 64:
            li.wins = 0;
            li.zPos = bottom;
            break;
         case 65:
            li.x = li.width >> 1;
            li.losses = 0;
            li.wins = 0;
            break;
         case 66:
            li.losses = 0;
            li.wins = 0;
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 80:
            li.losses = 0;
            li.wins = 0;
            li.x = right;
            li.zPos = bottom;
            break;
         case 96:
            li.losses = 0;
            li.wins = 0;
            li.x = left;
            li.zPos = bottom;
            break;
         case 128:
            li.wins = 0;
            li.zPos = top;
            break;
         case 129:
            li.x = li.width >> 1;
            li.losses = 0;
            li.wins = 0;
            break;
         case 130:
            li.losses = 0;
            li.wins = 0;
            li.x = map_w - 2 - (li.width >> 1);
            break;
         case 144:
            li.losses = 0;
            li.wins = 0;
            li.x = right;
            li.zPos = top;
            break;
         case 160:
            li.losses = 0;
            li.wins = 0;
            li.x = left;
            li.zPos = top;
            break;
         default:
            break;
         }
      }
      // Always false, whatever was corrected.
      return false;
   }

   private static String[] splitLines(String resName, int maxWidth) {
      StringBuffer buffer = new StringBuffer();
      ObjectList list = new ObjectList();
      DataInputStream dis = openResourceStream(resName);
      try {
         // Skip the two-byte header of the text resource.
         dis.skip(2);
         char c;
         // Reading goes on until readChar throws at the end of the stream. The empty catch ends
         // the loop, and the finally block still closes the stream.
         while ((c = dis.readChar()) != -1) {
            if (c == '\n') {
               // Drop the character before the line break.
               buffer.deleteCharAt(buffer.length() - 1);
               list.add(buffer.toString());
               buffer.delete(0, buffer.length());
               continue;
            }
            buffer.append(c);
         }
      } catch (Exception e) {
      } finally {
         closeStream(dis);
      }
      // Keeps the last line when the text does not end with a line break.
      if(buffer.length() > 0) {
         list.add(buffer.toString());
      }

      String[] result = new String[list.size()];
      list.copyTo(result);

      return result;
   }

   static boolean stepScroll(boolean down) {
      // Returns true, without moving, once the limit is already reached; otherwise it moves 50 and
      // returns false. Going down from 0, it passes -300 and stops at -350, then reports true.
      if(!down) {
         if(scrollOffset >= 0)
            return true;
         scrollOffset += 50;
      } else {
         if(scrollOffset <= -320)
            return true;
         scrollOffset -= 50;
      }
      return false;
   }

   /**
    * The loaded values are discarded here, so each call matters only for what loadResource does
    * besides returning the object. menuX is passed as a resource number as it stands.
    */
   public final void preloadImages() {
      loadResource(24);
      loadResource(25);
      loadResource(27);
      loadResource(menuX);
      loadResource(31);
      loadResource(30);
      loadResource(28);
      loadResource(29);
      loadResource(26);
      loadResource(48);
   }

   public static void releaseImages() {
      releaseResource(24);
      releaseResource(25);
      releaseResource(27);
      releaseResource(31);
      releaseResource(30);
      releaseResource(28);
      releaseResource(29);
      releaseResource(26);
      releaseResource(48);
      // Asks the VM to reclaim the memory once the menu images are let go.
      System.gc();
   }

   public final void drawLeftMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Title centred on the first background minus 16 pixels; with a width of 200 it sits at x
      // 84.
      graphics.drawImage(title, (((Image) loadResource(24)).getWidth() >> 1) - 16, 56, 0);
      tileVertically(graphics, 150, scrollOffset, 17);
      if (gameState == 23 || gameState == 27) {
         // Resets the clip left by earlier drawing so the whole strip row can show.
         graphics.setClip(0, 0, 240, 320);
         // Draws one more copy than fits exactly, so the 240-pixel width is always covered; a
         // width of 50 gives 5 copies across 250 pixels.
         for (int col = 0; col < 240 / ((Image) loadResource(48)).getWidth() + 1; col++) {
            Image strip = (Image) loadResource(48);
            graphics.drawImage(strip, 0 + col * ((Image) loadResource(48)).getWidth(), 70, 0);
         }
      }
      graphics.drawImage((Image) loadResource(24), 0, 0, 0);
      Image background = (Image) loadResource(24);
      // Second background placed right after the first, so the two sit side by side.
      drawImageTransformed(graphics, background, ((Image) loadResource(24)).getWidth(), 0, 0);
      graphics.drawImage((Image) loadResource(27), -8, 25 + menuIndex * 36, 0);
      for (int i = 0; i < leftItems.length; i++) {
         drawMenuLabel(graphics, menuX, menuY + i * 36, leftItems[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      // Both footers use the height of image 31 for their top; anchor 24 is TOP and RIGHT, so the
      // second footer ends at the right edge.
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   public final void drawRightMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Starts from the same title position as the left menu before the shift is applied.
      int titleX = (((Image) loadResource(24)).getWidth() >> 1) - 16;
      graphics.drawImage(title, titleX - ((((Image) loadResource(24)).getWidth() << 1) - 240), 56, 0);
      tileVertically(graphics, 150, scrollOffset, 17);
      Image background = (Image) loadResource(24);
      // The shift of 2 × width - 240 moves the two backgrounds left so that their right end lands
      // at x 240. With width 200 the shift is 160, and the backgrounds start at -160 and 40.
      graphics.drawImage(background, -((((Image) loadResource(24)).getWidth() << 1) - 240), 0, 0);
      Image background2 = (Image) loadResource(24);
      int width = ((Image) loadResource(24)).getWidth();
      drawImageTransformed(graphics, background2, width - ((((Image) loadResource(24)).getWidth() << 1) - 240), 0, 0);
      Image cursor = (Image) loadResource(27);
      // Mirrors the left cursor: it is placed against the right edge and pushed 8 pixels outward.
      graphics.drawImage(cursor, 240 - ((Image) loadResource(27)).getWidth() + 8, 25 + menuIndex * 36, 0);
      for (int i = 0; i < rightItems.length; i++) {
         drawMenuLabel(graphics, rightX, menuY + i * 36, rightItems[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   public final void drawSlidingMenu(Graphics graphics) {
      Image title = (Image) loadResource(25);
      // Same layout as drawLeftMenu, with every x moved by offsetX and the cursor 3 pixels higher.
      graphics.drawImage(title, (((Image) loadResource(24)).getWidth() >> 1) - 16 + offsetX, 56, 0);
      tileVertically(graphics, 150 + offsetX, scrollOffset, 17);
      graphics.drawImage((Image) loadResource(24), 0 + offsetX, 0, 0);
      Image background = (Image) loadResource(24);
      drawImageTransformed(graphics, background, ((Image) loadResource(24)).getWidth() + offsetX, 0, 0);
      graphics.drawImage((Image) loadResource(27), -8 + offsetX, 22 + menuIndex * 36, 0);
      for (int i = 0; i < leftItems.length; i++) {
         drawMenuLabel(graphics, menuX + offsetX, menuY + i * 36, leftItems[i]);
      }
      Image leftFooter = (Image) loadResource(31);
      graphics.drawImage(leftFooter, 0, 320 - ((Image) loadResource(31)).getHeight(), 0);
      Image rightFooter = (Image) loadResource(30);
      graphics.drawImage(rightFooter, 240, 320 - ((Image) loadResource(31)).getHeight(), 24);
   }

   // Moves the menu left by one step; true once it has reached its end position.
   final boolean slideMenu() {
      // The end position is the same -(2 × width - 240) offset drawRightMenu uses. With width 200
      // it takes 16 calls from 0 to reach -160.
      if (offsetX > -((((Image) loadResource(24)).getWidth() << 1) - 240)) {
         offsetX -= 10;
         return false;
      }
      return true;
   }

   // Each label is one of five rows in image 28 or image 29.
   private void drawMenuLabel(Graphics graphics, int x, int y, String label) {
      // The first five labels use rows 0 to 4 of image 28. Each row is one fifth of the image
      // high; the clip shows a single row while the image is shifted up by k rows for row k. The
      // clip is then reset to the full area.
      if (label.compareTo("\u5c5e\u6027") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         graphics.drawImage((Image) loadResource(28), x, y, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u80cc\u5305") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - ((Image) loadResource(28)).getHeight() / 5, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u6280\u80fd") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - (((Image) loadResource(28)).getHeight() / 5 << 1), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u4efb\u52a1") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - ((Image) loadResource(28)).getHeight() / 5 * 3, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u7cfb\u7edf") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(28)).getWidth(), ((Image) loadResource(28)).getHeight() / 5);
         Image image = (Image) loadResource(28);
         graphics.drawImage(image, x, y - (((Image) loadResource(28)).getHeight() / 5 << 2), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      // The next five labels use rows 0 to 4 of image 29 in the same way. A label matching neither
      // set draws nothing.
      if (label.compareTo("\u8fd4\u56de") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         graphics.drawImage((Image) loadResource(29), x, y, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u50a8\u5b58") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - ((Image) loadResource(29)).getHeight() / 5, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u8bbe\u7f6e") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - (((Image) loadResource(29)).getHeight() / 5 << 1), 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u5e2e\u52a9") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - ((Image) loadResource(29)).getHeight() / 5 * 3, 0);
         graphics.setClip(0, 0, 240, 320);
         return;
      }
      if (label.compareTo("\u9000\u51fa") == 0) {
         graphics.setClip(x, y, ((Image) loadResource(29)).getWidth(), ((Image) loadResource(29)).getHeight() / 5);
         Image image = (Image) loadResource(29);
         graphics.drawImage(image, x, y - (((Image) loadResource(29)).getHeight() / 5 << 2), 0);
         graphics.setClip(0, 0, 240, 320);
      }
   }

   private void tileVertically(Graphics g, int x, int y, int anchor) {
      // Draws 320 / height copies, with no partial copy at the end. Anchor 17 is TOP and HCENTER,
      // so x is the column's centre; a height of 64 gives 5 copies.
      for(int i = 0; i < 320 / ((Image) loadResource(26)).getHeight(); ++i) {
         Image image = (Image) loadResource(26);
         g.drawImage(image, x, y + i * ((Image) loadResource(26)).getHeight(), 17);
      }
   }

   public final void drawItemIcon(int item, Graphics graphics, int x, int y) {
      // Items 0 to 7 have their own images, 33 to 40. Items 8, 10 and 14 share one icon, 9 and 11
      // another, and 12, 13 and 15 a third. Items 16 to 18 use images 100 to 102, and any other
      // number draws nothing.
      switch (item) {
      case 0:
         graphics.drawImage((Image) loadResource(33), x, y, 0);
         return;
      case 1:
         graphics.drawImage((Image) loadResource(34), x, y, 0);
         return;
      case 2:
         graphics.drawImage((Image) loadResource(35), x, y, 0);
         return;
      case 3:
         graphics.drawImage((Image) loadResource(36), x, y, 0);
         return;
      case 4:
         graphics.drawImage((Image) loadResource(37), x, y, 0);
         return;
      case 5:
         graphics.drawImage((Image) loadResource(38), x, y, 0);
         return;
      case 6:
         graphics.drawImage((Image) loadResource(39), x, y, 0);
         return;
      case 7:
         graphics.drawImage((Image) loadResource(40), x, y, 0);
         return;
      case 8:
      case 10:
      case 14:
         graphics.drawImage((Image) loadResource(41), x, y, 0);
         return;
      case 9:
      case 11:
         graphics.drawImage((Image) loadResource(42), x, y, 0);
         return;
      case 12:
      case 13:
      case 15:
         graphics.drawImage((Image) loadResource(43), x, y, 0);
         return;
      case 16:
         graphics.drawImage((Image) loadResource(100), x, y, 0);
         return;
      case 17:
         graphics.drawImage((Image) loadResource(101), x, y, 0);
         return;
      case 18:
         graphics.drawImage((Image) loadResource(102), x, y, 0);
         break;
      default:
         break;
      }
   }

   public final void recordChoice(String choice, int coins) {
      // A name matching none of the cases keeps index 0. The numbering matches the item numbers
      // drawItemIcon takes.
      int index = 0;
      if(choice.compareTo("\u624b\u8868") == 0) {
         index = 0;
      } else if(choice.compareTo("\u5305\u5b50") == 0) {
         index = 1;
      } else if(choice.compareTo("\u5e74\u753b") == 0) {
         index = 2;
      } else if(choice.compareTo("\u8ba2\u5355") == 0) {
         index = 3;
      } else if(choice.compareTo("\u9526\u76d2") == 0) {
         index = 4;
      } else if(choice.compareTo("\u6625\u8054") == 0) {
         index = 5;
      } else if(choice.compareTo("\u5e74\u7cd5") == 0) {
         index = 6;
      } else if(choice.compareTo("\u571f\u7279\u4ea7") == 0) {
         index = 7;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u6e05\u4e4b\u4e00\u8272\u300b") == 0) {
         index = 8;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u4e09\u5143\u5f00\u6cf0\u300b") == 0) {
         index = 9;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u56db\u559c\u4e34\u95e8\u300b") == 0) {
         index = 10;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u591a\u78b0\u591a\u798f\u300b") == 0) {
         index = 11;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u8ff7\u9b42\u5e7b\u89c6\u300b") == 0) {
         index = 12;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u6df7\u795e\u4e71\u9b54\u300b") == 0) {
         index = 13;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u5929\u773c\u900f\u89c6\u300b") == 0) {
         index = 14;
      } else if(choice.compareTo("\u6280\u80fd\u4e66\u300a\u96c0\u738b\u9738\u9053\u300b") == 0) {
         index = 15;
      } else if(choice.compareTo("\u97ad\u70ae") == 0) {
         index = 16;
      } else if(choice.compareTo("\u706f\u7b3c") == 0) {
         index = 17;
      } else if(choice.compareTo("\u9ebb\u5c06") == 0) {
         index = 18;
      }

      // When isHidden is set, the index is written at count without a duplicate check, so the test
      // below is always true. The slot is taken and the flag cleared.
      if(isHidden) {
         choices[count] = index;
         if(choices[count] == index) {
            count += 1;
            isHidden = false;
         }
      }

      int i;
      // Sets matched if the item already has a slot among the used ones.
      for(i = 0; i < count; ++i) {
         if(choices[i] == index) {
            matched = true;
         }
      }
      // 999 marks a free slot.
      if(choices[count] == 999 && !matched) {
         choices[count] = index;
         if(choices[count] == index) {
            count += 1;
         }
      }
      // Adds the coins to every slot holding this item. Only the parameter is used here; the
      // static coins field is left unchanged.
      for(i = 0; i < count; ++i) {
         if(choices[i] == index) {
            achieved[i] += coins;
         }
      }
      matched = false;
   }
}
