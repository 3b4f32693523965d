/*
 * Combines refresh, load-more and state-change callbacks with the library's multi-listener,
 * re-declaring its header and footer drag, release, animation and finish hooks. One implementation
 * therefore receives every event a SmartRefreshLayout reports for both its header and footer, and
 * must implement all of them.
 */
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;

/**
 * 多功能监听器
 */
public interface MultiPurposeListener extends RefreshLoadMoreListener, StateChangedListener, OnMultiListener {

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterFinish(RefreshFooter footer, boolean success);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);
}
