/*
 * Generic RecyclerView adapter over a List, whose subclasses fill in rows through convert from
 * ItemBinder. Each row's view type is the layout resource id returned by getLayoutId.
 * onCreateViewHolder inflates that layout through CommonViewHolder and wraps it in a private
 * holder that forwards clicks and long clicks with the adapter position. On bind, the item is
 * stored on the helper, then passed to convert and then to the optional onBindItem hook. The
 * mutators change the list and then notify RecyclerView; most trigger a full refresh, while
 * removal sends item-level notices.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements ItemBinder<T> {

    protected final Context context;
    protected int type = 0;
    protected final int layoutId;
    /**
     * Public and shared: the three-argument constructor keeps the caller's list itself, so changes
     * made through either side land in the same list.
     */
    public List<T> data;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        data = new ArrayList<>();
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.data = data;
        // Null is rejected because every mutator works on this list in place.
        if (this.data == null) throw new IllegalArgumentException("非法参数，此处的data只能是引用！！！");
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Replaces the contents in place rather than swapping the reference, so a list handed to the
     * constructor stays the one being shown.
     */
    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void set(T t, int location) {
        if (location < 0 || location >= data.size()) return;
        data.set(location, t);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void add(T t) {
        this.data.add(t);
        notifyDataSetChanged();
    }

    public void insert(T t, int location) {
        // Unlike set, location may equal size, which appends; positions outside 0..size are
        // ignored silently.
        if (location < 0 || location > data.size()) return;
        data.add(location, t);
        notifyDataSetChanged();
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    public void removeAt(int location) {
        if (location < 0 || data.size() <= 0 || location >= data.size()) return;

        data.remove(location);
        // Positions of the whole list: the list (XRecyclerView) shows its refresh header at row 0.
        notifyItemRemoved(location + 1);/* 刷新受影响的Item */
        notifyItemRangeChanged(location + 1, data.size() - location);/* 刷新其后Item */
    }

    public void remove(T t) {
        removeAt(data.indexOf(t));
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int index) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // reaches List.get.
        return index >= data.size() ? null : data.get(index);
    }

    private final class ItemViewHolder extends RecyclerView.ViewHolder {
        CommonViewHolder helper;

        public ItemViewHolder(View itemView, final CommonViewHolder helper) {
            super(itemView);
            this.helper = helper;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it reflects changes made since
                        // binding; it may be RecyclerView.NO_POSITION while an update is pending.
                        onItemClickListener.onItemClick(ItemViewHolder.this, v, getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when there is no listener leaves the long press unconsumed.
                    if (onItemLongClickListener == null) return false;
                    onItemLongClickListener.onItemLongClick(ItemViewHolder.this, v, getAdapterPosition());
                    return true;
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType here is the layout id from getItemViewType, so it goes into the layout-id slot;
        // convertView is null, so a fresh view is always inflated.
        CommonViewHolder helper = CommonViewHolder.get(context, null, parent, viewType, -1);
        return new ItemViewHolder(helper.getItemView(), helper);
    }

    public CommonViewHolder getHelper(RecyclerView.ViewHolder holder) {
        // Only holders created by this adapter can be passed; any other holder fails the cast.
        return ((ItemViewHolder) holder).helper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder helper = getHelper(holder);
        helper.setTagObject(getItem(position));
        convert(helper, getItem(position), position);
        onBindItem(holder, helper, getItem(position), position);
    }

    public void onBindItem(RecyclerView.ViewHolder holder, CommonViewHolder helper, T t, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Override getLayoutId to mix layouts; each distinct id becomes its own view type and its
        // own recycling pool.
        return getLayoutId(getItem(position), position);
    }

    /**
     * 便于多布局的实现和使用
     *
     * @param t        data
     * @param position his position in the adapter
     * @return layout resource id
     */
    public int getLayoutId(T t, int position) {
        return layoutId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewholder, View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewholder, View itemView, int position);
    }
}
