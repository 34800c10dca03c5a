/*
 * Lists the three user types used to group components; each shows a localized label taken from
 * Messages when the enum is initialized.
 */
package ui.other;

/**
 * @EnumName: RegisterUserType
 * @Description: 用户类型枚举
 */

public enum RegisterUserType {
    CORPORATION(Messages.RegisterUserType_0), // 企业版
    INDIVIDUAL(Messages.RegisterUserType_1), // 个人版
    DEVP_CORP(Messages.RegisterUserType_2); // 开发者（企业版）

    private RegisterUserType(final String desc) {
        this.desc = desc;
    }

    /**
     * Label returned by toString, which the tree group nodes show as their name.
     */
    String  desc;

    @Override
    public String toString() {
        return desc;
    }
}
