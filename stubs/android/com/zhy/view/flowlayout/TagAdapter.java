/*
 * Stand-in for the TagAdapter of the "flowlayout-lib" library (com.zhy). That library is not
 * served by Maven Central in a usable form, so this small version is compiled with the app.
 * Written from the app's callers: a list-backed adapter whose notifyDataChanged() makes the
 * attached TagFlowLayout rebuild its tags.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private TagFlowLayout tagFlowLayout;

    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (tagFlowLayout != null) {
            tagFlowLayout.rebuildTags();
        }
    }

    // Set by TagFlowLayout.setAdapter.
    void setTagFlowLayout(TagFlowLayout layout) {
        this.tagFlowLayout = layout;
    }
}
