package ui.refresh;

/**
 * 刷新和加载监听器
 */
public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener {}
