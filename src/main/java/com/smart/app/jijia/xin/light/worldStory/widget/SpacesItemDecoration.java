/*
 * Gives items of a grid or staggered-grid RecyclerView a top gap of spacing, left and right shares
 * split by column, and a bottom gap on the last row. For grids, it finds how many items sit in the
 * last row and caches that count together with the item count. When the item count changes, it
 * asks the list to recompute the offsets of items that were already laid out.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 为网格列表和瀑布流列表设置条目间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration
{
    private int spacing;
    private int spanCount;
    private int spacePerSpan;
    private int lastItemCount = -1;
    private int lastRowCount;

    public SpacesItemDecoration(int spacing, int spanCount)
    {
        this.spacing = spacing;
        this.spanCount = spanCount;
        // Integer division: 30 over 3 spans gives 10, but 10 over 3 gives 3 and the remainder is
        // dropped.
        spacePerSpan = spacing / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state)
    {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int totalItemCount = state.getItemCount();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanIndex = 0; // 列的起始位置
        int spanSize = 1; // 占据列的数目

        if (layoutParams instanceof GridLayoutManager.LayoutParams)
        {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            spanSize = lp.getSpanSize();
            spanIndex = lp.getSpanIndex();
            // Recomputes at the first position, or whenever the item count differs from the cached
            // one.
            if(position == 0 || lastItemCount != totalItemCount) {
                if (spanCount > 1) {
                    // Scans the last spanCount positions (all of them when there are fewer) and
                    // restarts the count at each span index 0, so s ends as the size of the last row.
                    int start = Math.max(0, totalItemCount - spanCount);
                    int s = 0;
                    for (int i = start; i < totalItemCount; i++) {
                        int lastSpanIndex = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup()
                                .getSpanIndex(i, spanCount); // 遇到一行的首列时重新计数，最终得到最后一行的条目数
                        if (lastSpanIndex == 0) {
                            s = 1;
                        } else {
                            s++;
                        }
                    }
                    // Example with 3 spans and seven single-span items: positions 4, 5 and 6 have
                    // span indexes 1, 2 and 0, so s ends at 1.
                    lastRowCount = s;
                    if(lastItemCount != totalItemCount) {
                        lastItemCount = totalItemCount;
                        // Items placed before the count changed kept old bottom offsets. Posting
                        // reruns the decoration after the current layout pass rather than inside
                        // it.
                        if(position != 0) {
                            parent.post(new Runnable() {
                                @Override
                                public void run() {
                                    parent.invalidateItemDecorations();
                                }
                            });
                        }
                    }
                }
            }
        } else if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)
        {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // The staggered branch never sets lastRowCount, so its bottom gap depends on the
            // single-span check below.
            spanSize = lp.isFullSpan() ? spanCount : 1;
            spanIndex = lp.getSpanIndex();
        }

        // spanSize=1,代表占1列
        if (spanSize < 1 || spanIndex < 0 || spanSize > spanCount) {
            return;
        }

        // With spacing 30 and 3 spans: column 0 gets left 30 and right 10, column 1 gets 20 and
        // 20, and column 2 gets 10 and 30. The outer edges are 30 and each inner gap is 10 + 20 =
        // 30. An item spanning two columns from column 0 gets left 30 and right 20.
        int left = spacing - spacePerSpan * spanIndex;
        int right = spacePerSpan + (spanIndex + spanSize - 1) * spacePerSpan;
        // A single-span grid skips the last-row scan, so its last item is checked here directly.
        if (spanCount == 1 && position == totalItemCount - 1) {
            outRect.bottom = spacing; // 单列下底部直接填充spacing
        } else if (position >= totalItemCount - lastRowCount && position < totalItemCount) {
            outRect.bottom = spacing; // 最后一行的条目底部填充spacing
        }

        outRect.left = left;
        outRect.right = right;
        outRect.top = spacing;
    }
}
