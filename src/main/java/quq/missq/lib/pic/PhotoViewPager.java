/*
 * ViewPager that checks each touch gesture for a horizontal drag past the first or last page and
 * reports it. It also catches the pointer-index errors that multi-touch zoom causes in ViewPager's
 * interception. The down position is saved on ACTION_DOWN and compared on ACTION_UP, and every
 * event still goes on to normal ViewPager handling.
 */
package quq.missq.lib.pic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片用的 ViewPager：在第一页继续右滑报方向 0，在最后一页继续左滑报方向 1
 */
public class PhotoViewPager extends ViewPager
{
    public interface MyDirectListener
    {
        void getsliderLister(int direct);
    }
    
    /** 划过多少像素算一次越界滑动 */
    private static final int SLIDE_DISTANCE = 200;
    
    private MyDirectListener myDirectListener;
    
    /**
     * X of the last ACTION_DOWN, in view coordinates.
     */
    private float downX;
    
    public PhotoViewPager(Context context)
    {
        super(context);
    }
    
    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setMyDirectListener(MyDirectListener myDirectListener)
    {
        this.myDirectListener = myDirectListener;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // getAction is not masked, so a second finger's pointer events match neither case and only
        // pass through.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // dx is positive when the finger moved right, e.g. down at 100 and up at 350 gives
                // 250, which is above 200 and reports 0 on page 0.
                float dx = ev.getX() - downX;
                if (myDirectListener != null && getAdapter() != null)
                {
                    if (getCurrentItem() == 0 && dx > SLIDE_DISTANCE)
                    {
                        myDirectListener.getsliderLister(0);
                    }
                    else if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -SLIDE_DISTANCE)
                    {
                        myDirectListener.getsliderLister(1);
                    }
                }
                break;
        }
        // Base dispatch still runs, so paging and zoom work as usual.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // PhotoView 缩放时的多指事件会让 ViewPager 抛出 pointerIndex 越界，这时不拦截
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            // Returning false leaves the gesture to the child PhotoView.
            return false;
        }
    }
}
