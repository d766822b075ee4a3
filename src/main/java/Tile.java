/**
 * 麻将牌类(Mahjong Tile)
 * 表示麻将游戏中的一张牌
 */
public final class Tile {

    public boolean selected = false;    // 牌是否被选中
    public boolean isRaised;           // 是否抬起显示
    public boolean isFaceDown;         // 牌是否扣着(背面朝上)
    public int uid;                     // 牌的唯一ID
    public int suit;                    // 牌的花色(1-5)
    public int kind;                    // 牌的种类(花色1-3同花色，花色4按点数为4-10)
    public int rank;                    // 牌的点数
    public int index;                   // 牌在手牌中的位置索引

    /**
     * 构造函数
     * @param id 牌的唯一ID
     */
    public Tile(int id) {
        this.uid = id;
        
        // 定义牌的分类边界
        int[] bounds = {
            0, 36, 72, 108, 136, 144
        };
        int[] suits = {1, 2, 3, 4, 5};
        
        // 确定牌的花色
        int i = 0;
        // Searches for the range where bounds[i] < id <= bounds[i+1]. An id outside 1 to 144
        // matches none, which leaves suit, rank and kind at 0.
        while (true) {
            if (i < suits.length) {
                if (id > bounds[i] && id <= bounds[i + 1]) {
                    this.suit = suits[i]; // 设置花色
                    // 花色5每2张一组，其余每4张一组
                    int i1 = (i >= 4 ? 2 : 4);
                    // Worked example: id 40 lies in 36..72, so suit is 2 and n = (40-36-1)/4 = 0,
                    // giving rank 1. Id 137 uses groups of 2, so n = 0 and rank is 1.
                    int n = (id - bounds[i] - 1) / i1;
                    this.rank = n + 1; // 设置点数
                    this.kind = this.suit; // 设置种类
                    if (this.kind == 4) {
                        // Suit 4 spreads its ranks over separate kinds: id 120 gives rank
                        // (120-108-1)/4+1 = 3 and kind 4+3-1 = 6.
                        this.kind = 4 + this.rank - 1; // 对于风牌和箭牌，特殊处理kind值
                    }
                    break;
                }
                ++i;
                continue;
            }
            break;
        }
        
        // 设置索引 - 风牌和箭牌也需要索引
        if (id <= 136) {
            // 对于万、筒、索、风牌和箭牌
            this.index = (id - 1) / 4;
        } else {
            // 对于花牌
            this.index = id - 137 + 34; // 将花牌索引放在风牌和箭牌之后
        }
    }

    /**
     * 判断牌是否是花牌
     * @return 如果是花牌返回true，否则返回false
     */
    public final boolean isFlower() {
        if (suit == 5) {
            return true;
        }
        return false;
    }

    /**
     * 判断牌是否是终牌(1或9)
     * @return 如果是终牌返回true，否则返回false
     */
    public final boolean isTerminal() {
        // Only suits 1 to 3 can be terminal; suits 4 and 5 always return false, whatever their
        // rank.
        if (suit < 4) {
            if (rank == 1 || rank == 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断牌是否是字牌(风牌或箭牌)
     * @return 如果是字牌返回true，否则返回false
     */
    public final boolean isWindOrDragon() {
        if (suit == 4) {
            return true;
        }
        return false;
    }

    /**
     * 判断两张牌是否相同
     * @param other 要比较的对象
     * @return 如果两张牌相同返回true，否则返回false
     */
    public final boolean sameKind(Object other) {
        // Compares kind and rank only, not uid, so copies of the same face match. A non-Tile
        // argument throws ClassCastException, and null throws NullPointerException.
        if ((kind == ((Tile)other).kind) && (rank == ((Tile)other).rank)) {
            return true;
        }
        return false;
    }
}
