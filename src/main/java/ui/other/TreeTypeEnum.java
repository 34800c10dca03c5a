/*
 * Names the three top-level tree categories, update, add and delete, each showing a localized
 * label read from Messages when the enum is initialized.
 */
package ui.other;

/**
 * @EnumName: TreeTypeEnum
 * @Description: 树的结构的第一层枚举
 */

public enum TreeTypeEnum {
    TREE_UPDATE(Messages.TreeTypeEnum_0), 
    TREE_ADD(Messages.TreeTypeEnum_1), 
    TREE_DELETE(Messages.TreeTypeEnum_2);

    private TreeTypeEnum(final String desc) {
        this.desc = desc;
    }

    String  desc;

    @Override
    public String toString() {
        return desc;
    }
}
