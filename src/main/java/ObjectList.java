/**
 * 自定义动态数组类
 * 提供类似ArrayList的功能，用于存储和管理Object类型元素
 */
public final class ObjectList {

    private Object[] elements; // 存储元素的数组
    private int count;         // 当前元素数量

    // 默认初始容量为10
    public ObjectList() {
        this(10);
    }

    /**
     * 构造方法，指定初始容量
     * @param capacity 初始容量
     */
    public ObjectList(int capacity) {
        elements = new Object[capacity]; // 初始化元素数组
    }

    /**
     * 创建当前列表的浅拷贝
     * @return 新的ObjectList，包含当前列表的所有元素
     */
    public final ObjectList copy() {
        ObjectList newList = new ObjectList();
        newList.count = count;
        // The new array is exactly count long, so the next add grows it: count 0 gives length 0,
        // and ensureCapacity then picks 1.
        newList.elements = new Object[count];
        copyTo(newList.elements); // 将元素复制到新数组
        return newList;
    }

    /**
     * 添加一个元素到列表末尾
     * @param obj 要添加的元素
     */
    public final void add(Object obj) {
        // add skips null, but addFirst stores whatever it is given.
        if (obj == null) {
            return; // null对象不添加
        }
        ensureCapacity(count + 1); // 确保容量足够
        elements[count++] = obj; // 添加元素并增加计数
    }

    /**
     * 在列表开头插入一个元素
     * @param obj 要插入的元素
     * @param index 未使用，始终插入到位置0
     */
    public final void addFirst(Object obj, int index) {
        if (0 > count) { // 检查索引是否有效
            throw new ArrayIndexOutOfBoundsException(0 + " > " + count);
        }
        ensureCapacity(count + 1); // 确保容量足够
        // All count elements shift one slot right before slot 0 is written.
        System.arraycopy(elements, 0, elements, 1, count); // 移动元素
        elements[0] = obj; // 插入新元素
        count++; // 增加计数
    }

    /**
     * 确保数组容量足够，必要时扩容
     * @param minCapacity 最小需要容量
     */
    private void ensureCapacity(int minCapacity) {
        int oldLength = elements.length;
        if (minCapacity > oldLength) { // 当前容量不足
            Object[] oldData = elements;
            // Capacity doubles, or jumps straight to minCapacity when doubling is not enough: 10
            // becomes 20, and 0 becomes minCapacity.
            int newLength = oldLength << 1; // 容量翻倍
            if (newLength < minCapacity) {
                newLength = minCapacity; // 确保至少达到最小需要容量
            }
            // 创建新数组并复制数据
            elements = new Object[newLength];
            System.arraycopy(oldData, 0, elements, 0, count);
        }
    }

    /**
     * 移除指定索引位置的元素
     * @param index 要移除元素的索引
     */
    public final void removeAt(int index) {
        if (index < 0 || index > count) { // 检查索引是否有效
            throw new ArrayIndexOutOfBoundsException(index + " index <> " + count);
        }
        // With count 5 and index 1, three elements shift left and slot 4 is cleared.
        int numMoved = (count - 1) - index; // 计算需要移动的元素数量
        System.arraycopy(elements, index + 1, elements, index, numMoved); // 移动元素
        elements[--count] = null; // 将最后一个元素设为null并减少计数
    }

    /**
     * 清空列表，释放所有元素
     */
    public final void clear() {
        for (int i = 0; i < elements.length; i++) {
            elements[i] = null; // 将所有元素设为null
        }
        // Capacity returns to 10 whatever it had grown to.
        elements = new Object[10]; // 重置为初始容量
        System.gc(); // 提示垃圾回收
        count = 0; // 重置计数
    }

    /**
     * 获取指定索引位置的元素
     * @param index 元素索引
     * @return 指定索引的元素，如果索引无效则返回null
     */
    public final Object get(int index) {
        // An out-of-range index returns null instead of throwing. getString and getBoolean turn
        // the resulting exception into their defaults.
        if (index < 0 || index >= count) { // 检查索引是否有效
            return null;
        }
        return elements[index];
    }

    /**
     * 将当前列表的内容复制到指定数组
     * @param array 目标数组
     */
    public final void copyTo(Object[] array) {
        System.arraycopy(elements, 0, array, 0, count);
    }

    /**
     * 获取列表中元素的数量
     * @return 元素数量
     */
    public final int size() {
        return count;
    }

    /**
     * 判断列表是否为空
     * @return 如果列表为空则返回true，否则返回false
     */
    public final boolean isEmpty() {
        if (count == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定索引位置的元素，并尝试将其转换为整数
     * @param index 元素索引
     * @return 转换后的整数值
     * @throws NumberFormatException 如果元素无法转换为整数
     */
    public final int getInt(int index) {
        try {
            // Integers and numeric strings both parse here through toString. A missing element
            // makes parseInt throw NumberFormatException.
            return Integer.parseInt(getString(index)); // 将字符串转换为整数
        } catch (ClassCastException e) {
            try {
                return (Integer) get(index); // 尝试直接转换
            } catch (NumberFormatException ex) {
                throw new NumberFormatException("NumberIllegalFormat"); // 无效的数字格式
            }
        }
    }

    /**
     * 获取指定索引位置的元素，并将其转换为字符串
     * @param index 元素索引
     * @return 转换后的字符串，如果无法转换则返回空字符串
     */
    public final String getString(int index) {
        try {
            return get(index).toString(); // 将元素转换为字符串
        } catch (Exception e) {
            return ""; // 转换失败返回空字符串
        }
    }

    /**
     * 获取指定索引位置的元素，并将其转换为布尔值
     * @param index 元素索引
     * @return 转换后的布尔值，如果无法转换则返回false
     */
    public final boolean getBoolean(int index) {
        try {
            // The match ignores case. A null or missing element, or any other text, gives false.
            return get(index).toString().toLowerCase().equals("true"); // 检查是否等于"true"（不区分大小写）
        } catch (Exception e) {
            return false; // 转换失败返回false
        }
    }
}
