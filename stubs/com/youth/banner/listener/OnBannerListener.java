// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves.
// Written from this app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A page was tapped; position is the index of its image in the list given to setImages. */
    void OnBannerClick(int position);
}
