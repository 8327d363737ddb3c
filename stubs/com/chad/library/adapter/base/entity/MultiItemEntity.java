/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): item that names its view type; the library is not served, see README. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
