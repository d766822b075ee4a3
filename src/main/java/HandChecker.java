import java.util.Hashtable;
import java.util.Vector;

/**
 * 手牌检查器类，继承自HandBase
 * 负责麻将手牌的检测、组合条件判断等核心逻辑
 */
public final class HandChecker extends HandBase {

    // 玩家明牌组合列表，4个玩家各一个
    public static TileList[] melds = null;
    
    // 等待标志，表示是否处于等待摸牌状态
    public boolean waiting = false;
    
    // 自摸标志：座位1摸牌后自己胡牌时设置
    public boolean selfDrawnWin = false;
    
    // 候选组合列表，存储当前检测到的候选组合
    public Vector candidates = new Vector();
    
    // 是否可以胡牌
    public boolean canHu;
    
    // 牌池：打出的牌
    public TileList discardPool = new TileList();

    /**
     * 构造函数：初始化玩家明牌组合
     * 创建4个玩家的明牌组合列表
     */
    public HandChecker() {
        ownerSeat = 1; // 默认当前玩家为1
        // melds is static, so each new HandChecker replaces the lists shared by every instance. It
        // is indexed by player − 1 for players 1–4.
        melds = new TileList[4]; // 创建4个玩家的明牌组合

        for (int i = 0; i < 4; ++i) {
            melds[i] = new TileList();
        }
    }

    /**
     * 记录玩家的吃牌动作
     * @param player 执行吃牌的玩家
     * @param card 被吃的牌
     * @param tiles 吃牌组合中的其他牌
     */
    public final void addChi(int player, Tile card, TileList tiles) {
        Vector newMeld = tiles.copy();
        // 如果是当前用户吃牌，记录到周围手牌信息中
        if (player == ownerSeat) {
            recordChi(card, tiles);
        }
        // The claimed tile goes at position 1, so with two other tiles it sits in the middle of
        // the stored meld. recordChi above sees the tiles without it.
        newMeld.insertElementAt(card, 1); // 将被吃的牌插入到适当位置
        melds[player - 1].addElement(newMeld);
    }

