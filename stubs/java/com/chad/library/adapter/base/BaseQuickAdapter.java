// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper), not served by any registry here: only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows: one row holding all header views, then the data rows, then (with a load-more listener and
 * data) a load-more footer. While data is empty and an empty view is set, the empty view is the only row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER = 0x10000111, EMPTY = 0x10000555, FOOTER = 0x10000333;
    private static final int IDLE = 0, LOADING = 1, END = 2, FAIL = 3;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
    private int loadState = IDLE;
    private boolean onlyWhenFullPage;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView rv) { rv.setAdapter(this); }

    @Override public void onAttachedToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        mContext = rv.getContext();
    }

    public List<T> getData() { return mData; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadState = IDLE;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        inserted(1);
    }

    public void addData(Collection<? extends T> items) {
        mData.addAll(items);
        inserted(items.size());
    }

    private void inserted(int count) {
        if (count == mData.size()) notifyDataSetChanged(); // the empty view or no footer before
        else notifyItemRangeInserted(headerCount() + mData.size() - count, count);
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (headerLayout == null || headerLayout.getChildCount() == 0) return;
        headerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        if (emptyLayout == null && view != null) {
            emptyLayout = new FrameLayout(view.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
            if (view != null) emptyLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        notifyDataSetChanged();
    }

    public View getEmptyView() { return emptyView; }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView rv) {
        loadMoreListener = listener;
        loadState = IDLE;
        if (recyclerView == null) recyclerView = rv;
        notifyDataSetChanged();
    }

    /** The footer asks for more only while the rows do not all fit on one screen. */
    public void disableLoadMoreIfNotFullPage() { onlyWhenFullPage = true; }

    public void loadMoreComplete() { setLoadState(IDLE); }

    public void loadMoreEnd() { setLoadState(END); }

    /** The footer then offers a retry: a tap on it asks for more again. */
    public void loadMoreFail() { setLoadState(FAIL); }

    private void setLoadState(int state) {
        loadState = state;
        if (footerCount() == 1) notifyItemChanged(getItemCount() - 1);
    }

    private boolean emptyShown() { return mData.isEmpty() && emptyView != null; }

    private int headerCount() { return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0; }

    private int footerCount() { return loadMoreListener != null && !mData.isEmpty() ? 1 : 0; }

    @Override public int getItemCount() {
        return emptyShown() ? 1 : headerCount() + mData.size() + footerCount();
    }

    @Override public int getItemViewType(int position) {
        if (emptyShown()) return EMPTY;
        int p = position - headerCount();
        if (p < 0) return HEADER;
        return p < mData.size() ? getDefItemViewType(p) : FOOTER;
    }

    protected int getDefItemViewType(int position) { return 0; }

    protected int getLayoutId(int viewType) { return layoutResId; }

    @SuppressWarnings("unchecked")
    @Override public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v;
        if (viewType == HEADER) v = detached(headerLayout);
        else if (viewType == EMPTY) v = detached(emptyLayout);
        else if (viewType == FOOTER) {
            // The footer is a plain TextView whose text alone shows the state, unlike the
            // library's default load-more view, which is inflated from its own layout with a
            // progress bar.
            TextView tv = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A tap after a failure re-arms the footer, whose rebinding asks for more again
            tv.setOnClickListener(x -> { if (loadState == FAIL) setLoadState(IDLE); });
            v = tv;
        } else v = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return (K) new BaseViewHolder(v);
    }

    private static View detached(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    @Override public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == FOOTER) {
            showFooter((TextView) holder.itemView);
            askSoon();
        } else if (type != HEADER && type != EMPTY) {
            convert(holder, mData.get(position - headerCount()));
        }
    }

    /** A footer coming back from RecyclerView's view cache is attached without being bound again. */
    @Override public void onViewAttachedToWindow(K holder) {
        if (holder.getItemViewType() == FOOTER) askSoon();
    }

    private void askSoon() {
        if (loadState == IDLE && recyclerView != null) recyclerView.post(this::maybeLoadMore);
    }

    private void showFooter(TextView tv) {
        tv.setText(loadState == END ? "没有更多了" : loadState == LOADING ? "正在加载..." : loadState == FAIL ? "加载失败，请点我重试" : "");
    }

    /** Posted when the idle footer is bound or attached, so the list has been laid out when it runs. */
    private void maybeLoadMore() {
        if (loadState != IDLE || footerCount() == 0) return;
        if (onlyWhenFullPage && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) return;
        loadState = LOADING;
        RecyclerView.ViewHolder footer = recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
        if (footer != null && footer.getItemViewType() == FOOTER) showFooter((TextView) footer.itemView);
        loadMoreListener.onLoadMoreRequested();
    }
}
