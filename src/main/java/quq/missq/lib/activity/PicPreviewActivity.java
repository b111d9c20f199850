/*
 * Shows a full-screen, swipeable preview of a list of picture paths passed in by the caller,
 * hosting a PicPreviewFragment and keeping a "current/total" title in step with the pager. The
 * base class calls initData, initView and afterViewInit in that order, so the photo list and flags
 * read from the Intent exist before the fragment is built. When opened in edit mode the user can
 * delete pictures. The exits handled here go through finishActivity, which in that mode hands the
 * edited list and the caller's tag back as the result.
 */
package quq.missq.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.lib.base.BaseFragmentActivity;
import quq.missq.lib.fragment.PicPreviewFragment;
import quq.missq.lib.pic.PhotoViewPager;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;

/**
 * 图片预览
 */
public class PicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.OnPagerSelectListener,
        PhotoViewPager.MyDirectListener
{
    
    private TextView tv_back, tv_delete;
    private ImageView img_back_text;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private ArrayList<String> photos;
    private PicPreviewFragment previewFragment;
    private int startIndex; //!< 开始的index
    private int tag = -1;// 调用方传入的标记，结果返回时原样带回
    
    private boolean isFromNewsBrokeEdit;// 是否从快讯编辑
    
    /**
     * Only the edit flow gets a result: the possibly shortened list goes back under "selectPhotos"
     * with the unchanged tag, so the caller can match the answer to its request. Otherwise the
     * activity just closes, and finishing plus the exit animation run in either case.
     */
    private void finishActivity()
    {
        if (isFromNewsBrokeEdit)
        {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectPhotos", photos);
            intent.putExtra("tag", tag);
            setResult(RESULT_OK, intent);
        }
        finish();
        AppUtils.setAcitiityAnimation(this, 1);
    }
    
    /**
     * 重写onKeyDown方法，按下后退键的时候
     * 
     */
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true here keeps the base class's back handling from also finishing the
        // activity without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back_text:
                finishActivity();
                break;
            case R.id.picpreview_delete:
                DialougeTool.deletePhotoPop(PicPreviewActivity.this, StringConfig.EXIT_DELETE, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // Removes the picture the pager currently shows, then steps back one page
                        // unless it was the first. For example, with three pictures, deleting
                        // index 2 leaves two and reopens at index 1, while deleting index 0 stays
                        // at 0, which now shows the former second picture.
                        int position = previewFragment.getPosition();
                        photos.remove(position);
                        if (!photos.isEmpty())
                        {
                            tv_title.setText("1" + "/" + photos.size());
                            if (position != 0)
                            {
                                position--;
                            }
                            previewFragment.setData(photos, position);
                        }
                        else
                        {
                            // Deleting the last picture leaves nothing to show, so the screen
                            // closes and returns the now empty list to the caller.
                            finishActivity();
                        }
                        DialougeTool.popDismiss();
                    }
                });
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_picpreview;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        photos = getIntent().getStringArrayListExtra("photoList");
        startIndex = getIntent().getIntExtra("index", 0);
        tag = getIntent().getIntExtra("tag", -1);
        // A missing list is replaced by an empty one and the start index reset to 0, so
        // afterViewInit can call isEmpty and setData without a null check.
        if (photos == null)
        {
            startIndex = 0;
            photos = new ArrayList<String>();
        }
        isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }
    
    @Override
    protected void initView()
    {
        rl_title = (RelativeLayout)findView(R.id.title_layout);
        rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_back = (TextView)findView(R.id.back_text);
        img_back_text = (ImageView)findViewById(R.id.img_back_text);
        tv_back.setOnClickListener(this);
        tv_title = (TextView)findView(R.id.title_text);
        tv_title.setText(R.string.picture_gallery);
        tv_title.setVisibility(View.INVISIBLE);
        tv_delete = (TextView)findView(R.id.picpreview_delete);
        img_back_text.setVisibility(View.VISIBLE);
        img_back_text.setImageResource(R.drawable.back_pre);
        tv_delete.setOnClickListener(this);
        img_back_text.setOnClickListener(this);
    }
    
    @Override
    protected void afterViewInit()
    {
        // Deleting is offered only in the edit flow, which matches finishActivity returning a
        // result only in that case.
        if (isFromNewsBrokeEdit)
        {
            tv_delete.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_delete.setVisibility(View.GONE);
        }
        previewFragment = new PicPreviewFragment();
        previewFragment.setData(photos, startIndex);
        previewFragment.setMyDirectListener(PicPreviewActivity.this);
        if (!photos.isEmpty())
        {
            tv_title.setText("1" + "/" + photos.size());
        }
        else
        {
            tv_title.setText("0/0");
        }
        previewFragment.setOnPagerSelectListener(PicPreviewActivity.this);
        // Uses replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, previewFragment).commit();
    }
    
    @Override
    public void onPagerSelect(int position, List<String> list)
    {
        // Pager positions are zero-based, so position 0 of 5 shows as "1/5".
        tv_title.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(list.size()).toString());
    }
    
    @Override
    public void getsliderLister(int direct)
    {
        switch (direct)
        {
            // Only direction 0 is acted on; any other value from the pager is ignored.
            case 0:
                finishActivity();
                break;
        }
        
    }
    
}
