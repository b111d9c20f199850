/*
 * Offers three publishing choices and sends the user to the matching compose screen. initView
 * reads the "bean" extra and wires the back button, and initListener maps each radio button to its
 * target activity. Every launch passes on userAuth, and only the album choice also forwards the
 * bean.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;

// 发布信息
public class MyInformationPublishActivity extends BaseActivity {
	private static final String TAG = "MyInformationPublishActivity";
	private RadioGroup radioGroup;
	private MyInformationBean getbean=null;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	@Override
	public void initView() {
		// The bean given by the caller is kept only to be handed on, under the same key, to the
		// album screen.
		getbean = (MyInformationBean) getIntent().getExtras().getSerializable("bean");
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private int userAuth;
	@Override
	public void initData() {
		super.initData();
		// Falls back to -1 when the caller supplied no "userAuth" extra.
		userAuth= getIntent().getIntExtra("userAuth", -1);
	}
	public void initListener(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.radiobtn1:
					//发布心情
					finish();
					Intent i = new Intent();
					i.putExtra("userAuth", userAuth);
					i.setClass(MyInformationPublishActivity.this, SendMoodActivity.class);
					startActivity(i);
					// clearCheck reports a change with an id that no case matches, and it lets the
					// same button fire again next time, since the listener reacts only to changes.
					radioGroup.clearCheck();
					break;
					
				case R.id.radiobtn2:
					//发布视频
					Intent intent1 = new Intent();
					intent1.putExtra("userAuth", userAuth);
					intent1.setClass(MyInformationPublishActivity.this, SendPlayVideoActivity.class);
					startActivity(intent1);
					radioGroup.clearCheck();
					break;
					
				case R.id.radiobtn3:
					// 发布相册
					Intent	intent2 = new Intent();
					intent2.putExtra("userAuth", userAuth);
					Bundle b=new Bundle();
					b.putSerializable("bean", getbean);
					intent2.putExtras(b);
					intent2.setClass(MyInformationPublishActivity.this,AddAlbumAllActivity.class);
					startActivity(intent2);
					radioGroup.clearCheck();
					break;
				}
			}
		});
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_information_publish;
	}

}
