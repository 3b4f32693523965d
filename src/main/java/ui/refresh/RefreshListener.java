/*
 * Local alias of the library's pull-to-refresh callback, called with the layout being refreshed.
 */
package ui.refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshListener extends OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
