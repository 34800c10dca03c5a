package ui.other;

/**
 * @Description: 树型控件适配器
 */
public interface ITreeAdapter {
    /**
     * @Description: 获取树型控件节点显示的内容
     */
    String getName();
}
