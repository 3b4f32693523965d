/*
 * Receives each state transition of a SmartRefreshLayout as the previous and new RefreshState,
 * with the layout that changed.
 */
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

/**
 * 状态改变监听器
 */
public interface StateChangedListener extends OnStateChangedListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
