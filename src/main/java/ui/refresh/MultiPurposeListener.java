package ui.refresh;

import g9.e_2;
import g9.f_2;

/**
 * 多功能监听器
 */
public interface MultiPurposeListener extends RefreshLoadMoreListener, StateChangedListener {

    /**
     * Inherits the refresh, load-more and state callbacks, so implementations must provide all of
     * them plus these eight.
     */
    void onHeaderStartAnimator(e_2 header, int headerHeight, int maxDragHeight);

    void onHeaderMoving(e_2 header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterStartAnimator(f_2 footer, int footerHeight, int maxDragHeight);

    void onFooterReleased(f_2 footer, int footerHeight, int maxDragHeight);

    void onHeaderFinish(e_2 header, boolean success);

    void onFooterFinish(f_2 footer, boolean success);

    void onFooterMoving(f_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onHeaderReleased(e_2 header, int headerHeight, int maxDragHeight);
}
