/*
 * Notification settings screen. The toggle writes its on/off flag to preferences as soon as it
 * changes. The choice among three rows is kept in temp and written only when the save text is
 * tapped. initView sets up the title bar and the toggle, then calls initListener, which attaches a
 * listener to each row and loads the stored choice. Row 0 asks for confirmation first, while the
 * other rows take effect at once. Cancel closes the screen without writing temp.
 */
package quq.missq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.SharePreUtils;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Both arrays are matched by index, so a click on row i shows marker i; they must keep the
	 * same length and order.
	 */
	private int[] imagesId = {R.id.iv_1, R.id.iv_2, R.id.iv_3};
	private int[] rlLayoutId = {R.id.rl_msg1, R.id.rl_msg2, R.id.rl_msg3};
 
	@Override
	protected int getLayoutId() {
		return R.layout.activity_messagesetting;
	}
	
	private boolean isClick = false;

	private void initListener(){
		for (int i = 0; i < rlLayoutId.length; i++) {
			findViewById(rlLayoutId[i]).setOnClickListener(new MessageClickListener(i));
		}
		
		// Defaults to 2, the third row, when nothing is stored; a stored value outside 0 to 2
		// hides all three markers.
		temp = SharePreUtils.getInt(activity, "Setting_notify_type", 2);
		show(temp);
	}
	@Override
	public void initView() {
		TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete.setOnClickListener(this);
		tv_delete.setText(StringConfig.STRING_SAVE);
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_MESSAGE_COMMEN_SETTING);
 
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setOnClickListener(this);
		
		/* 通知开关键 */
		final ToggleButton toggle_key = (ToggleButton ) findViewById(R.id.toggle_key);
		// Defaults to on when nothing is stored, and each change is saved at once, whether the
		// user later saves or cancels.
		toggle_key.setChecked(SharePreUtils.getBoolean(activity, "Setting_notify_OPEN", true));
		toggle_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SharePreUtils.putBoolean(activity, "Setting_notify_OPEN", true);
				}else{
					SharePreUtils.putBoolean(activity, "Setting_notify_OPEN", false);
				}
			}
		});
		initListener();
	}
	
	/**
	 * Shows only the marker at position and hides the others; for example, show(1) makes iv_2
	 * visible and hides iv_1 and iv_3.
	 */
	public void show(int position){
		for (int i = 0; i < imagesId.length; i++) {
			if (position == i) {
				findViewById(imagesId[i]).setVisibility(View.VISIBLE);
			}else{
				findViewById(imagesId[i]).setVisibility(View.GONE);
			}
		}
	}

	private int temp;
	class MessageClickListener implements View.OnClickListener {
		private int position;

		public MessageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			isClick = true;

			if (position == 0 && isClick) {
				// the choice is applied only after the user confirms the dialog
				openDialog();
			} else{
				// Rows 1 and 2 change the pending choice without confirmation.
				temp = position;
				show(temp);
			}
		}
	}
	
	 private void openDialog(){
		 new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(desc)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			      public void onClick(DialogInterface dialog, int whichButton) { 
			       dialog.dismiss();
			       // Only this button sets temp to 0; the negative button leaves the previous
			       // choice and its marker as they were.
			       temp = 0;
			       show(temp);
			      } 
			   }) 
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int whichButton) { 
			       dialog.dismiss();
			      } 
			   }).show();
	 }
	 
	 String desc = "此设置会导致全天都处于免打扰模式,不会再收到推送消息,是否继续?"; 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			// Only this branch writes temp to preferences.
			SharePreUtils.putInt(activity, "Setting_notify_type", temp);
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tv_cancel:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		default:
			break;
		}
	}
}
