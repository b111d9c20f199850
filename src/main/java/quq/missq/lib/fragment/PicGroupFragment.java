/*
 * Shows the gallery folders in a ListView, with item clicks handled by a listener the caller
 * supplies. Data may arrive before or after the view exists. setData always keeps the list, and
 * pushes it to the adapter only while the fragment is attached to an activity. onCreateView hands
 * the stored list and listener to the adapter and the ListView.
 */
package quq.missq.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.lib.adapter.PicGroupAdapter;
import quq.missq.lib.entities.PicGalleryEntity;

/**
 * 图库的文件夹列表
 */
public class PicGroupFragment extends Fragment
{
    private PicGroupAdapter adapter = new PicGroupAdapter();
    
    private List<PicGalleryEntity> gallerys = new ArrayList<PicGalleryEntity>();
    
    private AdapterView.OnItemClickListener onItemClickListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView listView = (ListView)inflater.inflate(R.layout.frg_picgroup, container, false);
        // Here getActivity is non-null, so the adapter gets a usable context and the list stored
        // by setData.
        adapter.setList(getActivity(), gallerys);
        listView.setAdapter(adapter);
        // The listener is read only at this point, so setOnItemClickListener must be called before
        // the view is created to take effect.
        listView.setOnItemClickListener(onItemClickListener);
        return listView;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
    
    public void setData(List<PicGalleryEntity> gallerys)
    {
        this.gallerys = gallerys;
        // 视图建好之前只记下数据，onCreateView 再交给适配器
        if (getActivity() != null)
        {
            adapter.setList(getActivity(), gallerys);
        }
    }
}
