package ui.refresh;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 刷新和加载监听器
 */
public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener, OnRefreshLoadMoreListener {}
