/*
 * Callback receiving the header and footer enable flags together whenever they change.
 */
package ui.refresh;

/**
 * 控件属性改变监听器
 */
public interface EnableStateListener {
    void onEnableChanged(boolean enableHeader, boolean enableFooter);
}
