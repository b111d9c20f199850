/*
 * Full-screen upload progress screen that polls a static counter on MultipartUploadSamples every
 * 100 ms and draws it on a circular number progress view. Opening it sets Constants.ISVIDEOBACK to
 * true. The stop button and the back key clear that flag and close the screen, and the stop button
 * also resets the counter to 0. When the counter reaches 100, the screen schedules its own close
 * two seconds later and resets the counter first, so the next upload starts from 0.
 */
package quq.missq.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import quq.missq.Constants;
import quq.missq.R;
import quq.missq.utils.oss.sample.MultipartUploadSamples;

public class BackgroundDialog extends  Activity{

	private CircleNumberProgress circleNumberProgress;
	private long fileLength = 0;
	private long uploadedLength = 0;
	private String vodioName;
	private int userAuth;
	private String uploadFilePath;
	private int current = 0;
	private ImageView img_dialog_stop;
	/**
	 * Kept so onDestroy can cancel the self-reposting runnable; without that, polling would keep
	 * running and holding this activity after it closes.
	 */
	private Handler pollHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.ISVIDEOBACK = true;
		setContentView(R.layout.view_number_upload_dialog);
		img_dialog_stop = (ImageView) findViewById(R.id.img_dialog_stop);
		uploadFilePath = getIntent().getStringExtra("uploadFilePath");
		Window window = getWindow(); 
                WindowManager m = getWindowManager(); 
                m.getDefaultDisplay(); 
                WindowManager.LayoutParams p = window.getAttributes(); 
                p.width = -1;  // 宽度设置为全屏 
                p.height = -1; // 高度设置为全屏 
                p.alpha = 1.0f;
                p.dimAmount = 0.5f; 
                getWindow().setAttributes(p); 
                getWindow().setGravity(Gravity.CENTER);
                // A transparent window background means only the layout's own views are drawn over
                // the screen beneath.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(p);
                vodioName = getIntent().getStringExtra("vodioName");
                userAuth = getIntent().getIntExtra("userAuth",-1);
                circleNumberProgress = (CircleNumberProgress) findViewById(R.id.number_circle);  
                final Handler handler1 = new Handler();  
                pollHandler = handler1;
                Runnable runnable1 = new Runnable() {  
                    // 在里面写，每次执行的代码  
                          
                    @Override  
                    public void run() { 
                       if(MultipartUploadSamples.length <= 100 && MultipartUploadSamples.length == 100){
                        	
                        	  handler1.postDelayed(new Runnable() {
								
								@Override
								public void run() {
		                              MultipartUploadSamples.length = 0;
		                              finish();
								}
							}, 2000);  
                        }
                    	circleNumberProgress.setCurrentProgress((int)MultipartUploadSamples.length);
                    	// Reposts itself on every tick, so polling continues until onDestroy
                    	// removes the handler's callbacks.
                    	handler1.postDelayed(this, 100);

                   }  
                };  
                handler1.postDelayed(runnable1, 100);//每100毫秒执行一次runnable. 
                
                img_dialog_stop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MultipartUploadSamples.length = 0;
						Constants.ISVIDEOBACK = false;
						finish();
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		if (pollHandler != null) {
			pollHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Returns true for every key, so no key reaches the default handling; only back closes the
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Constants.ISVIDEOBACK = false;
        	finish();  		
        }
        return true;

    }
}
