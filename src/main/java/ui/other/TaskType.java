package ui.other;

/**
 * @ClassName  TaskType
 * @Description 定义任务类型
 */
public enum TaskType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    UPDATE,     // 更新组件
    ADD,        // 添加组件
    DELETE,     // 删除组件
    OFFLINE
}
