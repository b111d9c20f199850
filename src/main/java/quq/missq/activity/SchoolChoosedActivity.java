/*
 * Lets the user type a school name, see matching names from a server search as they type, and
 * return the typed name as a plain string. Each text change sends a search request with id 58;
 * onResponse stores the parsed SchoolBean list in the shared data field, which AdapterSchool reads
 * directly for its count and rows. Tapping a row only copies its name into the field, and the Save
 * header action returns the field's text with RESULT_OK under the key school. The not-found row
 * opens a full-screen popup where a new school name can be typed and returned the same way.
 */
package quq.missq.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.SchoolBean;
import quq.missq.utils.VolleyTool;

public class SchoolChoosedActivity extends BaseActivity implements
View.OnClickListener, VolleyTool.HTTPListener {
	
	private static final String TAG = "SchoolChoosedActivity";
	
	private ImageView home_top_left_image;
	private TextView home_top_left_title, home_top_left_tv, home_top_left_next;

	private LinearLayout ll_notfindschool;
	private EditText et_schoolchoose;
	private ListView lv_schoolchoose;
	private AdapterSchool adapter;
	private List<SchoolBean.School> data;
	/**
	 * Screen size in pixels, captured in initView and used to size the popup in showMenu.
	 */
	private int width, height;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_choosed;
	}
	
	@Override
	public void initView() {
		super.initView();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Read once, so the popup keeps these sizes even if the screen later changes.
		height = dm.heightPixels;
		home_top_left_image = (ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_tv = (TextView) findViewById(R.id.home_top_left_tv);
		home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
		home_top_left_next = (TextView) findViewById(R.id.home_top_left_next);
		ll_notfindschool = (LinearLayout) findViewById(R.id.ll_notfindschool);
		home_top_left_image.setVisibility(View.GONE);
		home_top_left_next.setVisibility(View.VISIBLE);
		home_top_left_tv.setVisibility(View.VISIBLE);
		et_schoolchoose = (EditText) findViewById(R.id.et_schoolchoose);
		lv_schoolchoose = (ListView) findViewById(R.id.lv_schoolchoose);
		lv_schoolchoose.setDivider(new ColorDrawable(getResources().getColor(R.color.color_f5f5f5)));
		lv_schoolchoose.setDividerHeight(1);
		onListener();
	}
	
	private void onListener() {
		home_top_left_tv.setOnClickListener(this);
		home_top_left_next.setOnClickListener(this);
		ll_notfindschool.setOnClickListener(this);
		et_schoolchoose.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Every non-empty change fires its own request, so typing abc sends three searches
				// for a, ab and abc, and replies are applied in the order they arrive. Clearing
				// the field hides both the list and the not-found row.
				if(!TextUtils.isEmpty(arg0)) {
					lv_schoolchoose.setVisibility(View.VISIBLE);
					Map<String,String> params = new HashMap<String,String>();
					params.put("name", arg0.toString());
					// Passing SchoolBean.class goes with the cast to SchoolBean in onResponse
					// under id 58.
					VolleyTool.get(SchoolChoosedActivity.this, "https://app.schoolapp.example/api/school/search", params, SchoolChoosedActivity.this, 58, SchoolBean.class);
				} else {
					lv_schoolchoose.setVisibility(View.GONE);
					ll_notfindschool.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		lv_schoolchoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Setting the text fires onTextChanged again, so picking a row also starts a new
				// search for the full name; the selection call puts the cursor after the last
				// character.
				et_schoolchoose.setText(data.get(arg2).getName());
				et_schoolchoose.setSelection(data.get(arg2).getName().length());
			}
		});
	}
	
	@Override
	public void initData() {
		super.initData();
		// Header texts are set here, after initView has found the header views.
		home_top_left_title.setText("选择学校");
		home_top_left_next.setText("保存");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notfindschool:
			showMenu();
			break;

		case R.id.home_top_left_tv:
			this.finish();
			break;
			
		case R.id.home_top_left_next:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Returns whatever text is in the field, which may be a name typed by hand rather than
			// one taken from the list.
			bundle.putString("school", et_schoolchoose.getText().toString());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	@Override
	public <T> void onResponse(T response, int what) {
		// Only id 58 is handled; replies with any other id are ignored.
		if (what == 58) {
			SchoolBean schoolBean = (SchoolBean) response;
			// data must be replaced before the adapter is attached, because AdapterSchool reads
			// this field directly rather than holding a copy.
			data = schoolBean.getData();
			adapter = new AdapterSchool(activity);
			lv_schoolchoose.setAdapter(adapter);
			Log.i(TAG, "------data:" + data);
			if(data.size() < 1) {
				ll_notfindschool.setVisibility(View.VISIBLE);
			} else {
				ll_notfindschool.setVisibility(View.VISIBLE);
				lv_schoolchoose.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Failed searches change nothing on screen; the previous results stay visible.
	 */
	@Override
	public void onErrorResponse(VolleyError volleyError, int what) {

	}
	
	@SuppressLint("NewApi")
	public void showMenu() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popView = mInflater.inflate(
				R.layout.school_popup_window, null, false);
		TextView home_top_left_title = (TextView) popView
				.findViewById(R.id.home_top_left_title);
		TextView home_top_left_next = (TextView) popView
				.findViewById(R.id.home_top_left_next);
		final EditText et_pop_school = (EditText) popView.findViewById(R.id.et_pop_school);
		home_top_left_title.setText("创建学校");
		home_top_left_next.setText("完成");
		home_top_left_next.setVisibility(View.VISIBLE);
		// The popup is focusable, as wide as the screen and as tall as the screen minus the status
		// bar, and is placed at y equal to the status bar height, so it fills the area below the
		// bar; a 1080x1920 screen with a 75 px bar gives a 1080x1845 window at y 75.
		final PopupWindow pop = new PopupWindow(popView, width, height-getStatusBarHeight(), true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// The popup's own back image only dismisses it, leaving the activity and its search
		// results as they were.
		popView.findViewById(R.id.home_top_left_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		
		// Completing the popup returns the new name exactly as Save does, then dismisses the popup
		// before finishing the activity.
		home_top_left_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("school", et_pop_school.getText().toString());
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				pop.dismiss();
				finish();
			}
		});
		
		pop.showAtLocation(popView, Gravity.NO_GRAVITY, 0, getStatusBarHeight());

	}
	
	public int getStatusBarHeight() {
		// getIdentifier returns 0 when the platform has no such dimen, so the method then returns
		// 0 and the popup starts at the top with the full screen height.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Holds no data of its own: count, items and row text all read the enclosing activity's data
	 * field at call time.
	 */
	class AdapterSchool extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private Context mContext;
		
		public AdapterSchool(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
			this.mContext = mContext;
			
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their TextView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_school_choose, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv_adapter_school = (TextView) convertView.findViewById(R.id.tv_adapter_school);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_adapter_school.setText(data.get(position).getName());
			
			return convertView;
		}
		
		private final class ViewHolder {
			TextView tv_adapter_school;
		}
	}
	
}
