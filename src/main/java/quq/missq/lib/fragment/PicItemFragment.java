/*
 * Shows one folder's images in a grid and reports two kinds of taps to a single listener. Checkbox
 * taps go through the adapter, which receives the listener, and taps on a cell come from the
 * grid's item click and become onItemClick. The paths and selection lists are kept by reference.
 * They go to the adapter when the view is built, or at once if setData comes after attachment.
 */
package quq.missq.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.lib.adapter.PicItemAdapter;

/**
 * 一个文件夹里的图片，三列；点勾选框选中/取消，点图片预览
 */
public class PicItemFragment extends Fragment
{
    public interface OnItemSelectLinstener
    {
        /** 点了第 position 张的勾选框 */
        void onSelect(int position);
        
        /** 点了第 position 张图片 */
        void onItemClick(int position);
    }
    
    private PicItemAdapter adapter = new PicItemAdapter();
    
    private List<String> paths = new ArrayList<String>();
    
    private List<String> selects = new ArrayList<String>();
    
    private OnItemSelectLinstener onItemSelectLinstener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GridView gridView = (GridView)inflater.inflate(R.layout.frg_picitem, container, false);
        // The adapter receives the listener only here and in setData, so the listener has to be
        // set before one of these runs to reach checkbox taps.
        adapter.setList(getActivity(), paths, selects, onItemSelectLinstener);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Cell taps are dropped while no listener is set.
                if (onItemSelectLinstener != null)
                {
                    onItemSelectLinstener.onItemClick(position);
                }
            }
        });
        return gridView;
    }
    
    public void setOnItemSelectLinstener(OnItemSelectLinstener onItemSelectLinstener)
    {
        this.onItemSelectLinstener = onItemSelectLinstener;
    }
    
    /** paths 为要显示的图片，selects 为已选中的（按引用保存，选中变化随即可见） */
    public void setData(List<String> paths, List<String> selects)
    {
        this.paths = paths;
        this.selects = selects;
        // Before attachment there is no context for the adapter; onCreateView passes the stored
        // lists later.
        if (getActivity() != null)
        {
            adapter.setList(getActivity(), paths, selects, onItemSelectLinstener);
        }
    }
}
