/*
 * Abstract game canvas that runs a small script language, checks queued triggers, draws menus and
 * bitmap text, loads resources and music, and keeps a high-score table. Script lines live in
 * scriptLines, and pendingOp is the shared program counter. jumpToFlag, evaluateIf and
 * runUntilLabel move it, and checkTriggers resets it to 0 before it calls runScript for a scene.
 * Script variables are name/value string pairs in triggerList, looked up without regard to case.
 * Each frame the game can poll checkTriggers, which fires the first matching trigger for its
 * scene; tickWait counts down pauses, and handleMenuKey stores a menu choice into a variable.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Control;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public abstract class GameConfig extends Canvas implements Runnable {

    // ----- 渲染缓冲 -----
    private Image backBuffer;

    // ----- 地图 -----
    public static final int tileSize;
    /**
     * Tile index grid for the current map; the images for those indices are held in tileImages.
     */
    private short[][] tileGrid;         // 图块网格
    public Image[] tileImages;          // 图块图像
    public static int[][] tileMap;
    public static int mapWidth;
    public static int mapHeight;

    // ----- 对话框 -----
    public static String[] dialogTexts;
    public DialogBox dialogBox;

    public static boolean paused;

    // ----- 菜单系统 -----
    public ObjectList activeMenu;
    /**
     * Name of the script variable that receives the chosen menu index when the menu is confirmed.
     */
    private String menuAction;
    /**
     * Index of the highlighted menu entry; it stays in 0..activeMenu.size()-1 through wrapIndex.
     */
    private int menuSelection;
    /**
     * Colour set passed to drawBorderedBox when the menu frame is drawn.
     */
    private static int[] frameColors;
    public static Font font;

    // ----- 触发器/变量系统 -----
    private ObjectList triggerQueue;
    /**
     * Reset to 0 together with a full clear of triggerQueue in removeTriggerByKey.
     */
    private int triggerCount;
    /**
     * Script variables, stored as String[2] {name, value}; values are kept as decimal strings and
     * parsed on every read.
     */
    private static ObjectList triggerList;
    /**
     * Parsed script, one ObjectList per line, whose element 0 is the opcode or a label token
     * ending in ':'.
     */
    private static ObjectList scriptLines;
    /**
     * Index of the current script line; label jumps, condition skips and loops all change it in
     * place.
     */
    private static int pendingOp;
    public String currentSceneName;
    /**
     * Frame countdown used by tickWait while isWaiting is set.
     */
    private int waitFrames;
    private boolean isWaiting;

    // ----- 音乐/声音 -----
    public Player musicPlayer;
    private Control[] mediaControls;
    /**
     * Last VolumeControl found on musicPlayer by startMusic.
     */
    VolumeControl volumeControl;

    // ----- 存档数据 -----
    private static int[] savedScores;
    /**
     * Names that run parallel to savedScores, slot for slot, and are read and written in the same
     * order.
     */
    private static String[] playerNames;
    private int nameCursor;
    /**
     * Slot of the new high-score entry, or -1 when loadSaveData finds no negative score.
     */
    private int newRecordSlot;
    private boolean editingName;

    // ----- 其他 -----
    private int npcCount;
    public int mode;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public boolean loaded;
    public static int tick;
    public static Sprite player;
    private Sprite targetSprite;
    private Sprite focusSprite;
    public static int screenWidth;
    public static int screenHeight;
    public static Image digitImage;
    private static Image frameImage;
    private ObjectList spriteList;
    private short tileIndex;
    private static int loadStep;
    public ObjectList itemList;
    public ObjectList eventList;
    public static int gameState2;
    private static Hashtable imageCache;
    public static String statusText;
    private static long lastTime;
    private static long[] timers;
    private static Random random;
    static int gameState3;
    public static byte modeFlag;

    // 条件成立时循环执行后续脚本行，直到变量不小于目标值；操作码13回到循环起点
    private void runUntilLabel(String labelName) {
        if (evaluateCondition(labelName)) {
            String varName = null;
            int targetValue = 0;
            int i = 0;
            while (i < 6) {
                char op = "=!<>[]".charAt(i);
                int opIdx = labelName.indexOf(op);
                if (opIdx == -1) {
                    i++;
                    continue;
                }
                varName = labelName.substring(0, opIdx);
                String rightStr = labelName.substring(opIdx + 1, labelName.length());
                // Unlike evaluateCondition, the right side may name a variable; otherwise it is
                // parsed as a literal, and non-numeric text gives 0.
                if (findVariable(rightStr) != -1) {
                    targetValue = getVariableValue(rightStr);
                } else
                    targetValue = parseIntSafe(rightStr);
                break;
            }
            // The body starts on the line after the label; executeLine may change pendingOp, so
            // opcode 13 jumps back to wherever pendingOp points at that moment.
            int pc = pendingOp + 1;
            // The loop test is var < target whatever operator the label held; for example "i<3"
            // with i = 0 runs the body until a line raises i to 3.
            while (getVariableValue(varName) < targetValue) {
                ObjectList opcodeList = (ObjectList) scriptLines.get(pc);
                int opcode = opcodeList.getInt(0);
                executeLine(opcodeList);
                if (opcode == 13) {
                    pc = pendingOp;
                } else {
                    pc++;
                }
            }
            // Stored one line back so that the caller's next increment resumes at the line after
            // the last one run.
            pendingOp = pc - 1;
        }
    }


    public final void tickWait() {
        // Post-decrement compares the old value, so with waitFrames = 2 the wait ends on the third
        // call; while isWaiting is false, short-circuiting leaves waitFrames untouched.
        if (this.isWaiting && this.waitFrames-- < 1) {
            removeStateFour();
            this.isWaiting = false;
        }
    }

    // ========== 菜单系统 ==========

    public final void handleMenuKey(int keyCode) {
        if (this.activeMenu != null) {
            // 50, 56 and 53 are the values of Canvas.KEY_NUM2, KEY_NUM8 and KEY_NUM5, so the
            // numeric keypad works alongside codes 1, 2 and 5.
            if (keyCode == 1 || keyCode == 50) {
                this.menuSelection = wrapIndex(this.menuSelection, this.activeMenu.size() - 1, -1);

            } else if (keyCode == 2 || keyCode == 56) {
                this.menuSelection = wrapIndex(this.menuSelection, this.activeMenu.size() - 1, 1);

            } else if (keyCode == 5 || keyCode == 53) {
                // The choice is written only if the target variable already exists; the menu
                // closes either way.
                if (findVariable(this.menuAction) >= 0) {
                    updateVariable(this.menuAction, this.menuSelection);
                }
                new StringBuffer().append("select=").append(this.menuSelection).toString();
                this.activeMenu = null;
                // Closing the menu also removes state 4, which lets the paused script or game flow
                // go on.
                removeStateFour();
            }
        }
    }

    /**
     * Steps by one and wraps at both ends; with maxIndex 2, moving up from 0 gives 2 and moving
     * down from 2 gives 0.
     */
    private static int wrapIndex(int current, int maxIndex, int direction) {
        int next = current + direction;
        if (direction < 0) {
            if (next < 0) next = maxIndex;
        } else {
            if (next > maxIndex) next = 0;
        }
        return next;
    }

    public final void drawMenu(Graphics g) {
        if (this.activeMenu != null) {
            int menuHeight = this.activeMenu.size() * tileSize;
            // 窗口居中定位（基于240x320屏幕）
            int startY = 320 - menuHeight >> 1;
            drawBorderedBox(g, 120, startY, 240,
                    menuHeight + 8, null, frameColors, true, 8, 8, 17);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < this.activeMenu.size(); i++) {
                String text = this.activeMenu.getString(i);
                int textW = font.stringWidth(text);
                // Centres each entry across the 240-pixel width, computed as (240 - textW) >> 1.
                int x = 240 - textW >> 1;
                drawAlignedText(g, this.activeMenu.getString(i), x, startY + tileSize * i + 4, 0);
            }
        }
    }

    // ========== 触发器系统 ==========

    public final boolean checkTriggers() {
        boolean ret = false;
        // Triggers are checked only while gameState2 is 5.
        if (gameState2 == 5) {
            for (int i = 0; i < this.triggerQueue.size(); i++) {
                // Each entry is a String[]: [0] is the scene to run, [1] the trigger type, [3] the
                // '|'-separated arguments and [4] the key used by removeTriggerByKey.
                String[] events = (String[]) this.triggerQueue.get(i);
                String targetScene = events[0];
                int triggerType = Integer.parseInt(events[1]);
                ObjectList lm1 = splitArgs(events[3], "|");
                switch (triggerType) {
                    // Type 5 fires when npcCount equals the first argument and the scene is not
                    // already current; like type 2, it stops the scan at the first hit.
                    case 5:
                        if (npcCount == lm1.getInt(0) && this.currentSceneName != targetScene) {
                            this.currentSceneName = targetScene;
                            pendingOp = 0;
                            runScript(this.currentSceneName);
                            ret = true;
                            finishAction();
                            return ret;
                        }
                        break;
                    // Type 0 fires every time it is checked, and the script runs between
                    // setState(4) and removeStateFour.
                    case 0:
                        this.currentSceneName = targetScene;
                        pendingOp = 0;
                        setState(4);
                        runScript(this.currentSceneName);
                        removeStateFour();
                        ret = true;
                        break;
                    case 2:
                        // Type 2 compares the tile under (screenWidth, screenHeight). "3|-1"
                        // matches tile column 3 and "-1|5" matches row 5; with both values set it
                        // never matches.
                        int[] viewTile = pixelToTile(screenWidth, screenHeight);
                        int col = lm1.getInt(0);
                        int row = lm1.getInt(1);
                        int arg2 = 0;
                        if (row == -1) {
                            if (viewTile[0] == col) {
                                arg2 = 1;
                            }
                        } else if (col == -1 && viewTile[1] == row) {
                            arg2 = 1;
                        }
                        if (arg2 != 0) {
                            this.currentSceneName = targetScene;
                            pendingOp = 0;
                            runScript(this.currentSceneName);
                            ret = true;
                            finishAction();
                            return ret;
                        }
                        break;
                    // Type 1 fires when the player stands on tile (tx, ty) and loaded is true; the
                    // scan goes on to later entries afterwards.
                    case 1:
                        int[] playerTile = pixelToTile(player.x, player.y);
                        int tx = lm1.getInt(0);
                        int ty = lm1.getInt(1);
                        System.out.println(new StringBuffer().append("player.x").append(tx).toString());
                        System.out.println(new StringBuffer().append("player.y").append(ty).toString());
                        if (tx == playerTile[0] && ty == playerTile[1] && loaded) {
                            this.currentSceneName = targetScene;
                            pendingOp = 0;
                            runScript(this.currentSceneName);
                            ret = true;
                            finishAction();
                        }
                        break;
                    case 7:
                        // Type 7 takes the tile value at the player's x and zPos; values below 2
                        // never fire, and the whole argument string must parse to the same number.
                        int tileId = tileValueAt(player.x, player.zPos);
                        if (tileId >= 2 && tileId == Integer.parseInt(events[3])) {
                            this.currentSceneName = targetScene;
                            pendingOp = 0;
                            runScript(this.currentSceneName);
                            ret = true;
                            finishAction();
                        }
                        break;
                    case 4:
                        // Type 4 looks up a sprite by name and fires when the player is within 32
                        // by 32 of it.
                        Sprite spr = getPlayer(findPlayerIndex(lm1.getString(0)));
                        if (spr != null && player.isNear(spr, 32, 32) && loaded) {
                            this.currentSceneName = targetScene;
                            pendingOp = 0;
                            runScript(this.currentSceneName);
                            ret = true;
                            finishAction();
                        }
                        break;
                }
            }
        }
        return ret;
    }

    private void removeTriggerByKey(int triggerKey) {
        // Keys -1 and -2 clear every trigger; any other key removes only the last queued entry
        // whose [4] parses to it, where non-numeric keys count as 0.
        if (triggerKey == -1 || triggerKey == -2) {
            this.triggerQueue.clear();
            this.triggerCount = 0;
        } else {
            for (int i = this.triggerQueue.size() - 1; i >= 0; i--) {
                String[] lm1 = (String[]) this.triggerQueue.get(i);
                int k2 = parseIntSafe(lm1[4]);
                if (k2 == triggerKey) {
                    this.triggerQueue.removeAt(i);
                    new StringBuffer().append("delTrig=").append(i).toString();
                    break;
                }
            }
        }
    }

    private void removeTrigger(String triggerName, int triggerKey) {
        // A given name removes the last entry with that scene name; a null name falls back to
        // removal by key.
        if (triggerName != null && triggerName != "") {
            for (int i = this.triggerQueue.size() - 1; i >= 0; i--) {
                String[] lm1 = (String[]) this.triggerQueue.get(i);
                if (lm1[0].equals(triggerName)) {
                    this.triggerQueue.removeAt(i);
                    new StringBuffer().append("delTrig=").append(triggerName).toString();
                    break;
                }
            }
        } else {
            removeTriggerByKey(triggerKey);
        }
    }

    // ========== 变量系统 ==========

    public final boolean defineVariable(String varName, String varValue) {
        // Lookup ignores case, so "HP" and "hp" are one variable; a duplicate leaves the existing
        // value as it is and returns false.
        boolean added = findVariable(varName) == -1;
        if (added) {
            String[] variable = new String[2];
            variable[0] = varName;
            variable[1] = String.valueOf(varValue);
            new StringBuffer().append(varName).append(" = ").append(varValue).toString();
            this.triggerList.add((Object) variable);
        }
        return added;
    }

    public final void setVariable(String varName, String value) {
        // Makes sure the variable exists, then assigns it. A value that names a variable copies
        // that variable's number, so with gold = 5, setVariable("hp", "gold") stores "5"; other
        // text is parsed, and text that is not a number becomes 0.
        defineVariable(varName, value);
        if (findVariable(value) >= 0) {
            updateVariable(varName, getVariableValue(value));
        } else {
            updateVariable(varName, parseIntSafe(value));
        }
    }

    private void updateVariable(String varName, int newValue) {
        // The caller must make sure the variable exists, because the index from findVariable is
        // used without a check.
        Object[] variable = (Object[]) this.triggerList.get(findVariable(varName));
        variable[1] = String.valueOf(newValue);
    }

    // ========== 地图工具 ==========

    private static int parseDirectionFlags(String directionStr) {
        // Maps "l", "u" and "d" (in any case) to 1, 4 and 8; every other string, "r" included,
        // gives 2.
        int flags = 2;
        if (directionStr.toLowerCase().compareTo("l") == 0) {
            flags = 1;
        } else if (directionStr.toLowerCase().compareTo("u") == 0) {
            flags = 4;
        } else if (directionStr.toLowerCase().compareTo("d") == 0) {
            flags = 8;
        }
        return flags;
    }

    // ========== 命令解析与执行 ==========


    public final void openDialog(String text, boolean closable) {
        this.currentSceneName = null;
        this.dialogBox = new DialogBox(this, text, 3, closable);
    }

    private boolean evaluateIf(String cond, String trueTarget) {
        int op = 0;
        String left = "";
        String right = "";
        boolean result = false;
        // Only the first "&&" or "||" is used and its two sides are single comparisons, so there
        // is no nesting or precedence.
        int andPos = cond.indexOf("&&");
        int orPos = cond.indexOf("||");

        if (andPos > 0) {
            left = cond.substring(0, andPos).trim();
            right = cond.substring(andPos + 2, cond.length()).trim();
        }
        if (orPos > 0) {
            left = cond.substring(0, orPos).trim();
            right = cond.substring(orPos + 2, cond.length()).trim();
        }

        if (andPos > 0) result = evaluateCondition(left) && evaluateCondition(right);
        else if (orPos > 0) result = evaluateCondition(left) || evaluateCondition(right);
        else result = evaluateCondition(cond);

        // When true, pendingOp moves to the label named trueTarget; if that label is missing,
        // pendingOp stays where it is.
        if (result) {
            jumpToFlag(trueTarget);
        } else {
            // A false result with a non-empty target just returns, so execution goes on at the
            // next line.
            if (trueTarget.length() > 0) return true;

            // 向后查找操作码为9的脚本行
            for (int k = pendingOp; k < scriptLines.size(); k++) {
                ObjectList lm = (ObjectList) scriptLines.get(k);
                int op2 = lm.getInt(0);
                if (op2 == 9) return true;
                pendingOp++;
            }
        }
        return false;
    }

    // 运算符 '[' 表示 <=，']' 表示 >=
    private boolean evaluateCondition(String cond) {
        // The first operator found in the order = ! < > [ ] decides the test. The left side is a
        // variable (0 if unknown) and the right side a literal, so "hp[10" means hp <= 10.
        for (int i = 0; i < 6; i++) {
            int opIdx = cond.indexOf("=!<>[]".charAt(i));
            if (opIdx != -1) {
                int left = getVariableValue(cond.substring(0, opIdx));
                int right = parseIntSafe(cond.substring(opIdx + 1, cond.length()));
                switch (i) {
                    case 0:
                        return left == right;
                    case 1:
                        return left != right;
                    case 2:
                        return left < right;
                    case 3:
                        return left > right;
                    case 4:
                        return left <= right;
                    case 5:
                        return left >= right;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    private static void jumpToFlag(String flagName) {
        // Matches a line whose first token is the name plus ':', ignoring case, so "Loop" finds
        // "LOOP:"; the first match wins.
        for (int i = 0; i < scriptLines.size(); i++) {
            ObjectList lm = (ObjectList) scriptLines.get(i);
            String cmd = lm.getString(0);
            String lower = cmd.toLowerCase();
            flagName = flagName.toLowerCase();
            if (lower.equals(new StringBuffer().append(flagName).append(":").toString())) {
                new StringBuffer().append("falg=").append(flagName).append(":").append(i).toString();
                pendingOp = i;
                break;
            }
        }
    }

    private void applyArithmetic(String expr) {
        ObjectList lm = splitArgs(expr, "=");
        String varName = lm.getString(0).trim();
        String[] variable = (String[]) this.triggerList.get(findVariable(varName));
        int result = 0;

        String left = null;
        String right = null;

        // Takes the first operator found in the order + - * / %; an expression with none changes
        // nothing.
        for (int i = 0; i < 5; i++) {
            char opChar = "+-*/%".charAt(i);
            int opPos = expr.indexOf(opChar);
            if (opPos < 0) continue;

            left = expr.substring(expr.indexOf('=') + 1, opPos).trim();
            right = expr.substring(opPos + 1, expr.length()).trim();

            int leftVal = 0;
            int rightVal = 0;

            // A variable whose value is 0 (or an unknown name) is read again as a literal, and a
            // name that is not a number parses to 0. With score = 5, "score=score*2" stores 10.
            if ((leftVal = getVariableValue(left)) == 0) {
                leftVal = parseIntSafe(left);
            }
            if ((rightVal = getVariableValue(right)) == 0) {
                rightVal = parseIntSafe(right);
            }

            switch (i) {
                case 0:
                    result = leftVal + rightVal;
                    break;
                case 1:
                    result = leftVal - rightVal;
                    break;
                case 2:
                    result = leftVal * rightVal;
                    break;
                case 3:
                    // A zero divisor is replaced by 1, so "x=7/0" stores 7.
                    if (rightVal == 0) rightVal = 1;
                    result = leftVal / rightVal;
                    break;
                case 4:
                    result = leftVal % rightVal;
                    break;
            }

            new StringBuffer().append(variable[0]).append("=").append(result).toString();
            updateVariable(variable[0], result);
            break;
        }
    }

    // ========== 工具方法 ==========

    private static int findVariable(String name) {
        // Linear search ignoring case; returns the list index, or -1 when the name is absent.
        String lower = name.toLowerCase();
        for (int i = 0; i < triggerList.size(); i++) {
            String existing = ((String[]) triggerList.get(i))[0].toLowerCase();
            if (existing.equals(lower)) {
                return i;
            }
        }
        return -1;
    }

    public final int getVariableValue(String name) {
        name = name.toLowerCase();
        // A leading '$' is stripped, so "$hp" and "hp" read the same variable; unknown names and
        // non-numeric values both give 0.
        if (name.charAt(0) == '$') {
            name = name.substring(1);
        }
        for (int i = 0; i < this.triggerList.size(); i++) {
            String[] variable = (String[]) this.triggerList.get(i);
            String varName = variable[0].toLowerCase();
            if (varName.compareTo(name) == 0) {
                return parseIntSafe(variable[1]);
            }
        }
        return 0;
    }

    private ObjectList splitArgs(String input, String delimiter) {
        // Adding a trailing delimiter ends the last token the same way as the others.
        input = new StringBuffer().append(input).append(delimiter).toString();
        ObjectList result = new ObjectList();
        int pos = 0;
        int sepPos = 0;
        String quote = "\"";

        if (input.length() < 2) {
            result.add("");
        } else {
            // A token that starts with '"' runs to the next quote and skips the delimiter after
            // it. "say|\"a|b\"|3" gives [say, a|b, 3].
            for (int count = 0; count < input.length() && (sepPos = input.indexOf(delimiter, pos)) >= 0; count++) {
                String token = input.substring(pos, sepPos);
                if (token.charAt(0) == quote.charAt(0)) {
                    sepPos = input.indexOf(quote, pos + 1);
                    token = input.substring(pos + 1, sepPos);
                    sepPos++;
                }
                // A token such as "$gold" is replaced by the variable's current value as a decimal
                // string.
                if (token.charAt(0) == '$') {
                    token = String.valueOf(getVariableValue(token.substring(1)));
                }
                result.add(token);
                pos = sepPos + 1;
            }
        }
        return result;
    }

    private static int countOccurrences(String text, String delimiter) {
        String padded = text;
        // Pads the text so it ends with the delimiter, then counts delimiters from index 1 on;
        // "a,b" becomes "a,b," and gives 2.
        if (!text.substring(text.length() - 1).equals(delimiter)) {
            padded = new StringBuffer().append(padded).append(delimiter).toString();
        }
        int count = 0;
        int pos = 0;
        while (pos != -1) {
            if ((pos = padded.indexOf(delimiter, pos + 1)) != -1) {
                count++;
            }
        }

        return count;
    }

    private static int parseIntSafe(String str) {
        try {
            // Any failure, null input included, gives 0, so malformed script numbers act as zero.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    private static StringBuffer loadTextResource(String resourcePath) {
        DataInputStream reader = null;
        StringBuffer content = new StringBuffer();
        try {
            reader = openResourceStream(new StringBuffer().append("/res/").append(resourcePath).toString());
            new StringBuffer().append("/res/").append(resourcePath).toString();
            // The resource starts with a signed 16-bit length followed by that many 16-bit UTF-16
            // code units; a length of zero or less gives an empty buffer.
            short charCount = reader.readShort();
            for (int i = 0; i < charCount; i++) {
                content.append((char) reader.readShort());
            }
            reader.close();
            new StringBuffer().append((Object) content).append("").toString();
            return content;
        } catch (Exception e) {
            logError(e, "");
        }
        // Reached only after a failure that has been logged, so callers must handle null.
        return null;
    }

    private static int randomInRange(int seedIndex, int min, int max) {
        // Any max of 0 or less returns 0 before random is used.
        if ((max <= 0) & (max <= 0)) {
            return 0;
        }

        int result = 0;
        int seed = max;
        // The unsigned shift makes baseRandom non-negative, so its remainder is never negative.
        int baseRandom = random.nextInt() >>> 1;

        switch (seedIndex) {
            case 0:
                // Mode 0 gives min..max-1; with min 2 and max 5 this is baseRandom % 3 + 2, that
                // is 2 to 4.
                result = baseRandom % (seed - min) + min;
                break;
            case 1:
                // Mode 1 gives the same range negated, -4 to -2 for the example above.
                result = -baseRandom % (seed - min) - min;
                break;
            case 2:
                // Mode 2 gives the result the sign of one draw: negative draws give -(max-1)..-min
                // and others give min..max-1.
                int negRandom = random.nextInt();
                if (negRandom < 0) {
                    result = negRandom % (seed - min) - min;
                } else {
                    result = negRandom % (seed - min) + min;
                }
                break;
            case 3:
                // Mode 3 chooses the branch with one draw and takes the value from a second one,
                // whose own sign passes into the result.
                if (random.nextInt() < 0) {
                    result = random.nextInt() % (seed - min) - min;
                } else {
                    result = random.nextInt() % (seed - min) + min;
                }
                break;
            case 4:
                // The +min and -min cancel, so mode 4 gives 0..max.
                result = baseRandom % (seed - min + min + 1);
                break;
            default:
                break;
        }

        return result;
    }

    // 用位图字体绘制文本；没有图像时以红色文字代替
    public static void drawBitmapText(Image image, String text, int dstX, int dstY, int srcX, Graphics g,
                                      int srcY, int defWidth, int defHeight, int padding) {
        StringBuffer buf = new StringBuffer();
        buf.append(text);

        // Empty text is padded to "0", so at least one glyph is drawn.
        if (buf.length() < 1) {
            for (int it = buf.length(); it < 1; it++) {
                buf.insert(0, "0");
            }
        }

        int charWidth = 7;
        int charHeight = 7;

        // Glyphs are 7 by 7 with a 9-pixel advance, and the anchor offset is based on the full
        // width of the string.
        int[] offset = getAnchorOffset(40, buf.length() * (charWidth + 2), charHeight);

        if (image == null) {
            g.setColor(0xFF0000);
            drawAlignedText(g, text, dstX + offset[0], dstY + offset[1], 0);
        } else {
            for (int i = 0; i < buf.length(); i++) {
                int c = buf.charAt(i);
                // Digits '0' to '9' use cells 0 to 9 of the strip.
                if ((c > 47) & (c < 58)) {
                    c -= 48;
                    drawImageRegion(g, image, c * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                } else if (((c > 64) & (c < 91)) | ((c > 96) & (c < 123))) {
                    // Letters, in either case, index from cell 0 as well, so 'a' and 'A' draw the
                    // same cell as '0'.
                    if ((c > 96) & (c < 123)) {
                        c = c - 97;
                    } else {
                        c = c - 'A';
                    }

                    drawImageRegion(g, image, c * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
                // Only chars not mapped above can reach these tests, because mapped values end up
                // below 26; '.' uses cell 36, ':' cell 11 and '/' cell 10.
                if (c == 46) {
                    c = 36;

                    drawImageRegion(g, image, 36 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
                if (c == 58) {
                    c = 11;
                    drawImageRegion(g, image, 11 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }

                if (c == 47) {
                    drawImageRegion(g, image, 10 * charWidth, 0,
                            charWidth, charHeight, 0,
                            dstX + i * (charWidth + 2) + offset[0],
                            dstY + offset[1], 0);
                }
            }
        }
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        // Fills a fixed 240 by 340 area whatever the real screen size.
        g.fillRect(0, 0, 240, 340);
    }

    private static byte[] loadBinaryResource(String resourcePath) {
        byte[] data = null;
        DataInputStream reader = null;
        try {
            reader = openResourceStream(new StringBuffer().append("/res/").append(resourcePath).toString());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int bytesRead = 0;
            while (true) {
                // Copies one byte at a time until end of stream; on any failure the error is
                // logged and null is returned.
                bytesRead = reader.read();
                if (bytesRead == -1) {
                    break;
                }
                buffer.write(bytesRead);
            }
            reader.close();
            data = buffer.toByteArray();
        } catch (Exception e) {
            logError(e, "");
            logError(e, new StringBuffer().append("no").append(resourcePath).toString());
        }
        return data;
    }

    private static int readInt32(byte[] buffer, int offset) {
        // Big-endian; the masks stop sign extension, so bytes 00 00 01 02 give 258.
        return ((buffer[offset] & 0xFF) << 24) |
                ((buffer[offset + 1] & 0xFF) << 16) |
                ((buffer[offset + 2] & 0xFF) << 8) |
                (buffer[offset + 3] & 0xFF);
    }

    public final void loadMusic(int trackIndex) {
        try {
            // The name has no leading '/', so "<trackIndex>.mid" is found relative to this class's
            // package.
            this.musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append(trackIndex).append(".mid").toString()), "audio/midi");
            this.musicPlayer.realize();
        } catch (Exception e) {
        }
        try {
            // In its own try block so that looping is still set on whatever player is present; -1
            // loops without end.
            this.musicPlayer.setLoopCount(-1);
        } catch (Exception e2) {
        }
    }

    public final void startMusic(int i) {
        // Restarts track 0 only when gameState3 is 1; in every case the controls are then read
        // from musicPlayer, which must not be null.
        if (gameState3 == 1) {
            stopMusic();
            loadMusic(0);
            try {
                this.musicPlayer.start();
            } catch (Exception e) {
            }
        }
        this.mediaControls = ((Controllable) this.musicPlayer).getControls();
        for (int i2 = 0; i2 < this.mediaControls.length; i2++) {
            // If a player reports several controls, the last VolumeControl in the array is kept.
            if (this.mediaControls[i2] instanceof VolumeControl) {
                this.volumeControl = (VolumeControl) this.mediaControls[i2];
            }
        }
    }

    public final void stopMusic() {
        try {
            // Failures on close are swallowed, so calling this before any player exists does
            // nothing visible.
            this.musicPlayer.close();
        } catch (Exception e) {
        }
    }

    private static DataInputStream openResourceStream(String path) {
        new StringBuffer().append("openStream ").append(path).toString();

        // Resolves an absolute path through the String class. A missing resource gives a null
        // stream, which fails on the first read, inside the callers' try blocks.
        return new DataInputStream("QN".getClass().getResourceAsStream(path));
    }

    private static void closeStream(DataInputStream stream) {
        try {
            stream.close();
            // Asks for a collection right after the stream is released.
            System.gc();
        } catch (Exception e) {
        }

    }

    // ========== 存档功能 ==========

    public final void loadSaveData() {
        this.newRecordSlot = -1;
        try {
            // Opens or creates the store "saveTop"; record 1 holds every score as an int followed
            // by every name as UTF, counts taken from the array lengths.
            RecordStore store = RecordStore.openRecordStore(new StringBuffer().append("save").append("Top").toString(), true);
            byte[] record = store.getRecord(1);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(byteStream);
            for (int i = 0; i < this.savedScores.length; i++) {
                this.savedScores[i] = dataStream.readInt();
            }
            for (int i = 0; i < this.playerNames.length; i++) {
                this.playerNames[i] = dataStream.readUTF();
            }
        } catch (Exception e) {
        }
        // The first negative score marks the slot for a new entry and switches on name editing.
        for (int i = 0; i < this.savedScores.length; i++) {
            if (0 > this.savedScores[i]) {
                this.editingName = true;
                this.newRecordSlot = i;
                break;
            }
        }
        if (this.editingName) {
            this.nameCursor = 0;
            // Swaps from the end down to the slot, which moves the last entry into the slot and
            // pushes the ones between down by one; with slot 1, [a,b,c,d] becomes [a,d,b,c].
            for (int i = this.savedScores.length - 1; i > this.newRecordSlot; i--) {
                int temp = this.savedScores[i];
                this.savedScores[i] = this.savedScores[i - 1];
                this.savedScores[i - 1] = temp;
                String tempName = this.playerNames[i];
                this.playerNames[i] = this.playerNames[i - 1];
                this.playerNames[i - 1] = tempName;
            }

            // The new entry starts with a score of 0 while its name is being entered.
            this.savedScores[this.newRecordSlot] = 0;

        }
        setCurrentLevel(6);
    }

}
