/*
 * Wraps one inflated row view, caches child lookups by id, and offers chainable setters for text,
 * images, visibility, listeners and tags. The holder stores itself as the row view's tag. That
 * lets get() reuse it for a passed-in convertView when the layout id matches, and inflate anew
 * otherwise. Every setter goes through findView, which searches the view tree only on the first
 * request for each id.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {

    private View itemView;
    private final SparseArray<View> views;
    private final Context context;
    private int layoutId;
    private int viewType;
    /**
     * Package-visible slot for the bound data item, filled by BaseRecyclerAdapter through
     * setTagObject on each bind; it is separate from the view tag.
     */
    Object tag;

    protected CommonViewHolder(Context context, ViewGroup parent, int layoutId, int viewType) {
        this.context = context;
        this.viewType = viewType;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        // Inflated against the parent to get layout params but not attached (false), since
        // RecyclerView attaches rows itself.
        this.itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() depends on this: a reused convertView is turned back into its holder through this
        // tag.
        itemView.setTag(this);
    }

    static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int viewType) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, viewType);
        }
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        // A view from a different layout cannot be reused, so a new one is inflated; otherwise
        // only viewType is updated.
        if (holder.layoutId != layoutId) {
            return new CommonViewHolder(context, parent, layoutId, viewType);
        } else {
            holder.viewType = viewType;
        }
        return holder;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setText2(int viewId, CharSequence text) {
        if (text == null) {
            // Null text is shown as an empty string.
            text = "";
        }
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public CommonViewHolder setPadding2(int viewId, int left, int top, int right, int bottom) {
        View view = findView(viewId);
        view.setPadding(left, top, right, bottom);
        return this;
    }

    public CommonViewHolder setImageRes(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }


    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view takes no space.
        return setVisibility2(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public CommonViewHolder setVisibility2(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setSelected2(int viewId, boolean isSelected) {
        View view = findView(viewId);
        view.setSelected(isSelected);
        return this;
    }

    public CommonViewHolder setEnabled2(int viewId, boolean isEnabled) {
        View view = findView(viewId);
        view.setEnabled(isEnabled);
        return this;
    }


    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setTag2(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null, which the next call treats as a miss and
        // searches again.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public void setTagObject(Object tag) {
        this.tag = tag;
    }
}
