/**
 * 精灵类，表示游戏世界中的角色（主角、NPC、对话头像），麻将桌的动画也用它
 * 包含角色的属性、显示信息和状态等
 */
public final class Sprite {

    public int destX;        // 行走终点X
    public int destZ;        // 行走终点Z
    public String label;     // 标签
    public int level = 1;    // 当前等级
    public int exp;          // 经验值
    public int gold;         // 脚本设定的值，上限是maxGold（金钱是cash）
    public int hp;           // 生命值
    public int cash;         // 金钱
    public int def;          // 防御力
    public int mp;           // 魔法值
    public int kills;        // 击杀数
    public int turn;         // 当前回合
    public int lives;        // 剩余生命数
    public int stage;        // 当前关卡
    public int coins;        // 硬币数量
    public int timer;        // 计时器
    public int offsetX;      // X轴偏移量
    public int maxExp = 1;   // 经验值上限
    public int maxGold = 1;  // 金币数上限
    public int frame;        // 当前动画帧
    public int x;            // X轴位置
    public int y;            // Y轴位置
    public int zPos;         // Z轴位置
    public int width;        // 图像宽度
    public int height;       // 图像高度
    public int depth = 5;    // 深度值
    public int velocityZ;    // Z轴速度
    public int velocityX;    // X轴速度
    public int ties;         // 平局数
    public int[] resourceIds; // 资源编号(最后一个是动画数据)
    public int[] animState = new int[4];  // 动画状态
    public int typeId;       // 类型
    public int listId = -1;  // 列表ID
    public String name;      // 角色名称
    /**
     * This copies animState[0] once at construction, when it is 0; later writes to animState never
     * change it.
     */
    public int loopStart = animState[0]; // 循环起始帧
    public int fixedFrame = -1;         // 固定帧
    public boolean animationDone;      // 动画是否播完
    public boolean invisible;          // 是否隐藏
    public short actionState;          // 当前动作
    public short lastActionState;      // 上一个动作
    public int faceDirection = 8;      // 朝向
    int sortShift = 1;                 // 排序位移
    /**
     * Used by GameConfig.updateActor only: the wander box (offsetY with offsetX, their limits
     * maxOffsetX/maxOffsetY, the chosen distance rangeX/rangeY, the step budget stepsX/stepsY and
     * the pause waitTicks), the third velocity dz, the hero's effectFlag and the quest marker.
     */
    public int offsetY;
    public int maxOffsetX;
    public int maxOffsetY;
    public int rangeX;
    public int rangeY;
    public int stepsX;
    public int stepsY;
    public int waitTicks;
    public int dz;
    public int effectFlag;
    public int questMark;

    /**
     * 设置相对镜头左边缘的X轴位置
     * @param dx X轴偏移量
     */
    public final void setScreenX(int dx) {
        // x is absolute, and the argument is an offset from the camera's left edge
        // GameConfig.cameraX: cameraX 20 and dx 5 give x 25.
        this.x = GameConfig.cameraX + dx;
    }

    /**
     * 获取朝向
     * @return 朝向
     */
    public final int getFaceDirection() {
        return this.faceDirection;
    }

    /**
     * 判断指定点是否在精灵区域内
     * @param px X坐标
     * @param py Y坐标
     * @return 如果点在精灵区域内返回true，否则返回false
     */
    public final boolean containsPoint(int px, int py) {
        // This is a fixed 16x12 box shifted from (x, y) with inclusive edges: x=100, y=50 accepts
        // px 102–118 and py 40–52.
        if (px >= (this.x + 2) && py >= (this.y - 10)
        && px <= ((this.x + 2) + 16) && py <= ((this.y - 10) + 12)) {
            return true;
        }
        return false;
    }

    /**
     * 判断两个精灵是否接近
     * @param other 另一个精灵
     * @param maxX X轴最大允许距离
     * @param maxZ Z轴最大允许距离
     * @return 如果两个精灵接近返回true，否则返回false
     */
    public final boolean isNear(Sprite other, int maxX, int maxZ) {
        // Only x and zPos are compared, and y is ignored. A distance equal to the limit still
        // counts as near.
        int deltaX = Math.abs(other.x - this.x);
        int deltaZ = Math.abs(other.zPos - this.zPos);
        if (deltaZ <= maxZ && deltaX <= maxX) {
            return true;
        }
        return false;
    }
}
