/*
 * Wraps the caller's adapter in WrapAdapter, which places the refresh header at position 0, the
 * added header views at 1..H, then the content items, then the footer. The header and footer are
 * TextViews kept at height 0 until needed. onTouchEvent grows the header while the list is pulled
 * down at its top and starts a refresh on release. onScrollStateChanged opens the footer and asks
 * for more when scrolling stops near the end. The refreshing, loadingMore and noMore flags gate
 * both paths.
 */
package net.symemex.android.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/加载更多列表: a RecyclerView whose rows are one refresh-header row, then the views given
 * to addHeaderView, then the adapter's items, then a load-more footer. Pulling down at the top
 * past the header height calls onRefresh; stopping at the last row calls onLoadMore. The
 * adapter's change notices pass through unshifted, so adapters count the rows before their own.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * View types for the fixed rows, where header i uses 10002 + i. Content view types must not be
     * 10000, 10001 or fall in 10002 to 10002 + H - 1, or onCreateViewHolder takes them for fixed
     * rows.
     */
    private static final int TYPE_REFRESH_HEADER = 10000, TYPE_FOOTER = 10001, TYPE_HEADER = 10002;
    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader, footer;
    /**
     * Pull distance past which a release starts a refresh, and also the header height while
     * refreshing.
     */
    private final int refreshHeight;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    private Adapter adapter;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true, refreshing, loadingMore, noMore;
    private String loadingText = "正在加载...", noMoreText = "没有更多了";
    /**
     * Raw y of the previous touch event, or -1 when no gesture is being tracked.
     */
    private float lastY = -1;

    /**
     * Forwards the wrapped adapter's change notices to WrapAdapter with the same positions, so
     * content index p is reported as p, not p + H + 1.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp in pixels: at density 3, 150px.
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        // Both bars start at height 0, so they take no space until shown.
        refreshHeader = bar(context);
        footer = bar(context);
        // Changed rows keep their holder, so the fixed header and footer views are never bound twice.
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private static TextView bar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        // The view's own LayoutParams are changed and set back so that a new layout is requested.
        view.setLayoutParams(params);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Stops listening to the old adapter so its changes no longer reach WrapAdapter.
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // RecyclerView always holds WrapAdapter, so a null adapter still leaves the refresh and
        // footer rows.
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            // Headers without layout params get full width and their content height.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        // Every row after the headers shifts by one, so the whole list is rebound.
        wrapAdapter.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Shows the refresh header and asks the listener to refresh. */
    public void refresh() {
        // Nothing happens without a listener, because startRefresh calls it directly.
        if (listener != null) {
            startRefresh();
        }
    }

    private void startRefresh() {
        refreshing = true;
        // With pull refresh off, the header stays hidden but onRefresh is still called.
        if (pullRefreshEnabled) {
            refreshHeader.setText("正在刷新...");
            setHeight(refreshHeader, refreshHeight);
        }
        listener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        // Clearing noMore and hiding the footer lets a later stop at the end load more again.
        noMore = false;
        setHeight(refreshHeader, 0);
        setHeight(footer, 0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // After showEmpty the footer stays open showing noMoreText.
        if (!noMore) {
            setHeight(footer, 0);
        }
    }

    /** Marks the list as having no more items and shows noMoreText in the footer. */
    public void showEmpty(String loadingText, String noMoreText) {
        // loadingText is stored for the next load-more, while noMoreText is shown now.
        this.loadingText = loadingText;
        this.noMoreText = noMoreText;
        noMore = true;
        loadingMore = false;
        footer.setText(noMoreText);
        setHeight(footer, LayoutParams.WRAP_CONTENT);
    }

    /** At the top: the first row shown is the (empty) refresh row or the one below it, not cut off. */
    private boolean onTop() {
        View first = getChildAt(0);
        // No children counts as the top. && binds before ||. Position 0 is the refresh row and 1
        // the row below it, which can be the first child while the refresh row has height 0. A top
        // of at least 0 means the row is not scrolled partly out of view.
        return first == null || getChildAdapterPosition(first) <= 1 && first.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1 || e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // -1 means no gesture is tracked. A move whose ACTION_DOWN never arrived here takes
            // its starting point from the first event seen.
            lastY = e.getRawY();
        }
        // Current header height, used both while pulling and on release.
        int height = refreshHeader.getLayoutParams().height;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = e.getRawY() - lastY;
            lastY = e.getRawY();
            if (pullRefreshEnabled && !refreshing && listener != null && onTop()
                    && (dy > 0 || height > 0)) {
                // Half the finger movement: a 100px drag grows the header by 50px, and the height
                // never goes below 0.
                height = Math.max(0, height + (int) (dy / 2));
                // The text changes once the header passes refreshHeight, showing that a release
                // will refresh.
                refreshHeader.setText(height > refreshHeight ? "释放立即刷新" : "下拉刷新");
                setHeight(refreshHeader, height);
                if (height > 0) {
                    // While the header is open the event is not handed to RecyclerView, so the
                    // list does not scroll under the pull.
                    return false;
                }
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastY = -1;
            if (!refreshing && height > 0) {
                // Released past the threshold, startRefresh sets the header to exactly
                // refreshHeight; otherwise the header snaps shut.
                if (height > refreshHeight) {
                    startRefresh();
                } else {
                    setHeight(refreshHeader, 0);
                }
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager manager = getLayoutManager();
        // Checked only when scrolling comes to rest, and only with a LinearLayoutManager, so the
        // last visible position can be read.
        if (state != SCROLL_STATE_IDLE || listener == null || loadingMore || noMore || refreshing
                || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        // The last row before the (hidden) footer is in sight.
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // itemCount includes the footer, so itemCount - 2 is the last row before it. With one
        // header and 20 items, itemCount is 23 and loading starts once row 21 is visible.
        // itemCount > childCount keeps a list that fits on one screen from loading more.
        if (manager.getChildCount() > 0 && last >= manager.getItemCount() - 2
                && manager.getItemCount() > manager.getChildCount()) {
            // loadingMore is set before calling out, so later stops do not ask again until
            // loadMoreComplete.
            loadingMore = true;
            footer.setText(loadingText);
            setHeight(footer, LayoutParams.WRAP_CONTENT);
            listener.onLoadMore();
        }
    }

    /**
     * onRefresh follows a pull past the threshold or a refresh() call, and onLoadMore follows
     * reaching the end. Both are ended by refreshComplete and loadMoreComplete.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Holder for the refresh header, the header views and the footer. Each fixed view type wraps
     * one existing view, and onBindViewHolder never binds it.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private int contentPosition(int position) {
            // Maps a wrapped position to a content index, or -1 for fixed rows. With 2 headers and
            // 5 items, position 3 gives 0 and 7 gives 4. Position 8, the footer, gives -1 because
            // 5 is not below 5.
            int p = position - 1 - headerViews.size();
            return position > headerViews.size() && adapter != null && p < adapter.getItemCount() ? p : -1;
        }

        @Override
        public int getItemCount() {
            // Two more than items plus headers: the refresh row and the footer.
            return (adapter == null ? 0 : adapter.getItemCount()) + headerViews.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position <= headerViews.size()) {
                // Each header view gets its own type, starting at 10002 for the first.
                return TYPE_HEADER + position - 1;
            }
            int p = contentPosition(position);
            // Past the headers, any position outside the content range is the footer.
            return p >= 0 ? adapter.getItemViewType(p) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(refreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footer);
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                // A header type maps straight back to its index in headerViews.
                return new FixedHolder(headerViews.get(viewType - TYPE_HEADER));
            }
            // Every other type belongs to the wrapped adapter.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int p = contentPosition(position);
            // Fixed rows are not bound; content rows are bound at their shifted index.
            if (p >= 0) {
                adapter.onBindViewHolder(holder, p);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int p = contentPosition(position);
            if (p >= 0) {
                // Payloads pass unchanged to the wrapped adapter's partial-bind method.
                adapter.onBindViewHolder(holder, p, payloads);
            }
        }
    }
}
