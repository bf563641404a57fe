// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：一个可选的头布局在适配器位置 0，其后是 mData 的条目。
 * 点击回调给出的 position 是数据下标（不含头布局）。
 * 调用方直接往交给它的 List 里加数据，再调 loadMoreComplete / loadMoreEnd / notifyLoadMoreToLoading 刷新。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = Integer.MIN_VALUE;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private View mHeaderView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadEnd;
    private boolean mNeedFullPage;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** 只支持一个头布局，再次调用会替换它。 */
    public void addHeaderView(View header) {
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * Only stores the listener, so load more stays off until setEnableLoadMore(true); BRVAH's
     * setOnLoadMoreListener also turns load more on.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** 之后只有条目铺满列表（列表能滚动）时，滑到底才加载更多。 */
    public void disableLoadMoreIfNotFullPage() {
        // A lasting flag checked before each load; BRVAH instead checks the current list once and
        // turns load more off if it doesn't fill the page.
        mNeedFullPage = true;
    }

    /** 本页加载完（成功或失败），显示新加的条目，滑到底可再次加载。 */
    public void loadMoreComplete() {
        mLoading = false;
        // Redraws the whole list; BRVAH's version only updates its load-more footer and leaves new
        // items to the caller's own notify.
        notifyDataSetChanged();
    }

    /** 没有更多数据了：显示新加的条目，不再加载更多。 */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadEnd = true;
        notifyDataSetChanged();
    }

    /** 数据重新填好后调用：刷新列表并重新允许加载更多。 */
    public void notifyLoadMoreToLoading() {
        mLoading = false;
        mLoadEnd = false;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // No load-more footer is counted, unlike BRVAH, which adds a footer item while load more
        // is on.
        return getHeaderCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) return HEADER_VIEW;
        return getDefItemViewType(position - getHeaderCount());
    }

    protected int getDefItemViewType(int index) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) return (K) new BaseViewHolder(mHeaderView);
        // Always a plain BaseViewHolder cast to K, where BRVAH creates the K subclass by
        // reflection.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition() - getHeaderCount();
            if (mOnItemClickListener != null && index >= 0) mOnItemClickListener.onItemClick(this, v, index);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < getHeaderCount()) return;
        int index = position - getHeaderCount();
        convert(holder, mData.get(index));
        if (index == mData.size() - 1) autoLoadMore();
    }

    void onChildClick(View view, int adapterPosition) {
        int index = adapterPosition - getHeaderCount();
        if (mOnItemChildClickListener != null && index >= 0) mOnItemChildClickListener.onItemChildClick(this, view, index);
    }

    /** 最后一条被绑定时请求下一页；放到布局结束后再回调监听。 */
    private void autoLoadMore() {
        if (mLoadMoreListener == null || !mLoadMoreEnable || mLoading || mLoadEnd) return;
        mLoading = true;
        mRecyclerView.post(() -> {
            if (mNeedFullPage && !mRecyclerView.canScrollVertically(1) && !mRecyclerView.canScrollVertically(-1)) {
                mLoading = false;
                return;
            }
            mLoadMoreListener.onLoadMoreRequested();
        });
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
