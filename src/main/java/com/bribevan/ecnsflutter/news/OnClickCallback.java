/*
 * Callback for an item click, carrying its position and an associated object.
 */
package com.bribevan.ecnsflutter.news;

public interface OnClickCallback {
    public void onItemClickListener(int position,Object object);
}
