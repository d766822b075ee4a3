/*
 * Holds one seat's concealed tiles and the tiles it has ponged, and keeps the hand in step with
 * play: the record methods drop the tiles a chow, pong or kong uses and append a drawn tile, while
 * sortTiles orders tiles so alike ones sit together. isWinningHand turns tiles into counts per
 * index, tries each possible pair and hands the rest to allMelds, which strips triplets or runs
 * recursively. When the list is one tile short, current is counted in, so it must hold the tile
 * being tested.
 */
import java.util.Vector;

/**
 * 手牌基础类：保存所属座位的手牌和明牌，
 * 记录吃、碰、杠时手牌的变化，并判断是否胡牌
 */
public class HandBase {

    // 所属座位(1-4)，只有slots[0]的是本地玩家
    public int ownerSeat;

    // 该座位的手牌(暗牌)
    public TileList hand = new TileList();

    // 该座位碰出的牌，每组一张，用于检查加杠
    public TileList exposed = new TileList();

    // 最近打出或待判断的牌
    public Tile current;

    // 该座位摸牌后等待出牌
    public boolean awaitingDiscard;

    // 牌面有变化，需要重新标记最新的牌
    public boolean dirty;

    /**
     * 在手牌中查找指定种类和点数的牌
     * @return 找到的牌，没有则返回null
     */
    public final Tile findTile(int kind, int rank) {
        return findAt(hand, kind, rank);
    }

    /**
     * 在任意牌列表中查找指定种类和点数的第一张牌
     * @return 找到的牌，没有则返回null
     */
    public static Tile findAt(Vector list, int kind, int rank) {
        for (int i = 0; i < list.size(); i++) {
            Tile tile = (Tile) list.elementAt(i);
            if (tile.kind == kind && tile.rank == rank) {
                return tile;
            }
        }
        return null;
    }

    /**
     * 按牌的索引(同索引按uid)排序，使相同的牌相邻
     */
    public static void sortTiles(TileList tiles) {
        for (int i = 1; i < tiles.size(); i++) {
            Tile tile = (Tile) tiles.elementAt(i);
            int j = i - 1;
            // Insertion sort: each tile shifts past larger neighbours, so tiles with equal index
            // end up ordered by uid.
            while (j >= 0 && compare((Tile) tiles.elementAt(j), tile) > 0) {
                tiles.setElementAt(tiles.elementAt(j), j + 1);
                j--;
            }
            tiles.setElementAt(tile, j + 1);
        }
    }

    private static int compare(Tile a, Tile b) {
        if (a.index != b.index) {
            return a.index - b.index;
        }
        return a.uid - b.uid;
    }

    // 吃牌：组合中的手牌离开手牌
    public final void recordChi(Tile card, TileList tiles) {
        removeAll(tiles);
    }

    // 碰牌：两张手牌离开手牌，被碰的牌记为明牌，以后可以加杠
    public final void recordPeng(Tile card, TileList tiles) {
        removeAll(tiles);
        exposed.addElement(card);
    }

    // 暗杠：四张牌离开手牌
    public final void recordConcealedGang(TileList tiles) {
        removeAll(tiles);
    }

    // 明杠：三张手牌离开手牌
    public final void recordGang(Tile card, TileList tiles) {
        removeAll(tiles);
    }

    // 加杠：加到碰牌上的那张牌离开手牌
    public final void recordAddedGang(Tile tile) {
        hand.removeElement(tile);
    }

    // 摸牌：新牌放在手牌最后，等待出牌
    public final void recordDraw(Tile tile) {
        hand.addElement(tile);
        awaitingDiscard = true;
    }

    /**
     * 从列表中移除一张牌(按对象)
     * @return 列表中原来有这张牌返回true
     */
    public final boolean removeTile(TileList tiles, Tile tile) {
        return tiles.removeElement(tile);
    }

    /**
     * Vector.removeElement drops one equal element per tile; a tile not in the hand is skipped
     * without error.
     */
    private void removeAll(TileList tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            hand.removeElement(tiles.elementAt(i));
        }
    }

    /**
     * 判断是否胡牌：若干组顺子或刻子加一对将。
     * 列表少一张(3n+1张)时，加上待判断的牌current一起判断。
     */
    public final boolean isWinningHand(TileList tiles) {
        // One bucket per tile index, so every index must be below 42.
        int[] counts = new int[42];
        int total = tiles.size();
        for (int i = 0; i < tiles.size(); i++) {
            counts[((Tile) tiles.elementAt(i)).index]++;
        }
        // Thirteen tiles plus current make 14, which is 3 × 4 + 2, the size of four melds and a
        // pair.
        if (total % 3 == 1 && current != null) {
            counts[current.index]++;
            total++;
        }
        if (total % 3 != 2) {
            return false;
        }
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] >= 2) {
                counts[i] -= 2;
                // The pair is put back before the next try, so counts ends unchanged.
                boolean win = allMelds(counts);
                counts[i] += 2;
                if (win) {
                    return true;
                }
            }
        }
        return false;
    }

    // 剩下的牌能否全部组成刻子或顺子(顺子只在万、筒、索中，同花色连续三张)
    private static boolean allMelds(int[] counts) {
        // The lowest remaining tile must start a meld, so only it needs to be tried.
        int i = 0;
        while (i < counts.length && counts[i] == 0) {
            i++;
        }
        if (i == counts.length) {
            return true;
        }
        if (counts[i] >= 3) {
            counts[i] -= 3;
            boolean ok = allMelds(counts);
            counts[i] += 3;
            if (ok) {
                return true;
            }
        }
        // Runs start only in indices 0 to 26 at positions 0 to 6 of each nine, so a run like 24,
        // 25, 26 fits but never crosses into the next nine.
        if (i < 27 && i % 9 <= 6 && counts[i + 1] > 0 && counts[i + 2] > 0) {
            counts[i]--;
            counts[i + 1]--;
            counts[i + 2]--;
            boolean ok = allMelds(counts);
            counts[i]++;
            counts[i + 1]++;
            counts[i + 2]++;
            // Triplet and run were the only ways to use tile i, so this result is final.
            return ok;
        }
        return false;
    }
}
