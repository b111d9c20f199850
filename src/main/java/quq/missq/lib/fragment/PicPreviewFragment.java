/*
 * Full-screen preview of local images in a swipeable pager, where each page is a zoomable
 * PhotoView loaded from disk. The fragment keeps its own copy of the paths and the current page.
 * setData may come before or after the view exists, and onCreateView applies the stored data,
 * start page and edge-swipe listener. Page changes update the stored position and are reported
 * together with the path list, and the pager's edge swipes go to the MyDirectListener.
 */
package quq.missq.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.lib.pic.PhotoViewPager;
import quq.missq.utils.ImageLoadUtil;
import uk.co.senab.photoview.PhotoView;

/**
 * 大图预览：左右翻页，可缩放
 */
public class PicPreviewFragment extends Fragment
{
    public interface OnPagerSelectListener
    {
        /** 翻到第 position 页（从 0 起），paths 为正在预览的图片 */
        void onPagerSelect(int position, List<String> paths);
    }
    
    /**
     * Null until onCreateView; the setters check it to decide whether to update the view.
     */
    private PhotoViewPager viewPager;
    
    private List<String> paths = new ArrayList<String>();
    
    /**
     * Current page, counted from 0; written by setData and by page swipes, and returned by
     * getPosition.
     */
    private int position;
    
    private OnPagerSelectListener onPagerSelectListener;
    
    private PhotoViewPager.MyDirectListener myDirectListener;
    
    /**
     * Placeholder options shared by every page.
     */
    private DisplayImageOptions options = ImageLoadUtil.getOptions(R.drawable.base_image200);
    
    private PagerAdapter adapter = new PagerAdapter()
    {
        @Override
        public int getCount()
        {
            return paths.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A new PhotoView is made for each page; destroyItem only removes it from the
            // container.
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), photoView, options);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
        
        @Override
        public int getItemPosition(Object object)
        {
            // 换了数据后每页都重建
            return POSITION_NONE;
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        viewPager = (PhotoViewPager)inflater.inflate(R.layout.frg_picpreview, container, false);
        viewPager.setAdapter(adapter);
        // Jumps without animation, so the preview opens directly on the requested page.
        viewPager.setCurrentItem(position, false);
        viewPager.setMyDirectListener(myDirectListener);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Qualified to reach the field, because the parameter has the same name.
                PicPreviewFragment.this.position = position;
                if (onPagerSelectListener != null)
                {
                    // The list passed on is the fragment's own copy, not the list the caller gave
                    // to setData.
                    onPagerSelectListener.onPagerSelect(position, paths);
                }
            }
        });
        return viewPager;
    }
    
    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener)
    {
        this.onPagerSelectListener = onPagerSelectListener;
    }
    
    public void setMyDirectListener(PhotoViewPager.MyDirectListener myDirectListener)
    {
        this.myDirectListener = myDirectListener;
        if (viewPager != null)
        {
            viewPager.setMyDirectListener(myDirectListener);
        }
    }
    
    public void setData(List<String> paths)
    {
        setData(paths, 0);
    }
    
    /** 预览 paths（复制一份，调用方之后改动原列表不影响已显示的页），从第 position 张开始 */
    public void setData(List<String> paths, int position)
    {
        this.paths = new ArrayList<String>(paths);
        this.position = position;
        if (viewPager != null)
        {
            // getItemPosition returns POSITION_NONE for every page, so this rebuilds all pages
            // from the new copy before jumping to position.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position, false);
        }
    }
    
    /** 当前页 */
    public int getPosition()
    {
        return position;
    }
}
