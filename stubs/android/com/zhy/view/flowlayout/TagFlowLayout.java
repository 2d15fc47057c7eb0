/*
 * Stand-in for the TagFlowLayout of the "flowlayout-lib" library (com.zhy). That library is not
 * served by Maven Central in a usable form, so this small version is compiled with the app.
 * Written from the app's callers: one child per adapter item, rebuilt when the adapter says its
 * data changed, and a tag click listener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setTagFlowLayout(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setTagFlowLayout(this);
        }
        rebuildTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    // Drops the old tag views and asks the adapter for a fresh one per item.
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuildTags() {
        removeAllViews();
        if (adapter == null) return;
        TagAdapter a = adapter;
        for (int i = 0; i < a.getCount(); i++) {
            View tag = a.getView(this, i, a.getItem(i));
            if (tag == null) continue;
            if (tag.getParent() instanceof ViewGroup) {
                ((ViewGroup) tag.getParent()).removeView(tag);
            }
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
