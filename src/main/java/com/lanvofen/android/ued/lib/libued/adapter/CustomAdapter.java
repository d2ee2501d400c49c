/*
 * Base list adapter whose rows are maps of field name to value. Subclasses supply getView. The
 * setData, addItem and removeItem methods change the list and call notifyDataSetChanged so the
 * view redraws. getCount treats a null list as empty, but the other accessors need a list to be
 * set first.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter over rows held as maps. The list given is kept, not copied, so callers that edit
 * it see the adapter change with it.
 */
public abstract class CustomAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<HashMap<String, Object>> data;

    /**
     * Leaves data null. getCount then reports 0, but addItem, removeItem and getItem need setData
     * to be called first.
     */
    public CustomAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public CustomAdapter(Context context, List<HashMap<String, Object>> data) {
        this(context);
        this.data = data;
    }

    public void setData(List<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addItem(HashMap<String, Object> item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index, which shifts every later row up by one.
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change after a removal.
        return position;
    }
}
