/*
 * Local alias of the SmartRefreshLayout load-more callback, called with the layout that triggered
 * loading.
 */
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 加载更多监听器
 */
public interface LoadMoreListener extends OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
