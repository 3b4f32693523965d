package ui.refresh;

import g9.i_2;

/**
 * 加载更多监听器
 */
public interface LoadMoreListener {
    /**
     * Single-method interface, so a lambda can implement it.
     */
    void onLoadMore(i_2 refreshLayout);
}
