// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
// Written from this app's callers: the layout as handed to OnRefreshListener.onRefresh.
package com.scwang.smartrefresh.layout.api;

/** A pull-to-refresh container. */
public interface RefreshLayout {

    /**
     * The library's interface declares many more members than these.
     */
    RefreshLayout setEnableLoadmore(boolean enable);

    /** Ends the refresh and slides the header away. Harmless when no refresh is running. */
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadmore(boolean success);
}
