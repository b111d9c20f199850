/*
 * Adapter for a list of picture albums: each row shows an album's cover image, loaded from a local
 * file path, and its name followed by the number of pictures it holds. Rows reuse recycled views
 * through a ViewHolder stored as the view's tag, so child views are looked up only when a row is
 * first inflated.
 */
package quq.missq.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import quq.missq.R;
import quq.missq.lib.base.AdapterBase;
import quq.missq.lib.entities.PicGalleryEntity;
import quq.missq.utils.ImageLoadUtil;

public class PicGroupAdapter extends AdapterBase<PicGalleryEntity>
{
    private DisplayImageOptions options = ImageLoadUtil.getOptions(R.drawable.base_image200);
    
    @Override
    protected View getExView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_gallerygroup, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView)convertView.findViewById(R.id.item_gallerygroup_image);
            holder.tv_name = (TextView)convertView.findViewById(R.id.item_gallerygroup_title);
            holder.rightTv = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.rightTv.setText("test");
        imageLoader.displayImage("file://" + mList.get(position).getPath(), holder.iv_pic, options);
        // The count is the size of the album's path list, wrapped between two string resources,
        // e.g. name + left text + 12 + right text.
        holder.tv_name.setText(new StringBuilder(String.valueOf(mList.get(position).getName()))
                .append(mContext.getString(R.string.gallery_submit_left))
                .append(mList.get(position).getPaths().size())
                .append(mContext.getString(R.string.gallery_submit_right)).toString());
        return convertView;
    }
    
    private class ViewHolder
    {
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView rightTv;
    }
    
    
    
}
