package ui.refresh;

import g9.i_2;
import h9.b_2;

/**
 * 状态改变监听器
 */
public interface StateChangedListener {
    /**
     * Single-method interface, so a lambda can implement it.
     */
    void onStateChanged(i_2 refreshLayout, b_2 oldState, b_2 newState);
}
