// Replacement for BaseRecyclerViewAdapterHelper 2.x (no registry serves it): an item with a view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
