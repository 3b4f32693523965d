package ui.refresh;

import g9.i_2;

public interface RefreshListener {
    /**
     * Single-method interface, so a lambda can implement it.
     */
    void onRefresh(i_2 refreshLayout);
}
