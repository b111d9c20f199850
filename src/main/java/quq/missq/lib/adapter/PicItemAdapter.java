/*
 * Grid adapter for picking pictures: it shows local images as equal squares and marks the ones
 * whose paths appear in the caller's selection list. setList supplies the data, the selection list
 * and a listener. Tapping a tile's select icon reports its position to that listener and then
 * redraws every tile, so the caller must update the selection list inside onSelect for the mark to
 * change. Tile size is computed once from the screen width and cached.
 */
package quq.missq.lib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.lib.base.AdapterBase;
import quq.missq.lib.fragment.PicItemFragment;

public class PicItemAdapter extends AdapterBase<String>
{
    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
    private List<String> selects;
    /**
     * Side length in pixels of every square tile; it stays 0 until the first tile is inflated.
     */
    private int space;
    private DisplayImageOptions options;
    
    public PicItemAdapter()
    {
        // Images are cached in memory, scaled to exactly fit the view and decoded as RGB_565,
        // which uses half the memory per pixel of ARGB_8888. The launcher icon stands in while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
                .displayer(new SimpleBitmapDisplayer()) // 图片加载好后直接显示
                .build();
    }
    
    public void setList(Context mContext, List<String> list, List<String> selects,
            PicItemFragment.OnItemSelectLinstener onItemSelectLinstener)
    {
        this.mContext = mContext;
        // A null list leaves the previous data, selection list and listener in place and skips the
        // refresh; only the context is replaced.
        if (list != null)
        {
            // The picture list is copied, but the selection list is kept as the caller's own
            // object, so changes the caller makes to it show up on the next redraw.
            this.mList = new ArrayList<String>(list);
            this.onItemSelectLinstener = onItemSelectLinstener;
            this.selects = selects;
            notifyDataSetChanged();
        }
    }
    
    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_fragment_picturelist, null);
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.item_picturelist_image);
            holder.iv_select = (ImageView)convertView.findViewById(R.id.item_picturelist_select);
            holder.bgView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            // Computed on the first inflation only. With a 1080-pixel-wide screen and a 10-pixel
            // gap, (1080 - 4 × 10) / 3 = 346 after truncation, leaving room for four gaps around
            // three columns.
            if (space == 0)
            {
                // 三列显示，扣除四个间距后平分屏幕宽度
                WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = (int)display.getWidth();
                space = (int)((screenWidth - 4 * mContext.getResources().getDimension(R.dimen.DIMEN_10PX)) / 3);
            }
            // Sizes are set only when a view is inflated; recycled views keep the square size they
            // were given.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.iv_pic.getLayoutParams();
            params.height = space;
            params.width = space;
            holder.iv_pic.setLayoutParams(params);
            
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams)holder.bgView.getLayoutParams();
            bgparams.height = space;
            bgparams.width = space;
            holder.bgView.setLayoutParams(bgparams);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        imageLoader.displayImage("file://" + mList.get(position), holder.iv_pic, options);
        // Selection is matched by path with contains, so duplicate paths share one state. selects
        // is only assigned by setList together with a non-null list, so tiles depend on setList
        // having run first.
        if (selects.contains(mList.get(position)))
        {
            holder.iv_select.setImageResource(R.drawable.picture_selected);
            holder.bgView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_select.setImageResource(R.drawable.picture_no_selected);
            holder.bgView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the captured position always matches the
        // row this recycled view currently shows.
        holder.iv_select.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemSelectLinstener != null)
                {
                    onItemSelectLinstener.onSelect(position);
                }
                // Redraws the whole grid after the callback, which is what makes the mark and
                // overlay follow the updated selection list.
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }
    
    private class ViewHolder
    {
        private ImageView iv_pic;
        private ImageView iv_select;
        private View bgView;
    }
}
