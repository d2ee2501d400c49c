/*
 * Holds the bet-log items, the column widths and a product id, which the concrete bet-log adapters
 * read when they build rows. It provides list edits that redraw the view, but it does not draw
 * rows itself. Subclasses inflate their own rows in getView and size their columns from widthArr.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;

import java.util.ArrayList;

public class BaseBetLogAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    /**
     * Subclasses read entries 0 to 3 as TextView widths in pixels, so the array needs at least
     * four entries.
     */
    protected float[] widthArr;
    protected ArrayList<BetLogItem> data;
    
    protected int productId;
    
    public BaseBetLogAdapter(Context context, float[] width, ArrayList<BetLogItem> data)
    {
        inflater = LayoutInflater.from(context);
        this.widthArr = width;
        this.data = data;
    }
    
    public int getProductId()
    {
        return productId;
    }
    
    public void setProductId(int productId)
    {
        this.productId = productId;
    }
    
    public void setWidthArr(float[] widthArr)
    {
        this.widthArr = widthArr;
        // 通知视图重画
        notifyDataSetInvalidated();
    }
    
    /**
     * Inserting at index 0 moves every other item down one position, which swaps their even and
     * odd background shading in the subclasses.
     */
    public void addItemFirst(BetLogItem item){
		data.add(0, item);
		notifyDataSetChanged();
	}
    
    public void addItem(BetLogItem item){
		data.add(item);
		notifyDataSetChanged();
	}
    
	/**
	 * Despite its name, this returns the current list without changing anything.
	 */
	public ArrayList<BetLogItem> setData(){
		
		return data;
	}
    
    public void addData(ArrayList<BetLogItem> data)
    {
        this.data.addAll(data);
        // 通知视图重画
        notifyDataSetChanged();
    }
    
    /**
     * A caller that still holds the previous list will find it empty after a different list is
     * passed in.
     */
    public void setData(ArrayList<BetLogItem> data)
    {
        if (this.data != null && this.data != data)
        {
            // The old list is emptied before the swap; the list already held is kept as it is.
            this.data.clear();
        }
        this.data = data;
        // 通知视图重画
        notifyDataSetChanged();
    }
    
    public ArrayList<BetLogItem> getData()
    {
        return data;
    }
    
    public void clearData()
    {
        this.data.clear();
        // 通知视图重画
        notifyDataSetChanged();
    }
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public BetLogItem getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Returns no view; the concrete bet-log adapters override this method.
        return null;
    }
}
