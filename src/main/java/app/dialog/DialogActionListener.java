/*
 * Single callback that MessageDialog invokes from either button before dismissing.
 */
package app.dialog;

public interface DialogActionListener {
    /**
     * 点击事件(确定/取消)触发
     *
     * @param dialog 当前弹窗
     */
    void onButtonClick(MessageDialog dialog);
}
