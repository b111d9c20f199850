/*
 * Base for list adapters that holds the backing list and the context, and passes each getView call
 * on to the subclass's getExView, so subclasses only build row views. setList replaces the list
 * and refreshes the attached view. Count, item and id all read that same list, and the row
 * position is also used as the item id.
 */
package quq.missq.lib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据 mList 和 mContext，子类只实现 getExView
 */
public abstract class AdapterBase<T> extends BaseAdapter
{
    protected Context mContext;
    
    protected List<T> mList = new ArrayList<T>();
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    public void setList(Context mContext, List<T> list)
    {
        this.mContext = mContext;
        // The caller's list is stored by reference, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.mList = list;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public T getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getExView(position, convertView, parent);
    }
    
    protected abstract View getExView(int position, View convertView, ViewGroup parent);
}
