/*
 * Picks a grid column count that, on large screens, keeps column width close to what the minimum
 * count would give across the full screen width. The count is recomputed when the manager attaches
 * to a RecyclerView. If that view has width 0 because it is not laid out yet, a one-shot global
 * layout listener recomputes it after layout. The RecyclerView is held weakly and cleared on
 * detach. Each recomputation starts from the count last passed to setSpanCount.
 */
package com.mivorio.dev623845.app843919;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Mirror of the value last passed to setSpanCount, used as the minimum for recomputation.
     */
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    /**
     * Returns minSpanCount unchanged when no RecyclerView is attached, it is not yet laid out, or
     * the screen is not large.
     */
    protected final int computeSpanCount(int minSpanCount)
    {
        RecyclerView recycler = recyclerRef.get();
        if(recycler == null)
        {
            return minSpanCount;
        }

        if(recycler.getWidth() == 0)
        {
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recycler));
            return minSpanCount;
        }

        Context context = recycler.getContext();
        if(ScreenUtils.isLargeScreen(context))
        {
            // Number of column counts to try.
            final int maxIterations = 9;

            int containerWidth = recycler.getWidth();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int bestSpanCount = minSpanCount;
            // Target column width; e.g. screen 1200 with minimum 3 gives 400.
            int bestSpanWidth = screenWidth / minSpanCount;
            int bestWidthOffset = Integer.MAX_VALUE;
            int lastWidthOffset = Integer.MAX_VALUE;

            // Tries counts from the minimum up to minimum + 8. Example: container 1200, target
            // 400: count 3 gives offset 0 and becomes best; count 4 gives 300, offset 100, which
            // exceeds the last offset and ends the loop, so 3 is returned.
            for(int spanCount = minSpanCount; spanCount < minSpanCount + maxIterations; spanCount++)
            {
                int childWidth = containerWidth / spanCount;
                int widthOffset = Math.abs(childWidth - bestSpanWidth);
                if(widthOffset < bestWidthOffset)
                {
                    bestSpanCount = spanCount;
                    bestWidthOffset = widthOffset;
                }
                else if(widthOffset > lastWidthOffset)
                {
                    // The column widths are getting further apart.
                    break;
                }

                lastWidthOffset = widthOffset;
            }

            return bestSpanCount;
        }

        return minSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);
        // Stored before computing, because computeSpanCount reads the RecyclerView from this
        // reference.
        recyclerRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        // Dropped so a detached RecyclerView is no longer reachable from this manager.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation") /* Legacy function required for some older devices. */
        @Override
        public final void onGlobalLayout()
        {
            // Remove this listener once the view has been laid out; below API 16 only the older method is available.
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                observer.removeGlobalOnLayoutListener(this);
            }
            else
            {
                observer.removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            // Recomputes from the outer manager's last count and applies it to the RecyclerView's
            // current manager, cast to GridLayoutManager.
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
