/*
 * A Vector of tiles whose copy returns a new list with the same tile objects, kept in order.
 */
import java.util.Vector;

/**
 * 牌列表：手牌、明牌组合和牌池都用它保存麻将牌(Tile)
 */
public class TileList extends Vector {

    /**
     * 复制列表，元素(牌)本身不复制
     * @return 含相同牌的新TileList
     */
    public TileList copy() {
        TileList list = new TileList();
        for (int i = 0; i < size(); i++) {
            list.addElement(elementAt(i));
        }
        return list;
    }
}
