/*
 * Generic callback that receives a clicked item and its position.
 */
package com.brirevan.common.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
