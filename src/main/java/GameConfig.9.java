/*
 * Runs the per-frame behaviour of every actor in an abstract Canvas game: updateActor dispatches
 * first on actor.type and then on the actor's 16-bit action code, whose high byte names a group.
 * Depending on that pair it moves the actor, resolves collisions with tiles and other actors,
 * chains one animation into the next through setAction once animationDone is set, or sets a quest
 * marker from named game variables. Static fields are shared by every actor and instance: hero,
 * stepScale, itemCaught, and the waitList, targetCount and arrivedCount trio that tracks scripted
 * walks. Counters such as heroEffectTimer and missCount live on the instance and carry over
 * between calls, so they count calls to updateActor for the hero.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public abstract class GameConfig extends Canvas implements Runnable {
   public static boolean globalFlag;
   public int depthIndex;
   private static int[] colorTable;
   private static int[] shadeTable;
   public static final int SCREEN_SIZE;
   public static final int TILE_SIZE;
   public int viewWidth;
   public int viewHeight;
   /**
    * Key code read by the hero's group-5 branch; 52, 53 and 54 are the Canvas KEY_NUM4, KEY_NUM5
    * and KEY_NUM6 codes, each accepted alongside 3, 5 and 4.
    */
   public int pressedKey;
   private boolean halted;
   public int mode;
   public static int cameraX;
   public static int cameraY;
   public static int tick;
   public static int[][] layerData;
   public static int selectedIndex;
   public static int itemCount;
   public static int[] values;
   /**
    * Shared player actor; the type-0 branch changes its effectFlag whichever type-0 actor is
    * passed, and other types test their distance to it with collides.
    */
   public static Actor hero;
   /**
    * Incremented on every update while the hero's action is in group 0 and never reset here; as a
    * byte it wraps from 127 to -128.
    */
   private byte idleTicks;
   /**
    * Incremented each time key 5 or 53 is pressed during action 1280.
    */
   private byte missCount;
   /**
    * Counts hero updates while hero.effectFlag is non-zero; the flag is cleared on the update that
    * pushes it past 10.
    */
   private int heroEffectTimer;
   public int points;
   private Image backImage;
   private Image frontImage;
   /**
    * Shared scale between a wander distance and its step budget: stepsX and stepsY are the
    * distance times stepScale and are later divided by it again, so a zero value would throw
    * ArithmeticException.
    */
   private static int stepScale;
   public static int stage;
   /**
    * Row-major tile grid; tileMap[0].length is the column count used to split a flat tile index
    * into column and row.
    */
   private short[][] tileMap;
   public Image[] images;
   private int tileWidth;
   private int tileHeight;
   private static Image panelImage;
   private static Image iconImage;
   private static Image arrowImage;
   /**
    * Every live actor, walked by index through getActor during the collision passes.
    */
   private ActorList actors;
   private short eventId;
   public ActorList effects;
   /**
    * Shared by all actors on a scripted walk; it is reset once arrivedCount reaches targetCount.
    */
   private static ActorList waitList;
   private static int targetCount;
   /**
    * Each actor that reaches its target tile adds one; when the total equals targetCount, both
    * counters go back to zero. If targetCount is zero, the first arrival makes this 1 and the two
    * never match.
    */
   private static int arrivedCount;
   static int posX;
   public static int layer;
   public int menuIndex;
   /**
    * Set when a falling type-11 object touches the hero, and cleared by the hero's next group-0
    * update, which switches the hero to action 3.
    */
   private static boolean itemCaught;
   public int menuTop;
   public int menuCount;
   public int menuPage;
   public String[] messages;

   // Per-frame update of one actor, chosen by the actor's type and its current action.
   public final void updateActor(Actor actor) {
      // Type 0 is the player-controlled branch. The other cases cover scenery, quest givers,
      // wanderers, scripted walkers and the falling object, and any type not listed is left
      // untouched.
      switch (actor.type) {
         case 0:
            if (hero.effectFlag != 0) {
               ++this.heroEffectTimer;
               // Strictly greater than 10, so a set flag survives ten updates and is cleared on
               // the eleventh, when the timer reaches 11.
               if (this.heroEffectTimer > 10) {
                  hero.effectFlag = 0;
                  this.heroEffectTimer = 0;
               }
            }

            // Checked on every update, so the variable is written "1" again each frame while money
            // stays at or above 500000 and the other variable equals 27.
            if (actor.money >= 500000 && this.getVariable("\u4efb\u52a1ID") == 27) {
               this.setVariable("\u91d1\u94b1\u4e4b\u56f0", "1");
            }

            // the high byte of an action selects its group
            switch ((byte) (actor.action >> 8)) {
               case 0:
                  // Group 0 keeps baseY equal to y; the probe box below is anchored on baseY.
                  actor.baseY = actor.y;
                  ++this.idleTicks;
                  switch (actor.action) {
                     case 1:
                     case 2:
                     case 4:
                     case 5:
                     case 7:
                        // Actions 4 and 5 are scripted walks to targetX/targetY. Arrival is judged
                        // on tile coordinates, not pixels, so the actor stops anywhere inside the
                        // target tile.
                        if (actor.action == 4 || actor.action == 5) {
                           // walk towards the target tile
                           int[] current = toTileCoords(actor.x, actor.y);
                           int[] target = toTileCoords(actor.targetX, actor.targetY);
                           boolean sameColumn = current[0] == target[0];
                           boolean sameRow = current[1] == target[1];
                           // Under action 5, reaching the right column clears horizontal motion
                           // and drops the actor to action 4; reaching the right row clears
                           // vertical motion on its own.
                           if (sameColumn && actor.action == 5) {
                              actor.dx = 0;
                              this.setAction(actor, null, (short) 4);
                           }

                           if (sameRow) {
                              actor.dy = 0;
                           }

                           // Arrival needs both column and row to match. An actor that matches
                           // only one keeps moving on the other axis through moveActor.
                           if (sameColumn && sameRow) {
                              // Arrivals from every actor type share this counter, so the batch
                              // completes only when the last expected walker lands. The wait list
                              // is then cleared and progress is saved.
                              if (++arrivedCount == targetCount) {
                                 waitList.reset();
                                 targetCount = 0;
                                 arrivedCount = 0;
                                 this.saveProgress();
                              }

                              // This break only leaves the inner action switch, so the itemCaught
                              // check below still runs for the arriving hero.
                              this.setAction(actor, null, (short) 0);
                              break;
                           }

                           this.moveActor(actor);
                           break;
                        }

                        // upper 16 bits: blocked edges, lower 16 bits: blocking tile index
                        int packed = this.checkTileCollision(actor);
                        int edges = packed >> 16;
                        short tile = (short) packed;
                        // An upper half of -1 means nothing blocked the actor, and no correction
                        // is made. A tile of -1 means the block came from a map edge, so the
                        // tile-relative targets fall back to the actor's current position.
                        if (edges > -1) {
                           // The column and row are multiplied by 16 with a shift, not by
                           // tileWidth/tileHeight. Example with 20 columns and tile 45: column 5
                           // gives tileLeft 80, row 2 gives tileTop 32.
                           int tileLeft = tile % this.tileMap[0].length << 4;
                           int tileTop = tile / this.tileMap[0].length << 4;
                           // Continuing that example with tileWidth 16: afterTileX is 80+16+1-4 =
                           // 93, just right of the tile, and beforeTileX is 80-2+4 = 82.
                           int afterTileX = tile == -1 ? actor.x : tileLeft + this.tileWidth + 1 - 4;
                           int beforeTileX = tile == -1 ? actor.x : tileLeft - 2 + 4;
                           int belowTileY = tile == -1 ? actor.baseY : tileTop + this.tileHeight + 1 - 4;
                           int aboveTileY = tile == -1 ? actor.baseY : tileTop - 2;
                           // Pixel width of the whole map; the right-edge clamp keeps the actor's
                           // centre half its width, plus 2 pixels, inside it.
                           int mapWidth = this.tileMap[0].length * this.tileWidth;
                           // The edge code is a bit set. 1 and 2 are the map's left and right
                           // limits; 16 and 32 put the actor right and left of a tile; 64 and 128
                           // put it below and above one. Sums such as 80 (64+16) or 144 (128+16)
                           // apply both corrections, and any combination not listed falls to
                           // default with no correction.
                           switch (edges) {
                              case 1:
                                 actor.x = actor.width >> 1;
                                 actor.dx = 0;
                                 break;
                              case 2:
                                 actor.dx = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 4:
                                 actor.setY(actor.width >> 1);
                                 actor.dx = 0;
                                 break;
                              case 8:
                                 actor.dx = 0;
                                 actor.setY(240 - (actor.width >> 1));
                                 break;
                              case 16:
                                 actor.dx = 0;
                                 actor.x = afterTileX;
                                 break;
                              case 32:
                                 actor.dx = 0;
                                 actor.x = beforeTileX;
                                 break;
                              case 64:
                                 actor.dy = 0;
                                 actor.y = belowTileY;
                                 break;
                              case 65:
                                 // In the combined codes 65, 66, 129 and 130 only x is clamped,
                                 // but both velocities are zeroed so the actor stops outright.
                                 actor.x = actor.width >> 1;
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 break;
                              case 66:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 80:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = afterTileX;
                                 actor.y = belowTileY;
                                 break;
                              case 96:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = beforeTileX;
                                 actor.y = belowTileY;
                                 break;
                              case 128:
                                 actor.dy = 0;
                                 actor.y = aboveTileY;
                                 break;
                              case 129:
                                 actor.x = actor.width >> 1;
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 break;
                              case 130:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = mapWidth - 2 - (actor.width >> 1);
                                 break;
                              case 144:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = afterTileX;
                                 actor.y = aboveTileY;
                                 break;
                              case 160:
                                 actor.dx = 0;
                                 actor.dy = 0;
                                 actor.x = beforeTileX;
                                 actor.y = aboveTileY;
                                 break;
                              default:
                                 break;
                           }
                        }

                        // look for another actor standing in the way after this step
                        int stepX = actor.dx;
                        int stepY = actor.dy;
                        // The step is applied only for this test and taken back straight after the
                        // loop, so the search sees where the actor would be next frame without
                        // moving it.
                        actor.x += stepX;
                        actor.y += stepY;
                        Actor blocker = null;
                        for (int index = 0; index < this.actors.count(); ++index) {
                           Actor other = this.getActor(index);
                           // Uses the other actor's half extents as the overlap margins; the first
                           // overlapping actor wins and the search stops.
                           if (other != actor && other.collides(actor, other.width >> 1, other.height >> 1)) {
                              blocker = other;
                              break;
                           }
                        }

                        actor.x -= stepX;
                        actor.y -= stepY;

                        // Only types 20 to 29 block here. The actor is placed one pixel short of
                        // the blocker's side, with horizontal motion checked first: for example,
                        // with a blocker at x 100 and width 20, an actor moving right ends at x
                        // 89.
                        if (blocker != null && blocker.type >= 20 && blocker.type <= 29) {
                           if (actor.dx > 0) {
                              actor.x = blocker.x - (blocker.width >> 1) - 1;
                           } else if (actor.dx < 0) {
                              actor.x = blocker.x + (blocker.width >> 1) + 1;
                           } else if (actor.dy > 0) {
                              actor.y = blocker.y - (blocker.height >> 1) - 1;
                           } else if (actor.dy < 0) {
                              actor.y = blocker.y + (blocker.height >> 1) + 1;
                           }

                           actor.dy = 0;
                           actor.dx = 0;
                        }

                        // Second pass: a 16-by-12 probe box anchored at (x+2, baseY-10) is tested
                        // by its four corners and centre against every actor of the listed types.
                        // The box moves ahead by dx when facing 1 or 2, or by dy when facing 4 or
                        // 8. This loop starts at index 1, so the first list entry is never tested.
                        boolean colliding = false;
                        for (int index = 1; index < this.actors.count(); ++index) {
                           Actor other = this.getActor(index);
                           int otherType = other.type;
                           if (otherType > 4 && otherType <= 10 || otherType > 11 && otherType <= 15
                                 || otherType > 16 && otherType <= 25 || otherType == 0 || otherType == 31 || otherType == 32
                                 || otherType == 33 || otherType == 34 || otherType == 1) {
                              int probeX = actor.x + 2;
                              int probeY = actor.baseY - 10;
                              // Example: with x 50, baseY 100, direction 2 and dx 3, the probe
                              // starts at (55, 90), its corners are (55,90), (71,90), (55,102) and
                              // (71,102), and its centre is (63, 96).
                              switch (actor.direction) {
                                 case 1:
                                 case 2:
                                    probeX += actor.dx;
                                    break;
                                 case 4:
                                 case 8:
                                    probeY += actor.dy;
                                    break;
                                 default:
                                    break;
                              }

                              if (other.contains(probeX, probeY)
                                    || other.contains(probeX + 16, probeY)
                                    || other.contains(probeX, probeY + 12)
                                    || other.contains(probeX + 16, probeY + 12)
                                    || other.contains(probeX + 8, probeY + 6)) {
                                 colliding = true;
                              }
                           }
                        }

                        // Zeroing both velocities means the moveActor call below leaves the actor
                        // in place on this frame.
                        if (colliding) {
                           actor.dx = 0;
                           actor.dy = 0;
                           System.err.println("------------------isColl----------------");
                        }

                        // Action 7 is a one-shot move. When its animation ends, the actor returns
                        // to idle and skips moving on that frame.
                        if (actor.action == 7 && actor.animationDone) {
                           this.setAction(actor, null, (short) 0);
                           break;
                        }

                        this.moveActor(actor);
                        break;
                     case 3:
                        // Action 3, entered when an item is caught, leads to action 8, which is
                        // group 8 and returns to 0 once its own animation ends.
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 8);
                        }
                        break;
                     case 9:
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 0);
                        }
                        break;
                     default:
                        break;
                  }

                  // Runs after the action switch, so a caught item overrides any action chosen
                  // above on the same frame.
                  if (itemCaught) {
                     this.setAction(actor, null, (short) 3);
                     itemCaught = false;
                  }
                  break;
               // Group 1: 256 leads to 257. While in 257 or 258 the actor checks for hits and
               // keeps moving every frame, and each time an animation ends it spawns effect 8 or
               // 9, picked by animation[1]. 259 returns to idle.
               case 1:
                  switch (actor.action) {
                     case 256:
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 257);
                        }
                        break;
                     case 257:
                     case 258:
                        if (actor.animationDone) {
                           if (actor.animation[1] == 7) {
                              this.spawnEffect(actor, 8, actor.direction, false);
                           } else if (actor.animation[1] == 8) {
                              this.spawnEffect(actor, 9, actor.direction, false);
                           }
                        }

                        this.checkHit(actor);
                        this.moveActor(actor);
                        break;
                     case 259:
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 0);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 2:
                  // 529 and 530 are the only group-2 actions that move and check hits; every other
                  // group-2 action returns to idle once its animation ends.
                  if (actor.action != 530 && actor.action != 529) {
                     if (actor.animationDone) {
                        this.setAction(actor, null, (short) 0);
                     }
                     break;
                  }

                  // When 529's animation ends, the actor moves on to 258, which is in group 1 and
                  // keeps hitting and moving there, and effect 9 is spawned with the final flag
                  // set.
                  if (actor.animationDone && actor.action == 529) {
                     this.setAction(actor, null, (short) 258);
                     this.spawnEffect(actor, 9, actor.direction, true);
                  }

                  this.checkHit(actor);
                  this.moveActor(actor);
                  break;
               case 3:
                  // Group 3: 768 and 769 only wait for their animation and return early without
                  // moving. 770 to 772 check hits and move, 773 moves without checking hits, and
                  // any other group-3 action returns without moving.
                  switch (actor.action) {
                     case 768:
                     case 769:
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 0);
                        }
                        return;
                     case 770:
                     case 771:
                     case 772:
                        this.checkHit(actor);
                        break;
                     case 773:
                        break;
                     default:
                        return;
                  }

                  this.moveActor(actor);
                  break;
               case 4:
                  if (actor.animationDone) {
                     this.setAction(actor, null, (short) 0);
                  }
                  break;
               case 5:
                  switch (actor.action) {
                     case 531:
                        if (actor.animationDone) {
                           this.missCount = 0;
                           hero.effectFlag = 0;
                           this.heroEffectTimer = 0;
                           this.setAction(actor, null, (short) 0);
                        }
                        break;
                     case 532:
                        if (actor.animationDone) {
                           if (this.missCount > 2) {
                              this.missCount = 0;
                              hero.effectFlag = 0;
                              this.heroEffectTimer = 0;
                              this.setAction(actor, null, (short) 0);
                           } else {
                              this.setAction(actor, null, (short) 1280);
                           }
                        }
                        break;
                     case 1280:
                        // While waiting in 1280, keys 3 or 52 turn the actor to direction 1 and
                        // keys 4 or 54 to direction 2. Keys 5 or 53 count a miss. 531 and 532 have
                        // high byte 2, so the frames after that run in the group-2 branch, which
                        // returns to idle when the animation ends.
                        if (this.pressedKey == 3 || this.pressedKey == 52) {
                           actor.direction = 1;
                           this.setAction(actor, null, (short) 531);
                        } else if (this.pressedKey == 4 || this.pressedKey == 54) {
                           actor.direction = 2;
                           this.setAction(actor, null, (short) 531);
                        } else if (this.pressedKey == 5 || this.pressedKey == 53) {
                           this.setAction(actor, null, (short) 532);
                           ++this.missCount;
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 7:
                  // Health is checked before the action, so a group-7 actor at or below zero hp
                  // moves to 3840. That code is group 15, whose branch calls switchState once the
                  // animation ends.
                  if (actor.hp <= 0) {
                     this.setAction(actor, null, (short) 3840);
                     break;
                  }

                  switch (actor.action) {
                     case 1792:
                        // 1792 moves on to 2048 (group 8, then idle) when its animation ends,
                        // unless the previous action was 773. 1793 moves on to 2049 in the same
                        // way.
                        if (actor.previousAction != 773 && actor.animationDone) {
                           this.setAction(actor, null, (short) 2048);
                        }
                        break;
                     case 1793:
                        if (actor.animationDone) {
                           this.setAction(actor, null, (short) 2049);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 8:
                  if (actor.animationDone) {
                     this.setAction(actor, null, (short) 0);
                  }
                  break;
               case 15:
                  if (actor.animationDone) {
                     this.switchState(18, 18, false);
                  }
                  break;
               case 127:
                  // Group 127 freezes the actor: all three velocities are cleared and baseY is
                  // synced every frame. The actor is released to idle only while the named
                  // variable is non-zero.
                  if (actor.action != 0) {
                     actor.dz = 0;
                     actor.dy = 0;
                     actor.dx = 0;
                     actor.baseY = actor.y;
                     if (this.getVariable("\u4efb\u52a1ID") != 0) {
                        this.setAction(actor, null, (short) 0);
                     }
                  }
                  break;
               default:
                  break;
            }
            break;
         case 1:
            // The marker is left unchanged on map 25. Otherwise the variable's value picks it: 0
            // gives 0, 1 gives 1, 2 or 3 give 2, 4 gives 3, and anything else gives 5.
            if (this.getVariable("\u5730\u56feID") != 25) {
               switch (this.getVariable("\u4efb\u52a1ID")) {
                  case 0:
                     actor.questMark = 0;
                     break;
                  case 1:
                     actor.questMark = 1;
                     break;
                  case 2:
                  case 3:
                     actor.questMark = 2;
                     break;
                  case 4:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         case 2:
            // Map 11 always gives marker 5. For value 20 the marker is set to 3 only on map 24 and
            // is otherwise left as it was.
            if (this.getVariable("\u5730\u56feID") != 11) {
               switch (this.getVariable("\u4efb\u52a1ID")) {
                  case 2:
                     if (this.getVariable("\u5730\u56feID") == 9) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 6:
                  case 12:
                  case 18:
                     if (this.getVariable("\u5730\u56feID") == 24) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 20:
                     if (this.getVariable("\u5730\u56feID") == 24) {
                        actor.questMark = 3;
                     }
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            } else {
               actor.questMark = 5;
            }
            break;
         case 5:
         case 22:
         case 23:
         case 24:
         case 25:
            switch (actor.action) {
               case 0:
                  // Idle actors of these types start action 1 when randomValue returns 5, and
                  // return to 0 when that animation ends.
                  if (randomValue(0, 2, 30) == 5) {
                     this.setAction(actor, null, (short) 1);
                  }
                  break;
               case 1:
                  if (actor.animationDone) {
                     this.setAction(actor, null, (short) 0);
                  }
                  break;
               default:
                  break;
            }

            if (actor.type == 5) {
               // Only type 5 carries a marker. Values 3, 17, 18 and 19 each show a marker only on
               // their own map (10 for 3, 11 for the others) and show 5 elsewhere.
               switch (this.getVariable("\u4efb\u52a1ID")) {
                  case 3:
                     if (this.getVariable("\u5730\u56feID") == 10) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 17:
                     if (this.getVariable("\u5730\u56feID") == 11) {
                        actor.questMark = 1;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 18:
                     if (this.getVariable("\u5730\u56feID") == 11) {
                        actor.questMark = 2;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  case 19:
                     if (this.getVariable("\u5730\u56feID") == 11) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 5;
                     }
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         case 6:
         case 12:
         case 31:
         case 32:
            actor.baseY = actor.y;
            switch (actor.action) {
               case 0:
                  // Wanderers stay still on map 22. Otherwise they first count down waitTicks and
                  // return early until it reaches zero.
                  if (this.getVariable("\u5730\u56feID") != 22) {
                     if (actor.waitTicks > 0) {
                        --actor.waitTicks;
                        return;
                     }

                     // wander a random distance inside the allowed area unless the hero is close
                     if (!actor.collides(hero, 16, 16)) {
                        int roll = randomValue(4, 0, 40);
                        // The roll brackets fall through: a roll of 10 or less with offsetX
                        // already at maxOffsetX fails the first test and, if offsetX is non-zero,
                        // takes the leftward branch instead. Example: with stepScale 4 and a
                        // random distance of 3, stepsX is 12, offsetX grows by 3 and action 1
                        // starts.
                        if (roll <= 10 && actor.offsetX != actor.maxOffsetX) {
                           actor.rangeX = actor.maxOffsetX - actor.offsetX;
                           actor.stepsX = randomValue(4, 0, actor.rangeX) * stepScale;
                           actor.offsetX += actor.stepsX / stepScale;
                           this.setAction(actor, null, (short) 1);
                        } else if (roll <= 20 && actor.offsetX != 0) {
                           actor.rangeX = actor.offsetX;
                           actor.stepsX = randomValue(4, 0, actor.rangeX) * stepScale;
                           actor.offsetX -= actor.stepsX / stepScale;
                           this.setAction(actor, null, (short) 17);
                        } else if (roll <= 30 && actor.offsetY != actor.maxOffsetY) {
                           actor.rangeY = actor.maxOffsetY - actor.offsetY;
                           actor.stepsY = randomValue(4, 0, actor.rangeY) * stepScale;
                           actor.offsetY += actor.stepsY / stepScale;
                           this.setAction(actor, null, (short) 19);
                        } else if (roll <= 40 && actor.offsetY != 0) {
                           actor.rangeY = actor.offsetY;
                           actor.stepsY = randomValue(4, 0, actor.rangeY) * stepScale;
                           actor.offsetY -= actor.stepsY / stepScale;
                           this.setAction(actor, null, (short) 18);
                        }
                     }
                  }
                  break;
               case 1:
               case 17:
               case 18:
               case 19:
                  // A walk in progress freezes while the hero is near, because the step budget is
                  // neither spent nor reset.
                  if (this.getVariable("\u5730\u56feID") != 22 && !actor.collides(hero, 16, 16)) {
                     if (actor.action != 1 && actor.action != 17) {
                        if (actor.action != 18 && actor.action != 19) {
                           break;
                        }

                        // Each frame spends 2 from the budget and moves one velocity step, so a
                        // budget of 12 takes 6 frames. Afterwards a random pause is set and the
                        // actor goes idle.
                        if (actor.stepsY > 0) {
                           actor.stepsY -= 2;
                           actor.y += actor.dy;
                           return;
                        }

                        actor.waitTicks = randomValue(0, 5, 40);
                        this.setAction(actor, null, (short) 0);
                        return;
                     }

                     if (actor.stepsX > 0) {
                        actor.stepsX -= 2;
                        actor.x += actor.dx;
                        return;
                     }

                     actor.waitTicks = randomValue(0, 5, 40);
                     this.setAction(actor, null, (short) 0);
                  }
                  break;
               case 4:
               case 5:
                  if (actor.action == 4 || actor.action == 5) {
                     // Same scripted walk as the hero's, feeding the shared arrival counters, but
                     // it returns as soon as the actor arrives.
                     int[] current = toTileCoords(actor.x, actor.y);
                     int[] target = toTileCoords(actor.targetX, actor.targetY);
                     boolean sameColumn = current[0] == target[0];
                     boolean sameRow = current[1] == target[1];
                     if (sameColumn && actor.action == 5) {
                        actor.dx = 0;
                        this.setAction(actor, null, (short) 4);
                     }

                     if (sameRow) {
                        actor.dy = 0;
                     }

                     if (sameColumn && sameRow) {
                        if (++arrivedCount == targetCount) {
                           waitList.reset();
                           targetCount = 0;
                           arrivedCount = 0;
                           this.saveProgress();
                        }

                        this.setAction(actor, null, (short) 0);
                        return;
                     }

                     this.moveActor(actor);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 7:
         case 8:
         case 9:
         case 10:
            // Runs every frame: types 8, 9 and 10 are held in actions 1, 2 and 3, and type 7 is
            // left as it is.
            if (actor.type == 8) {
               this.setAction(actor, null, (short) 1);
            } else if (actor.type == 9) {
               this.setAction(actor, null, (short) 2);
            } else if (actor.type == 10) {
               this.setAction(actor, null, (short) 3);
            }
            break;
         case 11:
            actor.baseY = actor.y;
            switch (actor.action) {
               case 0:
                  // Starts the drop only while the named flag is 0. Because catching the object
                  // saves that flag as "1", the drop plays once per save.
                  if (this.getVariable("\u9ad8\u7a7a\u5760\u7269") == 0) {
                     this.startEvent(4);
                     this.setAction(actor, null, (short) 3);
                     return;
                  }
                  break;
               case 1:
                  // falling object: caught by the hero or keeps dropping
                  if (actor.collides(hero, 10, 70)) {
                     itemCaught = true;
                     this.setVariable("\u9ad8\u7a7a\u5760\u7269", "1");
                     this.saveProgress();
                     this.setAction(actor, null, (short) 2);
                     return;
                  }

                  actor.y += 20;
                  return;
               case 2:
                  // Once caught, the object is pinned to the hero's position every frame.
                  actor.x = hero.x;
                  actor.y = hero.y;
                  return;
               case 3:
                  // Action 3 is the lead-in animation started with event 4; when it ends, the fall
                  // in action 1 begins.
                  if (actor.animationDone) {
                     this.setAction(actor, null, (short) 1);
                  }
                  break;
               default:
                  break;
            }
            break;
         case 13:
         case 14:
         case 15:
         case 17:
         case 18:
         case 20:
         case 21:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
            actor.baseY = actor.y;
            switch (actor.action) {
               case 4:
               case 5:
                  // Scripted walk shared with the other walker types; arrival clears the shared
                  // batch when it is complete.
                  if (actor.action == 4 || actor.action == 5) {
                     int[] current = toTileCoords(actor.x, actor.y);
                     int[] target = toTileCoords(actor.targetX, actor.targetY);
                     boolean sameColumn = current[0] == target[0];
                     boolean sameRow = current[1] == target[1];
                     if (sameColumn && actor.action == 5) {
                        actor.dx = 0;
                        this.setAction(actor, null, (short) 4);
                     }

                     if (sameRow) {
                        actor.dy = 0;
                     }

                     if (sameColumn && sameRow) {
                        if (++arrivedCount == targetCount) {
                           waitList.reset();
                           targetCount = 0;
                           arrivedCount = 0;
                           this.saveProgress();
                        }

                        this.setAction(actor, null, (short) 0);
                        break;
                     }

                     this.moveActor(actor);
                  }
                  break;
               default:
                  break;
            }

            if (actor.type == 15) {
               // Type 15's marker depends on a second variable for value 5: it is 3 while that
               // variable is 0 and 1 after.
               switch (this.getVariable("\u4efb\u52a1ID")) {
                  case 5:
                     if (this.getVariable("\u5c0f\u6e38\u620f\u4efb\u52a1") == 0) {
                        actor.questMark = 3;
                     } else {
                        actor.questMark = 1;
                     }
                     break;
                  case 7:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }

            if (actor.type == 18) {
               // Type 18 steps through markers 1, 2 and 3 for values 11 to 13, and shows 5
               // otherwise.
               switch (this.getVariable("\u4efb\u52a1ID")) {
                  case 11:
                     actor.questMark = 1;
                     break;
                  case 12:
                     actor.questMark = 2;
                     break;
                  case 13:
                     actor.questMark = 3;
                     break;
                  default:
                     actor.questMark = 5;
                     break;
               }
            }
            break;
         default:
            break;
      }
   }
}
