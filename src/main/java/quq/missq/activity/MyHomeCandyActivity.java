/*
 * Shows the user's candy count, read from the "candynum" string extra and followed by the
 * CANDY_NUM suffix, under the STRING_MYCANDY title. The back button closes the screen and plays
 * exit animation 1.
 */
package quq.missq.activity;

import android.view.View;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;

public		class 		MyHomeCandyActivity 	extends BaseActivity {
	private String candynumber;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_candy;
	}
	@Override
	public void initView() {
		super.initView();
		TextView title_tv =((TextView)findViewById(R.id.title_tv));
		title_tv.setText(StringConfig.STRING_MYCANDY);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		TextView myca_num =((TextView)findViewById(R.id.myca_num));
		candynumber = getIntent().getStringExtra("candynum");
		// The count is shown exactly as the caller passed it; no number parsing is done here.
		StringBuffer s= new StringBuffer();
		s.append(candynumber);
		myca_num.setText(s.append(StringConfig.CANDY_NUM));
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				AppUtils.setAcitiityAnimation(activity, 1);
			}
		});
		
	}
}
