/*
 * Stand-in for the XRecyclerView library (not served by a registry): a RecyclerView with a
 * pull-to-refresh row, header rows and a load-more footer, with the members this app calls.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    /** Pull down at the top: onRefresh(); the end of the list reached: onLoadMore(). */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_HEADER = -2000;

    private final List<View> headers = new ArrayList<>();
    private final TextView refreshView;
    private final TextView footerView;
    private LoadingListener listener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private String loadingText = "Loading...";
    private String noMoreText = "No more";
    private float downY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = row(context);
        footerView = row(context);
        showRows();
    }

    private static TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        showRows();
    }

    /**
     * The style is ignored here, unlike XRecyclerView, which sets its refresh indicator's
     * animation from it. The same holds for the load-more style below.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Adds a header row above the items. */
    public void addHeaderView(View header) {
        headers.add(header);
    }

    /** The footer's texts while loading more and once there is no more. */
    public void setFootViewText(String loading, String noMoreHint) {
        loadingText = loading;
        noMoreText = noMoreHint;
        showRows();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /** The rows before the first item: the refresh row and the headers. */
    public int getHeaders_includingRefreshCount() {
        return headers.size() + 1;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        showRows();
    }

    /** Ends a refresh. */
    public void refreshComplete() {
        refreshing = false;
        showRows();
    }

    /** Ends a load of more. */
    public void loadMoreComplete() {
        loadingMore = false;
        showRows();
    }

    private void showRows() {
        refreshView.setText(refreshing ? "刷新中..." : "");
        refreshView.setVisibility(refreshing ? VISIBLE : GONE);
        footerView.setText(noMore ? noMoreText : loadingMore ? loadingText : "");
        footerView.setVisibility(loadingMoreEnabled && (noMore || loadingMore) ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getRawY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            // Here a refresh needs only a release more than an eighth of the view's height below
            // the touch-down point, at the top of the list. XRecyclerView instead drags its
            // refresh header out with the finger.
            if (downY >= 0 && e.getRawY() - downY > getHeight() / 8f && !canScrollVertically(-1)
                    && pullRefreshEnabled && !refreshing && listener != null) {
                refreshing = true;
                noMore = false;
                showRows();
                listener.onRefresh();
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager manager = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || !(manager instanceof LinearLayoutManager) || listener == null
                || !loadingMoreEnabled || loadingMore || refreshing || noMore) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - 2) {
            loadingMore = true;
            showRows();
            listener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter.isItem(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    /**
     * The rows: refresh row, headers, the inner adapter's items, footer. The inner adapter's change
     * notifications pass on as they are, since it adds the header offset itself.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }
            });
        }

        boolean isItem(int position) {
            int index = position - getHeaders_includingRefreshCount();
            return index >= 0 && index < inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + getHeaders_includingRefreshCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position <= headers.size()) {
                return TYPE_HEADER + position - 1;
            }
            if (!isItem(position)) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - getHeaders_includingRefreshCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new RowHolder(refreshView);
            }
            if (viewType == TYPE_FOOTER) {
                return new RowHolder(footerView);
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                return new RowHolder(headers.get(viewType - TYPE_HEADER));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isItem(position)) {
                inner.onBindViewHolder(holder, position - getHeaders_includingRefreshCount(), payloads);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }
    }

    private static class RowHolder extends ViewHolder {
        RowHolder(View view) {
            super(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
