package quq.missq.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import quq.missq.BaseActivity;
import quq.missq.R;

/**
 * Full-screen player for the "playpath" extra, starting at "playPosition" milliseconds and
 * returning the position to the caller on back.
 */
public class ActivityPlayVideo extends BaseActivity
{
	private VideoView vv_play;
	private MediaController mediaco;
	private String path;
	// 播放记录位置
	private int position;
	private ProgressBar progressBar;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_play_video;
	}
	@Override
	public void initView()
	{
		super.initView();
		path=getIntent().getStringExtra("playpath");
		position=getIntent().getIntExtra("playPosition", 0);
		// 初始化控件
		vv_play = (VideoView) findViewById(R.id.vv_play);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		progressBar.bringToFront();
		// 设置播放路径
		mediaco = new MediaController(this);
		vv_play.setVideoPath(path);
		// 设置VideoView与MediaController建立关联
		vv_play.setMediaController(mediaco);
		// 设置MediaController与VideoView建立关联
		mediaco.setMediaPlayer(vv_play);
		vv_play.requestFocus();
		// Seeking before preparation is completed is held by VideoView until the player is ready.
		vv_play.seekTo(position);
		vv_play.start();
		vv_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// Keeps the requested start, since the pending seek is applied only after this
				// listener returns.
				position=Math.max(position, vv_play.getCurrentPosition());
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	/**
	 * Only landscape returns true; portrait and undefined orientations both return false.
	 */
	public boolean isScreenChange()
	{
		Configuration mConfiguration = this.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
		{
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT)
		{
			return false;
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				Intent intent=new Intent();
				int current=vv_play.getCurrentPosition();
				if (current>0)
				{
					position=current;
				}
				intent.putExtra("position", position);
				// Result code 1 and extra "position" are what the caller reads; the current playback
				// position is reported once playback has begun.
				setResult(1, intent);
				finish();
				return true;
		}
		// Other keys, such as volume, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
