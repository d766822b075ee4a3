/*
 * Interprets one command of a game script at a time on a Canvas, turning each numeric opcode into
 * changes to shared game state. That state covers script variables, pending triggers, sprite
 * positions and stats, the camera and its visible tile rectangle, dialog and message text, and the
 * item list. Most state is held in static fields or in per-instance lists, so later commands and
 * the rendering code see each command's effect. Several commands only queue data, for example the
 * movement triples that opcode 54 appends and opcodes 23 and 24 later apply. Many commands call
 * setState(4) before they change anything.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public abstract class GameConfig extends Canvas
        implements Runnable {

    public static boolean paused;
    public int pendingAction2;
    public static Font font;
    public static final int tileSize;
    public int scrollX;
    public int scrollY;
    public int dragStartY;
    /**
     * Set to true when opcode 37 shows a message; opcode 43 sets it to the inverse of its boolean
     * argument.
     */
    private boolean initialized;
    public boolean loaded;
    public static int gameState;
    public static int frameCounter;
    public static int[][] tileMap;
    public static int coins;
    public static int currentLevel;
    public static int[] flagValues;
    public String currentSceneName;
    public static Sprite player;
    private Sprite cursorSprite;
    /**
     * Queue of Integer values; opcode 41 appends one (narrowed to a byte first), and opcode 42
     * removes one by index or clears the whole queue with -1.
     */
    private ObjectList eventQueue;
    public boolean actionDone;
    private Image backBuffer2;
    public DialogBox dialogBox;
    public static int cameraX;
    public static int cameraY;
    /**
     * clipX1..clipY2 hold the visible tile rectangle, in 16-pixel tile units, that opcode 36
     * computes from the camera position and passes to markDirtyTiles.
     */
    private static int clipX1;
    private static int clipY1;
    private static int clipX2;
    private static int clipY2;
    public static Image backBuffer;
    public Image[] tileImages;
    /**
     * blinkB and blinkC are both set to 4 when opcode 36 snaps the camera onto a sprite.
     */
    private int blinkB;
    private int blinkC;
    /**
     * Sprite that opcode 36 points the camera at; the snap offsets are taken from its x and y.
     */
    private Sprite cameraTarget;
    /**
     * Set to true by both camera opcodes, 35 and 36, before they move the camera.
     */
    private boolean cameraSnapped;
    /**
     * Toggled by opcode 47; opcode 36 switches it off while updateCamera runs during a snap and
     * then restores it.
     */
    private boolean boundsClamp;
    /**
     * Lines of the task text file read by opcode 52.
     */
    public static String[] dialogTexts;
    private static Image logoImage;
    /**
     * Story text wrapped by opcode 58 at 210 pixels with the small proportional font, just before
     * gameState switches to 30.
     */
    private static String[] menuLines;
    private int pageIndex;
    private String currentTopic;
    /**
     * Lines of the current dialog page, built by opcode 38 from the chosen text segment.
     */
    private ObjectList dialogMenu;
    public boolean dialogActive;
    /**
     * Opcode 38 takes this value less 10 as the numeric argument to splitLines when it lays out
     * dialog text.
     */
    private int dialogTop;
    /**
     * Lines of the talk file most recently loaded by opcode 38; they are indexed by that command's
     * line argument.
     */
    private static String[] sayTexts;
    /**
     * Portrait sprite for the current speaker; opcode 38 replaces it only for speakers that have
     * portrait slots, so other speakers leave the previous sprite in place.
     */
    private Sprite npcSprite;
    private String currentNpcName;
    /**
     * Display names for speakers; opcode 38 picks one by a fixed index for each speaker key.
     */
    private String[] speakerLines;
    private static Image borderTile;
    private short cachedFlags;
    /**
     * Number of triples appended to currentMenu by opcode 53; it must equal currentMenu's size
     * before each append, because the new entry is written through get(cursorX).
     */
    public int cursorX;
    /**
     * List of int[3] triples appended by opcode 53.
     */
    public ObjectList currentMenu;
    /**
     * Count of triples in currentScene, kept in step with that list the same way cursorX is kept
     * in step with currentMenu.
     */
    public int cursorY;
    /**
     * List of int[3] triples appended by opcode 64.
     */
    public ObjectList currentScene;
    public static int gameState2;
    /**
     * Opcode 3 sets this to -1 before it runs a named script; opcode 11 sets it to tradeMenu's
     * current size.
     */
    private static int nextSceneIndex;
    private static ObjectList tradeMenu;
    private static Hashtable imageCache;
    /**
     * Opcode 6 removes from this list at the position findVariable returns for a name, so its
     * order must match the indexes findVariable reports.
     */
    private static ObjectList fishMenu;
    public static String lastCommand;
    /**
     * Movement entries, each an int[3] of sprite index, tile x and tile y; opcode 54 appends them
     * and opcodes 23 and 24 apply them.
     */
    private static ObjectList craftMenu;
    /**
     * Number of entries in craftMenu; opcode 54 raises it and opcodes 23 and 24 use it as their
     * loop bound, and nothing shown here resets it.
     */
    private static int prevSceneIndex;
    /**
     * Frame count that opcode 14 stores together with isWaiting = true.
     */
    private int waitFrames;
    private boolean isWaiting;
    private boolean flipped;
    /**
     * Menu entries split from the '|'-separated text given to opcode 18.
     */
    public ObjectList activeMenu;
    /**
     * Name of the variable that receives the menu result; opcode 18 first defines it with the
     * value "0".
     */
    private String menuAction;
    private int menuSelection;
    /**
     * Trigger records of five strings each, appended by opcode 15 and removed through
     * removeTrigger by opcode 16.
     */
    private ObjectList triggerQueue;
    /**
     * Serial number stamped on the next trigger record; it is raised only after being copied, so
     * the first trigger gets "0".
     */
    private int triggerCount;
    static int gameState3;
    public static int animFrame;
    public static int animTicks;
    private static char[] glyphChars;
    /**
     * Frame delay for the current message; a delay of 0 is replaced by 40.
     */
    private int dialogDelay;
    /**
     * Text of the message on screen; opcode 37 ignores new messages while this field is non-null.
     */
    private String messageText;
    /**
     * Direction stored when opcode 47 switches bounds clamping on; an argument of -1 becomes 4.
     */
    public int moveDir;
    /**
     * minTileX and maxTileX set the tile range used for bounds clamping; opcode 47 leaves them
     * unchanged when its max argument is -1.
     */
    private int minTileX;
    private int maxTileX;
    /**
     * Item type codes of the held items, parallel to achieved; the first count slots are in use,
     * and 999 marks a slot being removed.
     */
    public static int[] choices;
    /**
     * Held quantity for each slot in choices; opcode 61 subtracts from it and drops slots that
     * reach exactly 0.
     */
    public static int[] achieved;
    /**
     * Number of used slots in choices and achieved; it must stay at or below 40, the size of the
     * scratch copies in opcode 61.
     */
    public int count;
    /**
     * Slot that last reached zero during opcode 61; with several matches, only the last one found
     * is kept.
     */
    private int removeIndex;
    /**
     * writeIndexA and writeIndexB are compaction cursors for choices and achieved; opcode 61
     * resets both to 0 after every run.
     */
    private int writeIndexA;
    private int writeIndexB;
    /**
     * Set when an item quantity reaches zero, so opcode 61 knows to compact both arrays.
     */
    private boolean needsCompact;
    private static boolean introFinished;
    private static boolean introActive;
    public static boolean musicOn2;
    public static boolean soundOn;
    public static int screenMode;
    /**
     * The pending fields hold one trade that opcode 62 sets up before it switches to level 28; a
     * zero count stores null for the matching item name.
     */
    private int pendingSilver;
    private String pendingItemName;
    private String pendingSymbol;
    private int pendingItemCount;
    private int pendingSymbolCount;

    // Executes one parsed script command; field 0 holds the opcode, the rest its arguments.
    private void runScript(ObjectList line) {
        int opcode = line.getInt(0);
        // Opcodes 13 and 9 return before the switch, so they have no effect at all.
        if (opcode == 13 || opcode == 9)
            return;
        switch (opcode) {
            case 0:
                String sceneName = line.getString(1);
                // Argument 2 is read here but its value is not passed on; openDialog receives only
                // the scene name and the trigger-once flag.
                line.getBoolean(2);
                boolean triggerOnce = line.getBoolean(3);
                openDialog(sceneName, triggerOnce);
                return;
            case 2:
                gameState = 3;
                actionDone = false;
                return;
            case 3:
                // nextSceneIndex is reset first, so the script run by the String overload of
                // runScript starts from this value.
                nextSceneIndex = -1;
                runScript(line.getString(1));
                return;
            case 4:
                String varName = line.getString(1);
                String varValue = line.getString(2);
                defineVariable(varName, varValue);
                return;
            case 5:
                setVariable(line.getString(1), line.getString(2));
                return;
            case 6:
                String varRemoveName = line.getString(1);
                // A negative index means the variable was not found, and the removal is skipped.
                int idx = findVariable(varRemoveName);
                if (idx >= 0) {
                    fishMenu.removeAt(idx);
                }
                return;
            case 7:
                applyArithmetic(line.getString(1));
                return;
            case 8:
                evaluateIf(line.getString(1), line.getString(2));
                return;
            case 10:
                String flagName = line.getString(1);
                jumpToFlag(flagName);
                return;
            case 11:
                gameState2 = 5;
                // With the size as the index, nextSceneIndex points one past the last entry of
                // tradeMenu.
                nextSceneIndex = tradeMenu.size();
                return;
            case 12:
                String stackKey = line.getString(1);
                runUntilLabel(stackKey);
                return;
            case 14:
                int duration = line.getInt(1);
                setState(4);
                // The wait is armed with setState(4), the frame count and isWaiting; the shown
                // code does not count waitFrames down.
                waitFrames = duration;
                isWaiting = true;
                return;
            case 15:
                String menuKey = line.getString(1);
                String menuItems = line.getString(2);
                String eventInfo = line.getString(3);
                // The '|' count goes into the record as text; for example, event info "a|b|c" is
                // stored as "2".
                int pipeCount = countOccurrences(eventInfo, "|");

                String[] trigger3 = new String[5];
                trigger3[0] = menuKey;
                trigger3[1] = menuItems;
                trigger3[2] = new Integer(pipeCount).toString();
                trigger3[3] = eventInfo;
                trigger3[4] = new Integer(triggerCount).toString();

                triggerCount++;
                // Record layout is key, items, pipe count, event info, serial number, all as
                // strings.
                triggerQueue.add(trigger3);
                return;
            case 16:
                String removeKey = line.getString(1);
                int removeIndex = line.getInt(2);
                removeTrigger(removeKey, removeIndex);
                return;
            case 17:
                String varNameA = line.getString(1);
                String varNameB = line.getString(2);
                loadScene(varNameA, varNameB);
                return;
            case 18:
                String menuEntries = line.getString(1);
                String varNameB2 = line.getString(2);
                setState(4);
                // The result variable is created with the value "0" before the menu opens, so it
                // exists even if no choice is made.
                defineVariable(varNameB2, "0");
                menuAction = varNameB2;
                menuSelection = 0;
                activeMenu = splitArgs(menuEntries, "|");
                return;
            case 19:
                return;
            case 20:
                return;
            case 21:
                int playerIndex = line.getInt(1);
                int tileX = line.getInt(2);
                int tileY = line.getInt(3);
                // The direction text becomes a flag value through parseDirectionFlags; opcode 26
                // uses the same parser.
                int directionId = parseDirectionFlags(line.getString(4));
                int weaponId = line.getInt(5);
                String playerName = line.getString(6);
                createNpc(playerIndex, tileX, tileY, directionId, weaponId, playerName);
                return;
            case 22:
                String varNameB5 = line.getString(1);
                int indexB = findPlayerIndex(varNameB5);
                deletePlayer(indexB);
                return;
            case 23:
            case 24:
                setState(4);
                // Each entry's tile position is turned into pixels with tileToPixel and stored in
                // the sprite's count and score fields; the loop runs up to prevSceneIndex, which
                // opcode 54 keeps equal to the list size.
                if (!craftMenu.isEmpty()) {
                    for (int i = 0; i < prevSceneIndex; i++) {
                        int playerIndex2 = ((int[]) craftMenu.get(i))[0];
                        Sprite npc = getPlayer(playerIndex2);
                        int tileX2 = ((int[]) craftMenu.get(i))[1];
                        int tileY2 = ((int[]) craftMenu.get(i))[2];
                        int[] pixelPos = tileToPixel(tileX2, tileY2);
                        npc.count = pixelPos[0];
                        npc.score = pixelPos[1];

                        // Both opcodes move the sprites the same way; only the state passed to
                        // changeState differs, 5 for opcode 24 and 4 for opcode 23.
                        if (opcode == 24) {
                            final int myTemp = 5;
                            changeState(npc, null, (short) myTemp);
                        } else {
                            final int myTemp = 4;
                            changeState(npc, null, (short) myTemp);
                        }
                    }
                }
                return;
            case 25:
                String varNameB6 = line.getString(1);
                int indexC = findPlayerIndex(varNameB6);
                int startFrame2 = line.getInt(2);
                int endFrame2 = line.getInt(3);
                Sprite spriteC = getPlayer(indexC);
                setSpriteFrames(spriteC, startFrame2, endFrame2);
                return;
            case 26:
                String varNameB7 = line.getString(1);
                int indexA = findPlayerIndex(varNameB7);
                Sprite spriteD = getPlayer(indexA);
                String directionC = line.getString(2);
                int iD = parseDirectionFlags(directionC);
                spriteD.step = iD;
                return;
            case 27:
                String varNameB8 = line.getString(1);
                int indexD = findPlayerIndex(varNameB8);
                String aliveF = line.getString(2);
                String bodyPartshp = line.getString(3);
                String maxHp = line.getString(4);
                String stateG = line.getString(5);

                Sprite target = getPlayer(indexD);

                // The comparison ignores case. Each argument may be "cur" to keep the field, and
                // exp and gold also accept "max" to copy speedX and speedY. For example, arguments
                // "cur", "max", "50", "cur" keep level, set exp to speedX, set gold to 50 and keep
                // label.
                if (aliveF.toLowerCase().compareTo("cur") == 0) {
                    target.level = target.level;
                } else {
                    target.level = parseIntSafe(aliveF);
                }

                if (bodyPartshp.toLowerCase().compareTo("max") == 0) {
                    target.exp = target.speedX;
                } else {
                    if (bodyPartshp.toLowerCase().compareTo("cur") == 0) {
                        target.exp = target.exp;
                    } else {
                        target.exp = parseIntSafe(bodyPartshp);
                    }
                }

                if (maxHp.toLowerCase().compareTo("max") == 0) {
                    target.gold = target.speedY;
                } else {
                    if (maxHp.toLowerCase().compareTo("cur") == 0) {
                        target.gold = target.gold;
                    } else {
                        target.gold = parseIntSafe(maxHp);
                    }
                }

                if (stateG.toLowerCase().compareTo("cur") == 0) {
                    target.label = target.label;
                } else {
                    // Unlike the numeric fields, label takes the argument text exactly as given.
                    target.label = stateG;
                }

                return;
            case 28:
                String varNameE = line.getString(1);
                int iG = findPlayerIndex(varNameE);
                // findPlayerIndex returns -1 for an unknown name, and the command then ends
                // without touching any sprite.
                if (iG == -1) {
                    return;
                }
                Sprite spriteE = getPlayer(iG);
                changeState(spriteE, null, (short) 32512);
                return;
            case 29:
                String varNameF = line.getString(1);
                findPlayerIndex(varNameF);
                return;
            case 30:
                int iI = line.getInt(1);
                boolean bySelected = line.getBoolean(2);
                setPlayerSelected(iI, bySelected);
                return;
            case 31:
                line.getInt(1);
                line.getBoolean(2);
                return;
            case 32:
                String varNameJ = line.getString(1);
                int iJ = findPlayerIndex(varNameJ);
                Sprite spriteJ = getPlayer(iJ);
                short actionJ = (short) line.getInt(2);
                // The new state is applied first; a frame set after it keeps the sprite's current
                // step as its direction.
                changeState(spriteJ, null, actionJ);
                String strV = line.getString(3);
                if (strV != "") {
                    int iV = parseIntSafe(strV);
                    updatePlayerFrame(spriteJ, iV, spriteJ.step, true);
                }
                return;
            case 33:
                return;
            case 34:
                return;
            case 35:
                int tileXA = line.getInt(1);
                int tileYA = line.getInt(2);
                int tileXB = line.getInt(3);
                int tileYB = line.getInt(4);
                boolean snap2 = line.getBoolean(5);
                // cameraSnapped is set before the camera target changes; setState(4) runs between
                // the two steps here too.
                cameraSnapped = true;
                setState(4);
                setCameraTarget(tileXA, tileYA, tileXB, tileYB, snap2);
                return;
            case 36:
                String varNameQ = line.getString(1);
                boolean snap = line.getBoolean(2);
                setState(4);
                cameraSnapped = true;
                int iO = findPlayerIndex(varNameQ);

                cameraTarget = getPlayer(iO);
                if (snap) {
                    // Subtracting 120 and 160 puts the sprite at the centre of the 240 by 320 view
                    // that the clip rectangle below assumes.
                    cameraX = cameraTarget.x - 120;
                    cameraY = cameraTarget.y - 160;
                    blinkB = 4;
                    blinkC = 4;
                    boolean boundsBackup = this.boundsClamp;
                    // Clamping is switched off only for this updateCamera call and then restored,
                    // so the snap is not held back by the tile bounds.
                    this.boundsClamp = false;
                    updateCamera();
                    this.boundsClamp = boundsBackup;
                }
                // Negative camera positions are clamped to 0 after the snap, whether or not a snap
                // happened.
                if (cameraX < 0) {
                    cameraX = 0;
                }
                if (cameraY < 0) {
                    cameraY = 0;
                }

                clipX1 = cameraX >> 4;
                clipY1 = cameraY >> 4;
                // Addition binds tighter than >>, so this is (cameraX + 240) / 16. For example,
                // cameraX 100 and cameraY 40 give the tile rectangle 6,2 to 21,22.
                clipX2 = cameraX + 240 >> 4;
                clipY2 = cameraY + 320 >> 4;
                markDirtyTiles(clipX1, clipY1, clipX2, clipY2);
                return;
            case 37:
                setState(4);
                String message = line.getString(1);
                int delay = line.getInt(2);
                // A message already on screen is never replaced; the new one is dropped until
                // messageText is null again.
                if (messageText == null) {
                    messageText = message;
                    initialized = true;
                    dialogDelay = delay;
                    if (dialogDelay == 0) {
                        dialogDelay = 40;
                    }
                }
                return;
            case 38:
                int tmpTop;
                String tmpTopic;
                setState(4);
                String speakerName = line.getString(1);
                int lineIndex = line.getInt(2);
                int talkId = line.getInt(3);
                // Each line of the talk file holds the dialogue text between the first '|' and the
                // first '$', followed by a numeric frame id. For example, "x|Hello$3" yields the
                // text "Hello" and frame 3.
                sayTexts = splitLines("/res/talk/say_" + talkId + ".txt", 2);

                String[] tmpText = new String[2];

                int before = sayTexts[lineIndex].indexOf('|');
                int behind = sayTexts[lineIndex].indexOf('$');
                tmpText[0] = sayTexts[lineIndex].substring(before + 1, behind);
                tmpText[1] = sayTexts[lineIndex].substring(behind + 1);
                // The text after '$' must parse as an integer after trimming; otherwise
                // Integer.parseInt throws NumberFormatException. The substring above also needs
                // '$' to come after any '|'.
                int tosmlID = Integer.parseInt(tmpText[1].trim());
                System.out.println("tosmlID == " + tosmlID);
                tmpTopic = tmpText[0];
                int smlId = tosmlID;
                tmpTop = dialogTop - 10;


                // The dialog state is cleared and then opened again for this speaker, so pageIndex
                // starts at 0 with a new page list.
                dialogMenu = null;
                pageIndex = 0;
                dialogActive = false;
                currentTopic = null;
                pageIndex = 0;
                dialogActive = true;
                currentTopic = speakerName;
                // The page text is split on '^' using the shared font and the width derived from
                // dialogTop.
                dialogMenu = splitLines(tmpTopic, font, tmpTop, '^');
                // Each speaker key selects an index into speakerLines. Some keys also build a 52
                // by 61 portrait sprite from fixed slot ids and show frame smlId. Keys that match
                // no branch keep the previous currentNpcName.
                if (currentTopic.compareTo("玩家") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{46, 45, 47};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    // A fixed display name replaces the usual one only when getVariableValue
                    // returns 22 for this variable and introFinished is false.
                    if (getVariableValue("地图ID") == 22 && !introFinished) {
                        currentNpcName = "唐伯虎（潘红雷）";
                    } else {
                        currentNpcName = speakerLines[0];
                    }
                } else if (currentTopic.compareTo("乞丐") == 0) {
                    currentNpcName = speakerLines[1];
                } else if (currentTopic.compareTo("掌柜的") == 0) {
                    currentNpcName = speakerLines[2];
                } else if (currentTopic.compareTo("假掌柜") == 0) {
                    currentNpcName = speakerLines[24];
                } else if (currentTopic.compareTo("假小姐") == 0) {
                    currentNpcName = speakerLines[25];
                } else if (currentTopic.compareTo("妇女") == 0) {
                    currentNpcName = speakerLines[22];
                } else if (currentTopic.compareTo("公子") == 0) {
                    currentNpcName = speakerLines[23];
                } else if (currentTopic.compareTo("男路人") == 0 || currentTopic.compareTo("男路人2") == 0
                        || currentTopic.compareTo("女路人") == 0 || currentTopic.compareTo("女路人2") == 0
                        || currentTopic.compareTo("菜农") == 0) {
                    currentNpcName = speakerLines[20];
                } else if (currentTopic.compareTo("伙计") == 0 || currentTopic.compareTo("店小二") == 0) {
                    currentNpcName = speakerLines[3];
                } else if (currentTopic.compareTo("书童") == 0) {
                    currentNpcName = speakerLines[4];
                } else if (currentTopic.compareTo("男路人2") == 0) {
                    currentNpcName = speakerLines[5];
                } else if (currentTopic.compareTo("楚宝儿") == 0) {
                    // When getVariableValue returns 22 or 23 for this variable, this speaker gets
                    // a fixed display name and no new portrait. The same rule applies to the next
                    // two speakers that check it.
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        currentNpcName = "演员甲";
                    } else {
                        npcSprite = new Sprite();
                        npcSprite.slots = new int[]{74, 45, 75};
                        npcSprite.width = 52;
                        npcSprite.height = 61;
                        updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                        currentNpcName = speakerLines[6];
                    }
                } else if (currentTopic.compareTo("江学友") == 0) {
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        currentNpcName = "演员乙";
                    } else {
                        npcSprite = new Sprite();
                        npcSprite.slots = new int[]{68, 45, 69};
                        npcSprite.width = 52;
                        npcSprite.height = 61;
                        updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                        currentNpcName = speakerLines[7];
                    }
                } else if (currentTopic.compareTo("导演") == 0) {
                    npcSprite = new Sprite();
                    // This portrait uses only two slot ids, while the others use three.
                    npcSprite.slots = new int[]{66, 67};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[8];
                } else if (currentTopic.compareTo("黄杰伦") == 0) {
                    if (getVariableValue("地图ID") == 22 || getVariableValue("地图ID") == 23) {
                        currentNpcName = "演员丙";
                    } else {
                        npcSprite = new Sprite();
                        npcSprite.slots = new int[]{76, 45, 77};
                        npcSprite.width = 52;
                        npcSprite.height = 61;
                        updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                        currentNpcName = speakerLines[9];
                    }
                } else if (currentTopic.compareTo("谭尊") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{78, 45, 79};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[11];
                } else if (currentTopic.compareTo("邱亦可") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{82, 45, 83};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[12];
                } else if (currentTopic.compareTo("陶静雯") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{86, 45, 87};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[13];
                } else if (currentTopic.compareTo("曾志玲") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{90, 45, 91};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[14];
                } else if (currentTopic.compareTo("王欣如") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{115, 45, 116};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[15];
                } else if (currentTopic.compareTo("张志颖") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{119, 45, 120};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[16];
                } else if (currentTopic.compareTo("汪涵宇") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{127, 45, 128};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[17];
                } else if (currentTopic.compareTo("周建国") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{123, 45, 124};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[18];
                } else if (currentTopic.compareTo("薛维维") == 0) {
                    npcSprite = new Sprite();
                    npcSprite.slots = new int[]{131, 45, 132};
                    npcSprite.width = 52;
                    npcSprite.height = 61;
                    updatePlayerFrame(npcSprite, smlId, npcSprite.step, true);
                    currentNpcName = speakerLines[19];
                } else if (currentTopic.compareTo("家丁1") == 0) {
                    currentNpcName = speakerLines[21];
                }
                return;
            case 39:
                setState(4);
                // Opcodes 39 and 40 run the same code: setState(4), then setSceneFlag with the
                // flag index and value.
                setSceneFlag(line.getInt(1), line.getBoolean(2));
                return;
            case 40:
                setState(4);
                setSceneFlag(line.getInt(1), line.getBoolean(2));
                return;
            case 41:
                // The cast keeps only the low 8 bits, so an argument of 200 is queued as -56.
                byte b2 = (byte) line.getInt(1);
                eventQueue.add(new Integer(b2));
                return;
            case 42:
                int index = line.getInt(1);
                // An index of -1 empties the whole queue; any other value removes one entry at
                // that position.
                if (index == -1) {
                    eventQueue.clear();
                } else {
                    eventQueue.removeAt(index);
                }
                return;
            case 43:
                initialized = !line.getBoolean(1);
                return;
            case 44:
                String assetKey = line.getString(1);
                preloadResourceByName(assetKey);
                return;
            case 46:
                String assetKey2 = line.getString(1);
                releaseResourceByName(assetKey2);
                return;
            case 47:
                int moveDir = line.getInt(1);
                int minTileAlt = line.getInt(2);
                int maxTileAlt = line.getInt(3);
                // The command toggles: when clamping is off it is switched on and the arguments
                // are stored, and when it is on it is simply switched off and the arguments are
                // ignored.
                if (!boundsClamp) {
                    if (maxTileAlt != -1) {
                        minTileX = minTileAlt;
                        maxTileX = maxTileAlt;
                    }
                    boundsClamp = true;
                    this.moveDir = moveDir;
                    // This local moveDir hides the field, so the field is written through
                    // this.moveDir; -1 selects direction 4.
                    if (moveDir == -1) {
                        this.moveDir = 4;
                    }
                } else {
                    boundsClamp = false;
                }
                return;
            case 48:
                int iD2 = line.getInt(1);
                String rebuild = line.getString(2);
                // Level 20 also triggers setState(4). Other ids either reload a one-level range or
                // just set the level, depending on argument 2.
                if (iD2 == 20) {
                    setCurrentLevel(iD2);
                    setState(4);
                } else if (rebuild != "") {
                    // Argument 2 is read again here, this time as a boolean reload flag.
                    boolean reload = line.getBoolean(2);
                    loadLevelRange(iD2, iD2, reload);
                } else {
                    setCurrentLevel(iD2);
                }
                return;
            case 49:
                return;
            case 50:
                int flipValue = line.getInt(1);
                // Only the value 1 sets flipped; any other value clears it.
                flipped = flipValue == 1;
                return;
            case 51:
                String varNameM = line.getString(1);
                Sprite spriteM = getPlayer(findPlayerIndex(varNameM));
                // Gives the same result as "max" for exp in opcode 27.
                spriteM.exp = spriteM.speedX;
                return;
            case 52:
                int dutyId = line.getInt(1);
                dialogTexts = splitLines("/res/duty/" + dutyId + ".txt", 2);
                // The variable stores the id plus one as text; for example, dutyId 4 stores "5".
                setVariable("任务ID", "" + (dutyId + 1));
                setCurrentLevel(22);
                return;
            case 53:
                int levelIdx1 = line.getInt(1);
                int levelIdx2 = line.getInt(2);
                int indexV = line.getInt(3);
                // The new triple is written through get(cursorX), which assumes cursorX equals the
                // index of the entry just added.
                currentMenu.add(new int[3]);
                ((int[]) currentMenu.get(cursorX))[0] = levelIdx1;
                ((int[]) currentMenu.get(cursorX))[1] = levelIdx2;
                ((int[]) currentMenu.get(cursorX))[2] = indexV;
                cursorX++;
                return;
            case 54:
                // Entry layout is sprite index, tile x, tile y. It is written at position
                // prevSceneIndex, which must equal the list size before the add.
                craftMenu.add(new int[3]);
                int iV1 = findPlayerIndex(line.getString(1));
                ((int[]) craftMenu.get(prevSceneIndex))[0] = iV1;
                ((int[]) craftMenu.get(prevSceneIndex))[1] = line.getInt(2);
                ((int[]) craftMenu.get(prevSceneIndex))[2] = line.getInt(3);
                prevSceneIndex++;
                return;
            case 55:
                setState(4);
                introActive = line.getBoolean(1);
                return;
            case 56:
                String varNameN = line.getString(1);
                Sprite spriteN = getPlayer(findPlayerIndex(varNameN));
                short actionN = (short) line.getInt(2);
                changeState(spriteN, null, actionN);
                return;
            case 57:
                setState(4);
                musicOn2 = line.getBoolean(1);
                soundOn = line.getBoolean(2);
                screenMode = line.getInt(3);
                return;
            case 58:
                String storyText = line.getString(1);
                // Story text is wrapped to 210 pixels with the small plain proportional font,
                // using 'n' as the separator argument.
                menuLines = wrapText(storyText, 210, Font.getFont(
                        Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL), 'n');
                gameState = 30;
                return;
            case 59:
                // Images and frames are loaded before level 42 is selected.
                loadImages();
                loadFrames();
                setCurrentLevel(42);
                return;
            case 60:
                String choiceKey = line.getString(1);
                int choiceValue = line.getInt(2);
                recordChoice(choiceKey, choiceValue);
                return;
            case 61:
                String levelIdxX = line.getString(1);
                int levelIdxY = line.getInt(2);
                int itemType = 0;
                // Item names map to type codes 0 to 18. A name that matches none keeps the default
                // 0, the same code as the first item.
                if (levelIdxX.compareTo("手表") == 0) {
                    itemType = 0;
                } else if (levelIdxX.compareTo("包子") == 0) {
                    itemType = 1;
                } else if (levelIdxX.compareTo("年画") == 0) {
                    itemType = 2;
                } else if (levelIdxX.compareTo("订单") == 0) {
                    itemType = 3;
                } else if (levelIdxX.compareTo("锦盒") == 0) {
                    itemType = 4;
                } else if (levelIdxX.compareTo("春联") == 0) {
                    itemType = 5;
                } else if (levelIdxX.compareTo("年糕") == 0) {
                    itemType = 6;
                } else if (levelIdxX.compareTo("土特产") == 0) {
                    itemType = 7;
                } else if (levelIdxX.compareTo("技能书《清之一色》") == 0) {
                    itemType = 8;
                } else if (levelIdxX.compareTo("技能书《三元开泰》") == 0) {
                    itemType = 9;
                } else if (levelIdxX.compareTo("技能书《四喜临门》") == 0) {
                    itemType = 10;
                } else if (levelIdxX.compareTo("技能书《多碰多福》") == 0) {
                    itemType = 11;
                } else if (levelIdxX.compareTo("技能书《迷魂幻视》") == 0) {
                    itemType = 12;
                } else if (levelIdxX.compareTo("技能书《混神乱魔》") == 0) {
                    itemType = 13;
                } else if (levelIdxX.compareTo("技能书《天眼透视》") == 0) {
                    itemType = 14;
                } else if (levelIdxX.compareTo("技能书《雀王霸道》") == 0) {
                    itemType = 15;
                } else if (levelIdxX.compareTo("鞭炮") == 0) {
                    itemType = 16;
                } else if (levelIdxX.compareTo("灯笼") == 0) {
                    itemType = 17;
                } else if (levelIdxX.compareTo("麻将") == 0) {
                    itemType = 18;
                }
                int[] choicesCopy = new int[40];
                int[] achievedCopy = new int[40];
                // Every used slot of this type loses the quantity. A slot that lands exactly on 0
                // is marked for removal, and a result below 0 is left as it is.
                for (int i = 0; i < count; i++) {
                    if (choices[i] == itemType) {
                        achieved[i] -= levelIdxY;
                        if (achieved[i] == 0) {
                            this.removeIndex = i;
                            needsCompact = true;
                        }
                    }
                }
                if (needsCompact) {
                    // The zeroed slot's type becomes 999, and the loop moves every other type
                    // down. achieved is compacted by dropping zero quantities, so both arrays
                    // shift together. For example, choices {2,5,7} and achieved {1,3,2}, after
                    // removing 3 of type 5, become {2,7} and {1,2} with count 2.
                    choices[this.removeIndex] = 999;
                    int i;
                    for (i = 0; i < count; i++) {
                        choicesCopy[i] = choices[i];
                        if (choicesCopy[i] != 999) {
                            choices[writeIndexA] = choicesCopy[i];
                            ++writeIndexA;
                        }
                    }
                    for (i = 0; i < count; i++) {
                        achievedCopy[i] = achieved[i];
                        if (achievedCopy[i] != 0) {
                            achieved[writeIndexB] = achievedCopy[i];
                            ++writeIndexB;
                        }
                    }
                    // 999 marks the first slot past the compacted types.
                    choices[writeIndexA] = 999;
                    if (count > 0) {
                        --count;
                    }
                    needsCompact = false;
                }
                writeIndexA = 0;
                writeIndexB = 0;
                return;
            case 62:
                int silver = line.getInt(1);
                String loseClass = line.getString(2);
                int loseLevel = line.getInt(3);
                String gainClass = line.getString(4);
                int gainLevel = line.getInt(5);
                pendingSilver = silver;
                pendingItemName = loseClass;
                pendingItemCount = loseLevel;
                pendingSymbol = gainClass;
                pendingSymbolCount = gainLevel;
                // A zero count means that side of the trade is absent, so its name is stored as
                // null.
                if (gainLevel == 0) {
                    pendingSymbol = null;
                }
                if (loseLevel == 0) {
                    pendingItemName = null;
                }
                setCurrentLevel(28);
                return;
            case 63:
                String cmd = line.getString(1);
                lastCommand = cmd;
                setCurrentLevel(45);
                return;
            case 64:
                int var64A = line.getInt(1);
                int var64B = line.getInt(2);
                int var64C = line.getInt(3);
                // Same append rule as opcode 53, with cursorY tracking the position in
                // currentScene.
                currentScene.add(new int[3]);
                ((int[]) currentScene.get(cursorY))[0] = var64A;
                ((int[]) currentScene.get(cursorY))[1] = var64B;
                ((int[]) currentScene.get(cursorY))[2] = var64C;
                cursorY++;
                return;
            case 65:
                Sprite var65B = getPlayer(findPlayerIndex(line.getString(1)));
                int frame65 = line.getInt(2);
                // Both lookups use argument 1, so the step comes from the same sprite whose frame
                // is set.
                Sprite var65C = getPlayer(findPlayerIndex(line.getString(1)));
                updatePlayerFrame(var65B, frame65, var65C.step, true);
                return;
            // Opcodes not listed here are ignored.
            default:
                return;
        }
    }
}
