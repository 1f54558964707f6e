/*
 * Builds one status banner from a fixed message table chosen by row and column; the banner starts
 * 65 pixels above the bottom of the screen, visible, with 20 ticks left. In row 1, extra is
 * appended after the text in columns 0 and 1 and put before it in column 2. Everywhere else extra
 * is ignored.
 */
package unnamed;

public final class StatusMessage {

    private int row;
    private int column;
    public int top;
    public int ticksLeft;
    public boolean visible;
    public String text;

    /**
     * The rows hold 8, 8, 7 and 2 entries, and indices outside them throw from the constructor.
     */
    private final String[][] messages = {
        {"缺少服务员", "缺少厨师", "缺少收银员", "缺少接待员", "缺少厨房", "缺少收银台", "缺少餐椅", "需要停业整理"},
        {"顾客点了", "没有", "升级完成", "缺少2人餐椅", "缺少4人餐椅", "缺少6人餐椅", "开始营业", "暂停整理"},
        {"蔬菜食材不足", "肉类食材不足", "海鲜食材不足", "杂类食材不足", "厨师太慢", "收银员太慢", "服务员太少"},
        {"购买一张4人桌", "雇佣一名服务员"}
    };

    public StatusMessage(int row, int column, String extra) {
        this.top = GameState.screenHeight - 65;
        this.row = row;
        this.column = column;
        this.ticksLeft = 20;
        this.visible = true;

        if (this.row == 1 && (this.column == 0 || this.column == 1)) {
            this.text = this.messages[this.row][this.column] + extra;
        } else if (this.row == 1 && this.column == 2) {
            this.text = extra + this.messages[this.row][this.column];
        } else {
            this.text = this.messages[this.row][this.column];
        }
    }
}
