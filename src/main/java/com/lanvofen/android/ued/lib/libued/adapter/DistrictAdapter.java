/*
 * Spinner adapter for DistricInfo items, with one layout for the closed view and another for
 * drop-down rows. Both paths go through createViewFromResource, which writes an item's name into
 * the TextView whose id is fieldID. Only the closed view truncates long names. The mutators change
 * the data list in place or swap it out, then refresh.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.data.DistrictData.DistricInfo;

import java.util.ArrayList;

public class DistrictAdapter extends BaseAdapter {
    protected Context                     context;
    protected LayoutInflater              inflater;
    protected int                         resID;
    protected int                         dropDownResID;
    protected int                         fieldID;
    protected ArrayList<DistricInfo> data;

    public DistrictAdapter(Context ctx, int resID, int fieldID, ArrayList<DistricInfo> data) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.data = data;
        this.resID = resID;
        this.fieldID = fieldID;
    }

    /**
     * Must be called before the drop-down opens, because dropDownResID starts at 0 and
     * getDropDownView inflates it.
     */
    public void setDropDownViewResource(int resId) {
        this.dropDownResID = resId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResID, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resID, 2);
    }

    /**
     * mode is 1 for a drop-down row and 2 for the closed view.
     */
    protected View createViewFromResource(int position, View convertView, ViewGroup parent, int resID,
            int mode) {
        if (convertView == null) {
            convertView = inflater.inflate(resID, null);
        }

        TextView text;
        DistricInfo item = (DistricInfo) getItem(position);
        text = (TextView) convertView.findViewById(this.fieldID);
        // Padding is set again on every bind, so recycled views keep the same inset.
        text.setPadding(15, 0, 0, 0);
        // A null entry in the list shows as blank text rather than throwing.
        if (item != null) {
            String name = item.name;
            // 如果是内容，只显示5个字
            if(name.length() > 5 && mode == 2) {
                // Only names longer than five characters are cut: "ABCDEFG" becomes "ABCDE...",
                // and a name of exactly five characters is left as it is.
                name = name.substring(0, 5) + "...";
            }
            text.setText(name);
        } else {
            text.setText("");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Despite the name, this replaces the list with the caller's reference rather than appending
     * to it.
     */
    public void addAll(ArrayList<DistricInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the current list object itself, which is the same list any caller passed in.
        data.clear();
        notifyDataSetChanged();
    }

    public void addItem(DistricInfo info) {
        this.data.add(info);
        notifyDataSetChanged();
    }

    public DistricInfo removeItem(int index) {
        // Returns the removed item so the caller can reuse it.
        DistricInfo info = this.data.remove(index);
        notifyDataSetChanged();
        return info;
    }
}
