/*
 * Single callback that fills a row's views from its data item.
 */
package com.jalrofen.onnled.jcmes.adapter.recycler;

public interface ItemBinder<T> {
    void convert(CommonViewHolder helper, T item, int position);
}
