/*
 * Stand-in for the support library's GridLayoutManager, served only as an AAR:
 * RecyclerView's stand-in lays its items out in one column, whatever the span count.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
    }
}
