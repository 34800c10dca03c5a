package ui.other;

/**
 * @Description: 对话框的回调接口
 */
public interface IDialogListener {
    /**
     * @Description: 刷新
     */
    void onRefresh();
}
