/*
 * Runs the per-sprite state machine for an abstract MIDP game canvas. changeState records a
 * sprite's previous and new state ids in hitHeight and hitWidth. It then picks an animation
 * through updatePlayerFrame, based on the sprite's index, the new state and its direction value
 * step (1, 2, 4 or 8). Some states also set signed amounts in losses and wins, or choose step by
 * comparing count with x or score with zPos. The static fields and images are shared by every
 * instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas leaves paint abstract and Runnable requires run, so a concrete subclass must supply both
 * before this canvas can be shown or run on a thread.
 */
public abstract class GameConfig extends Canvas implements Runnable {

    static public boolean wasSoftKeyReleased;
    private boolean initialized;
    public static int frameCounter;

    static public int[] sceneIndices;

    private Image backBuffer2;
    private static Image logoImage;
    private static Image iconImage;

    public ObjectList currentScene;

    public int scrollDy;
    public int moveDir;
    public static final int tileSize;
    public int count;

    /**
     * Set back to 0 by changeState whenever sprite index 0 changes state; no other sprite index
     * touches it here.
     */
    private byte idleFrames;

    /**
     * Moves the sprite into a new state and picks the animation that fits
     * its type, the new state and the direction it faces.
     */
    private void changeState(Sprite spr1, Sprite spr2, short stateId) {
            // Requesting the state the sprite is already in does nothing, so hitHeight keeps the
            // true previous state and no animation call is made.
            if (spr1.hitWidth == stateId) {
                return;
            }
            // The old state must be copied into hitHeight before hitWidth is overwritten;
            // reversing these two lines would store the new state in both fields.
            spr1.hitHeight = spr1.hitWidth;
            spr1.hitWidth = stateId;

            // The branch is chosen by sprite index. An index with no case here (for example 1 to
            // 4, 16 or 19) still has its state recorded, but gets no animation or movement change.
            switch (spr1.index) {
                case 0:
                    idleFrames = 0;

                    // Index 0 handles states 0, 1, 3 to 9. States 0, 1 and 7 pick a different
                    // animation per direction: step 2 and step 1 share one animation id, with flag
                    // true only for step 2.
                    switch (stateId) {
                        case 0:
                            // Step 2 and step 1 both use animation 2, step 4 uses 1 and step 8
                            // uses 0. Any other step value selects nothing.
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 2, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 2, spr1.step, false);
                            } else if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 1, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 0, spr1.step, false);
                            }
                            break;

                        case 1:
                            // Only one of losses and wins is non-zero, at magnitude 6. For example
                            // step 8 gives losses 0, wins 6 and animation 3, while step 1 gives
                            // losses -6, wins 0 and animation 5.
                            if (spr1.step == 2) {
                                spr1.losses = 6;
                                spr1.wins = 0;
                                updatePlayerFrame(spr1, 5, spr1.step, true);
                            } else if (spr1.step == 1) {
                                spr1.losses = -6;
                                spr1.wins = 0;
                                updatePlayerFrame(spr1, 5, spr1.step, false);
                            } else if (spr1.step == 4) {
                                spr1.losses = 0;
                                spr1.wins = -6;
                                updatePlayerFrame(spr1, 4, spr1.step, false);
                            } else if (spr1.step == 8) {
                                spr1.losses = 0;
                                spr1.wins = 6;
                                updatePlayerFrame(spr1, 3, spr1.step, false);
                            }
                            break;

                        case 3:
                            updatePlayerFrame(spr1, 10, spr1.step, false);
                            break;
                        case 4:
                            // Step is taken from comparing score with zPos, and wins gets
                            // magnitude 4. With score 10 and zPos 3, step becomes 8, wins 4 and
                            // animation 3. If they are equal, step and wins stay as they were. An
                            // existing step of 1 or 2 then selects no animation. losses is not
                            // changed by this state.
                            if (spr1.score > spr1.zPos) {
                                spr1.step = 8;
                                spr1.wins = 4;
                            } else if (spr1.score < spr1.zPos) {
                                spr1.step = 4;
                                spr1.wins = -4;
                            }
                            // Runs after the comparison above, so it uses the step just chosen, or
                            // the old one when score equals zPos.
                            if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 4, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 3, spr1.step, false);
                            }
                            break;
                        case 5:
                            // Mirrors state 4 on the other pair. count greater than x gives step 2
                            // and losses 4, count less than x gives step 1 and losses -4. wins is
                            // left untouched, and equal values keep the old step.
                            if (spr1.count > spr1.x) {
                                spr1.step = 2;
                                spr1.losses = 4;
                            } else if (spr1.count < spr1.x) {
                                spr1.step = 1;
                                spr1.losses = -4;
                            }
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 5, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 5, spr1.step, false);
                            }
                            break;
                        case 6:
                            updatePlayerFrame(spr1, 9, spr1.step, false);
                            break;
                        case 7:
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 8, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 8, spr1.step, false);
                            } else if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 7, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 6, spr1.step, false);
                            }
                            break;
                        case 8:
                            updatePlayerFrame(spr1, 12, spr1.step, false);
                            break;
                        case 9:
                            updatePlayerFrame(spr1, 11, spr1.step, false);
                            break;
                    }
                    break;

                case 5:
                case 22:
                case 23:
                case 24:
                case 25:
                    // These indices react only to states 0 and 1, mapping each to the animation of
                    // the same id with flag true, whatever the step.
                    switch (stateId) {
                        case 0:
                            updatePlayerFrame(spr1, 0, spr1.step, true);
                            break;

                        case 1:
                            updatePlayerFrame(spr1, 1, spr1.step, true);

                    }
                    break;
                case 6:
                case 12:
                case 31:
                case 32:
                    // States 0 and 2 share the direction-based animation choice used for index 0.
                    // Unlike index 0, idleFrames is not reset here.
                    switch (stateId) {
                        case 0:
                        case 2:
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 2, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 2, spr1.step, false);
                            } else if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 1, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 0, spr1.step, false);
                            }
                            break;

                        case 1:
                            // States 1, 17, 18 and 19 force a direction instead of reading the
                            // current step, each with magnitude 2. State 17 gives step 1 and
                            // losses -2, and state 18 gives step 4 and wins -2.
                            spr1.step = 2;
                            spr1.losses = 2;
                            spr1.wins = 0;
                            updatePlayerFrame(spr1, 5, spr1.step, true);

                            break;

                        case 17:
                            spr1.step = 1;
                            spr1.losses = -2;
                            spr1.wins = 0;
                            updatePlayerFrame(spr1, 5, spr1.step, false);

                            break;
                        case 18:
                            spr1.step = 4;
                            spr1.losses = 0;
                            spr1.wins = -2;
                            updatePlayerFrame(spr1, 4, spr1.step, false);

                            break;
                        case 19:
                            spr1.step = 8;
                            spr1.losses = 0;
                            spr1.wins = 2;
                            updatePlayerFrame(spr1, 3, spr1.step, false);
                            break;
                        case 4:
                            // Same comparison as index 0 state 4: step is chosen from score
                            // against zPos, and wins is ±4.
                            if (spr1.score > spr1.zPos) {
                                spr1.step = 8;
                                spr1.wins = 4;
                            } else if (spr1.score < spr1.zPos) {
                                spr1.step = 4;
                                spr1.wins = -4;
                            }
                            if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 4, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 3, spr1.step, false);
                            }
                            break;
                        case 5:
                            // Same as index 0 state 5: step is chosen from count against x, and
                            // losses is ±4.
                            if (spr1.count > spr1.x) {
                                spr1.step = 2;
                                spr1.losses = 4;
                            } else if (spr1.count < spr1.x) {
                                spr1.step = 1;
                                spr1.losses = -4;
                            }
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 5, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 5, spr1.step, false);
                            }
                            break;

                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    // For these indices the state id is also the animation id (states 0 to 3),
                    // always with flag true. Any higher state records the change but selects no
                    // animation.
                    switch (stateId) {
                        case 0:
                            updatePlayerFrame(spr1, 0, spr1.step, true);
                            break;

                        case 1:
                            updatePlayerFrame(spr1, 1, spr1.step, true);
                            break;
                        case 2:
                            updatePlayerFrame(spr1, 2, spr1.step, true);
                            break;
                        case 3:
                            updatePlayerFrame(spr1, 3, spr1.step, true);
                            break;
                    }
                    break;
                case 11:
                    // Behaves like indices 7 to 10. The return after state 3 has the same effect
                    // as break, since nothing in the method follows the outer switch.
                    switch (stateId) {
                        case 0:
                            updatePlayerFrame(spr1, 0, spr1.step, true);
                            break;

                        case 1:
                            updatePlayerFrame(spr1, 1, spr1.step, true);
                            break;
                        case 2:
                            updatePlayerFrame(spr1, 2, spr1.step, true);
                            break;
                        case 3:
                            updatePlayerFrame(spr1, 3, spr1.step, true);
                            return;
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
                    // These indices share index 0's handling of states 0, 1, 4 and 5, including
                    // the magnitude-6 amounts for state 1. They add state 6 but do not reset
                    // idleFrames.
                    switch (stateId) {
                        case 0:
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 2, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 2, spr1.step, false);
                            } else if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 1, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 0, spr1.step, false);
                            }
                            break;
                        case 1:
                            // As for index 0, step 4 gives wins -6 with animation 4, and step 2
                            // gives losses 6 with animation 5 and flag true.
                            if (spr1.step == 2) {
                                spr1.losses = 6;
                                spr1.wins = 0;
                                updatePlayerFrame(spr1, 5, spr1.step, true);
                            } else if (spr1.step == 1) {
                                spr1.losses = -6;
                                spr1.wins = 0;
                                updatePlayerFrame(spr1, 5, spr1.step, false);
                            } else if (spr1.step == 4) {
                                spr1.losses = 0;
                                spr1.wins = -6;
                                updatePlayerFrame(spr1, 4, spr1.step, false);
                            } else if (spr1.step == 8) {
                                spr1.losses = 0;
                                spr1.wins = 6;
                                updatePlayerFrame(spr1, 3, spr1.step, false);
                            }
                            break;
                        case 4:
                            // When score equals zPos the existing step decides the animation. A
                            // step of 1 or 2 leaves the animation unchanged.
                            if (spr1.score > spr1.zPos) {
                                spr1.step = 8;
                                spr1.wins = 4;
                            } else if (spr1.score < spr1.zPos) {
                                spr1.step = 4;
                                spr1.wins = -4;
                            }
                            if (spr1.step == 4) {
                                updatePlayerFrame(spr1, 4, spr1.step, false);
                            } else if (spr1.step == 8) {
                                updatePlayerFrame(spr1, 3, spr1.step, false);
                            }
                            break;
                        case 5:
                            // When count equals x the existing step decides the animation. A step
                            // of 4 or 8 leaves the animation unchanged.
                            if (spr1.count > spr1.x) {
                                spr1.step = 2;
                                spr1.losses = 4;
                            } else if (spr1.count < spr1.x) {
                                spr1.step = 1;
                                spr1.losses = -4;
                            }
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 5, spr1.step, true);
                            } else if (spr1.step == 1) {
                                updatePlayerFrame(spr1, 5, spr1.step, false);
                            }
                            break;
                        case 6:
                            // State 6 always uses animation 7. The flag is true for step 2, and
                            // any other step takes the second branch with false.
                            if (spr1.step == 2) {
                                updatePlayerFrame(spr1, 7, spr1.step, true);
                            } else if (spr1.step == spr1.step) {
                                updatePlayerFrame(spr1, 7, spr1.step, false);
                            }
                            break;
                    }
                    break;
            }

    }

}