    /**
     * 检查露出的牌和手牌中是否存在候选组合
     * @return 存在候选组合返回true，否则返回false
     */
    public final boolean canSelfGang() {
        // Candidate types: 3 is an exposed tile with a matching hand tile, 2 is four alike in
        // hand, and 1 is set by canGang.
        candidates.removeAllElements();
        
        // 检查所有露出的牌
        for (int i = 0; i < exposed.size(); i++) {
            Tile card = (Tile) exposed.elementAt(i);
            Tile matchCard = findTile(card.kind, card.rank);
            if (matchCard != null) {
                // 为找到的匹配牌创建候选组合
                candidates.addElement(makeCandidate(3, card));
            }
        }
        
        TileList copy = hand.copy();
        sortTiles(copy);
        
        // 检查手牌中的牌组合
        for (int i = 0; i < copy.size(); i++) {
            Tile card = (Tile) copy.elementAt(i);
            // The search starts after i, so 3 matches means four alike. In a sorted hand only the
            // first of the four reaches 3, which gives one candidate per group.
            TileList matches = collectMatches(copy, card, i + 1);

            if (matches.size() >= 3) {
                candidates.addElement(makeCandidate(2, card));
            }
        }

        if (candidates.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 记录玩家的碰牌动作
     * @param player 执行碰牌的玩家
     * @param card 被碰的牌
     * @param tiles 碰牌组合中的其他牌
     */
    public final void addPeng(int player, Tile card, TileList tiles) {
        Vector newMeld = tiles.copy();
        // 如果是当前用户碰牌，记录到周围手牌信息中
        if (player == ownerSeat) {
            recordPeng(card, tiles);
        }
        newMeld.insertElementAt(card, 1); // 将被碰的牌插入到适当位置
        melds[player - 1].addElement(newMeld);
    }

    /**
     * 记录玩家的暗杠(四张牌，扣着)
     * @param player 玩家
     * @param tiles 暗杠的四张牌
     */
    public final void addConcealedGang(int player, TileList tiles) {
        Vector newMeld = tiles.copy();
        // 如果是当前用户的组合，记录到周围手牌信息中
        if (player == ownerSeat) {
            recordConcealedGang(tiles);
        }
        // 组合中的所有牌都扣着
        for (int i = 0; i < newMeld.size(); i++) {
            Tile tile = (Tile) newMeld.elementAt(i);
            tile.isFaceDown = true;
        }
        melds[player - 1].addElement(newMeld);
    }

    /**
     * 获取所有候选牌的列表
     * @return 包含所有候选牌的TileList
     */
    public final TileList getCandidateCards() {
        TileList cardList = new TileList();
        for (int i = 0; i < candidates.size(); i++) {
            Hashtable candidate = (Hashtable) candidates.elementAt(i);
            cardList.addElement(candidate.get("card"));
        }
        return cardList;
    }

    /**
     * 更新玩家的明牌组合
     * @param player 玩家索引
     * @param added 加到碰牌上的那张牌
     */
    public final void updateMelds(int player, TileList added) {
        // 如果是当前用户的牌，记录打出的牌
        if (player == ownerSeat) {
            recordAddedGang((Tile) added.firstElement());
        }
        
        // 更新玩家的明牌组合
        for (int i = 0; i < melds[player - 1].size(); i++) {
            TileList existingCombination = (TileList) melds[player - 1].elementAt(i);
            Tile firstTile = (Tile) existingCombination.firstElement();
            // 如果加的牌与现有组合相匹配，加到组合中
            if (firstTile.sameKind(added.firstElement())) {
                existingCombination.addElement(added.firstElement());
            }
        }
    }

    /**
     * 响应摸牌事件
     * @param player 摸牌的玩家
     * @param newTile 新摸到的牌
     */
    public final void onTileTaken(int player, Tile newTile) {
        waiting = false;
        
        // 将待判断的牌放入牌池(uid重复时只打印)
        if (current != null) {
            // The tile left in current by discard, canPeng or canGang is filed in discardPool and
            // then cleared. A repeated uid is only printed.
            int currentUid = current.uid;
            for (int i = 0; i < discardPool.size(); i++) {
                Tile tile = (Tile) discardPool.elementAt(i);
                if (tile.uid == currentUid) {
                    System.out.println("find five cards!!!!!!!!!!!!!!!!!!!!");
                }
            }
            discardPool.addElement(current);
            current = null;
        }
        
        // 如果是当前用户摸牌，记录新牌
        if (player == ownerSeat) {
            recordDraw(newTile);
        }
    }

    /**
     * 收集与指定牌相同的所有牌
     * @param tiles 要搜索的牌列表
     * @param targetTile 目标牌
     * @param startIndex 开始搜索的索引
     * @return 包含所有匹配牌的TileList
     */
    public static TileList collectMatches(TileList tiles, Tile targetTile, int startIndex) {
        TileList matches = new TileList();
        try {
            // Non-matching tiles are skipped until the first match, and the search stops at the
            // next mismatch, so only the first run is returned. Tiles 1,2,2,3,2 searched for 2
            // from index 0 give two tiles.
            for (int i = startIndex; i < tiles.size(); i++) {
                if (!targetTile.sameKind(tiles.elementAt(i))) {
                    if (matches.size() > 0) {
                        break; // 如果已经找到匹配的牌，但当前不匹配，则停止搜索
                    }
                } else {
                    matches.addElement(tiles.elementAt(i));
                }
            }
        } catch (Exception e) {
            // 忽略异常，返回当前匹配结果
        }
        return matches;
    }

    /**
     * 创建候选牌组合的哈希表
     * @param type 组合类型
     * @param tile 候选牌
     * @return 包含候选牌信息的哈希表
     */
    private static Hashtable makeCandidate(int type, Tile tile) {
        Hashtable candidate = new Hashtable();
        candidate.put("type", new Integer(type));
        candidate.put("card", tile);
        return candidate;
    }

    /**
     * 获取指定玩家的上一个玩家索引
     * @param player 当前玩家索引
     * @return 上一个玩家的索引
     */
    public static int previousPlayer(int player) {
        // Players are numbered 1–4, so player 1 wraps to 4.
        if (player == 1) {
            return 4; // 如果当前是玩家1，则上一个是玩家4
        }
        return player - 1; // 否则上一个玩家是当前玩家索引减1
    }

    /**
     * 判断是否可以碰指定牌
     * @param card 要碰的牌
     * @return 可以碰返回true，否则返回false
     */
    public final boolean canPeng(Tile card) {
        // Tile assigns kind 10 only to suit 4, rank 7 (ids 133–136). This returns before current
        // is set.
        if (card.kind == 10) {
            return false; // 种类为10的牌不能碰
        }
        current = card;
        // Only the first run of alike tiles is counted, so this depends on hand being sorted, as
        // discard keeps it.
        TileList matches = collectMatches(hand, card, 0);
        // 检查是否有足够的匹配牌可以碰
        if (matches.size() >= 2) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否可以杠指定牌
     * @param card 要杠的牌
     * @return 可以杠返回true，否则返回false
     */
    public final boolean canGang(Tile card) {
        current = card;
        // Earlier candidates are cleared, so after a true result the only entry is type 1 for this
        // tile.
        candidates.removeAllElements();
        TileList matches = collectMatches(hand, card, 0);
        // 检查是否有足够的匹配牌可以杠
        if (matches.size() >= 3) {
            candidates.addElement(makeCandidate(1, current));
            return true;
        }
        return false;
    }

    /**
     * 记录玩家打出的牌
     * @param player 打牌的玩家
     * @param card 打出的牌
     */
    public final void discard(int player, Tile card) {
        // current is set for every player's discard, but only the current player's hand changes.
        current = card;
        // 如果是当前用户打牌，从手牌中移除该牌
        if (player == ownerSeat) {
            awaitingDiscard = false;
            hand.removeElement(card);
            sortTiles(hand); // 重新排序手牌
        }
    }

    /**
     * 查找手牌中与当前牌相同的牌，最多2张
     * @return 包含相同牌的TileList
     */
    public final TileList findMatchingTiles() {
        TileList matches = new TileList();
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            Tile tile = (Tile) hand.elementAt(i);
            if (tile.sameKind(current)) {
                matches.addElement(tile);
                // The first two in hand order are returned; getMatchesFor has no such cap.
                if (++count >= 2) {
                    break; // 找到2张即停止
                }
            }
        }
        return matches;
    }

    /**
     * 检查指定候选牌在手牌中的匹配情况
     * @param candidateIndex 候选牌索引
     * @return 包含所有匹配牌的TileList
     */
    public final TileList getMatchesFor(int candidateIndex) {
        Hashtable candidate = (Hashtable) candidates.elementAt(candidateIndex);
        Tile card = (Tile) candidate.get("card");
        TileList matches = new TileList();
        for (int i = 0; i < hand.size(); i++) {
            Tile tile = (Tile) hand.elementAt(i);
            if (tile.sameKind(card)) {
                matches.addElement(tile);
            }
        }
        return matches;
    }

    /**
     * 记录玩家的杠牌动作
     * @param player 执行杠牌的玩家
     * @param targetTile 被杠的牌
     * @param tiles 杠牌组合中的其他牌
     */
    public final void addGang(int player, Tile targetTile, TileList tiles) {
        Vector combination = tiles.copy();
        // 如果是当前用户杠牌，记录到周围手牌信息中
        if (player == ownerSeat) {
            recordGang((Tile) tiles.firstElement(), tiles);
        }
        combination.insertElementAt(targetTile, 1); // 将被杠的牌插入到适当位置
        melds[player - 1].addElement(combination);
        // current is cleared so the next onTileTaken does not file this tile in discardPool.
        current = null;
    }

    /**
     * 判断当前手牌经指定牌处理后是否可以胡牌
     * @param card 指定的牌，可为null
     * @return 可以胡牌返回true，否则返回false
     */
    public final boolean canHuWith(Tile card) {
        current = card;
        TileList tempHand = hand.copy();
        if (card != null) {
            // With a card, the copy is tested unsorted after removal; without one, it is sorted
            // first.
            removeTile(tempHand, card); // 移除要测试的牌
            return isWinningHand(tempHand);
        }

        sortTiles(tempHand);
        
        return isWinningHand(tempHand);
    }
}
