/*
 * Shows a read-only profile from a MyInformationBean passed in the intent's "bean" extra. initView
 * looks up every row and label; initData then uses those views, so initView must have run first.
 * initData hides rows whose value is an empty string or 0, fills the labels, then picks the role
 * badge from auth and the verification state from verify. Clicking the edit link opens
 * ActivityQueenGoddessInfo with the same data object.
 */
package quq.missq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.UserTools;

/**
 * 我的个人信息资料
 */
@SuppressLint("ShowToast")
public class MyHomeInfoIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MyHomeInfoIntroductionFragmentd";

	private TextView tv_goddess;//萌姬页的称号

	private View view;

	private LinearLayout ll_info_name;

	private LinearLayout ll_info_sex;

	private LinearLayout ll_info_birth;

	private LinearLayout ll_info_height;

	private LinearLayout ll_info_constellation;

	private LinearLayout ll_info_native;

	// 学校，入学年份
	private LinearLayout ll_info_school;

	private LinearLayout ll_info_entrytime;

	private TextView info_name;

	private TextView info_sex;

	private TextView info_birth;

	private TextView info_height;

	private TextView info_constellation;

	private TextView info_native;

	private TextView info_school;

	private TextView info_entrytime;

	UserBean.User user;

	private TextView tv_my_info;// 我去编辑信息

	private ImageView img_info_auth;
	private ImageView img_info_renzhenauth;

	private TextView tv__renzhengoddess;// 是否是认证萌姬

	/**
	 * Stays null until initData runs; onClick reads it to pass the data on, so the edit link works
	 * only after initData.
	 */
	private MyInformationBean bean = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_information_jianjie;
	}

	@Override
	public void initView() {
		super.initView();
		TextView tv_delete = (TextView)findViewById(R.id.tv_delete);//隐藏
        tv_delete.setVisibility(View.GONE);
		TextView title_tv =((TextView)findViewById(R.id.title_tv));
		title_tv.setText(StringConfig.STRING_INTRODUCTION);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);

		tv_goddess = (TextView) findViewById(R.id.tv_goddess);

		img_info_auth = (ImageView) findViewById(R.id.img_info_auth);

		// 属性所在布局
		ll_info_name = (LinearLayout) findViewById(R.id.ll_info_name);
		ll_info_sex = (LinearLayout) findViewById(R.id.ll_info_sex);

		ll_info_birth = (LinearLayout) findViewById(R.id.ll_info_birth);

		ll_info_height = (LinearLayout) findViewById(R.id.ll_info_height);

		ll_info_constellation = (LinearLayout) findViewById(R.id.ll_info_constellation);

		ll_info_native = (LinearLayout) findViewById(R.id.ll_info_native);

		ll_info_school = (LinearLayout) findViewById(R.id.ll_info_school);

		ll_info_entrytime = (LinearLayout) findViewById(R.id.ll_info_entrytime);

		info_name = (TextView) findViewById(R.id.info_name);

		info_sex = (TextView) findViewById(R.id.info_sex);

		info_birth = (TextView) findViewById(R.id.info_birth);

		info_height = (TextView) findViewById(R.id.info_height);

		info_constellation = (TextView) findViewById(R.id.info_constellation);

		info_native = (TextView) findViewById(R.id.info_native);

		info_school = (TextView) findViewById(R.id.info_school);

		info_entrytime = (TextView) findViewById(R.id.info_entrytime);

		tv_my_info = (TextView) findViewById(R.id.tv_my_info);

		img_info_renzhenauth = (ImageView) findViewById(R.id.img_info_renzhenauth);
		tv__renzhengoddess = (TextView) findViewById(R.id.tv__renzhengoddess);
	}

	@Override
	public void initData() {
		super.initData();
	
		tv_my_info.setOnClickListener(this);
		user = UserTools.getUser(this);
		// The caller must put a Serializable MyInformationBean under "bean"; any other type fails
		// this cast.
		bean = (MyInformationBean) getIntent().getExtras().getSerializable("bean");
		// A row is hidden only when its text equals "" exactly; a null value keeps the row
		// visible.
		ll_info_name.setVisibility("".equals(bean.getData().getNkname())?View.GONE:View.VISIBLE);
		
		 ll_info_sex.setVisibility("".equals(bean.getData().getGender())?View.GONE:View.VISIBLE);
		 
		 ll_info_birth.setVisibility("".equals(bean.getData().getBirthday())?View.GONE:View.VISIBLE);
		 
		 // Numeric fields use 0 as "not set": a height of 0 hides the height row.
		 ll_info_height.setVisibility(bean.getData().getHeight()==0?View.GONE:View.VISIBLE);
		 
		 ll_info_constellation.setVisibility("".equals(bean.getData().getAstro())?View.GONE:View.VISIBLE);
		 
		 ll_info_native.setVisibility("".equals(bean.getData().getHometown())?View.GONE:View.VISIBLE);
		 
		 ll_info_school.setVisibility("".equals(bean.getData().getSchoolName())?View.GONE:View.VISIBLE);
		
		 ll_info_entrytime.setVisibility(bean.getData().getEnroll()==0?View.GONE:View.VISIBLE);	 
		 
		 info_name.setText(bean.getData().getNkname());
		
		 // A gender of 1 shows the male label; every other value, 0 included, shows the female
		 // label.
		 info_sex.setText(bean.getData().getGender() == 1 ? "男" : "女");
		
		 info_birth.setText(bean.getData().getBirthday());
		
		 // Concatenating with "" turns the number into text; TextView.setText with a plain int
		 // would treat it as a string resource id.
		 info_height.setText(""+bean.getData().getHeight());
		 
		 info_constellation.setText(bean.getData().getAstro());
		
		 info_native.setText(bean.getData().getHometown());
		
		 info_school.setText(bean.getData().getSchoolName());
		
		 info_entrytime.setText(""+bean.getData().getEnroll());
		 
		// 我的信息编辑
		 if(bean.getData().getAuth()==2){//优选
				img_info_auth.setVisibility(View.VISIBLE);
				img_info_auth.setImageResource(R.mipmap.small_vip);
				tv_goddess.setText(bean.getData().getAuthName());
				tv_my_info.setVisibility(View.VISIBLE);
				
			}else if(bean.getData().getAuth()==3){//星探
				img_info_auth.setVisibility(View.VISIBLE);
				img_info_auth.setImageResource(R.mipmap.img_xingtan);
				tv_goddess.setText(bean.getData().getAuthName());
				tv_my_info.setVisibility(View.VISIBLE);
				tv_my_info.setVisibility(View.GONE);
			}else if(bean.getData().getAuth()==4){//摄影师
				img_info_auth.setVisibility(View.VISIBLE);
				img_info_auth.setImageResource(R.mipmap.img_cameraman);
				tv_goddess.setText(bean.getData().getAuthName());
				tv_my_info.setVisibility(View.VISIBLE);
				tv_my_info.setVisibility(View.GONE);
			}else if(bean.getData().getAuth()==5){//官方美妆
				img_info_auth.setVisibility(View.VISIBLE);
				img_info_auth.setImageResource(R.mipmap.img_gmmm);
				tv_goddess.setText(bean.getData().getAuthName());
				tv_my_info.setVisibility(View.VISIBLE);
				tv_my_info.setVisibility(View.GONE);
			}else{
				tv_goddess.setText(bean.getData().getAuthName());
				img_info_auth.setVisibility(View.VISIBLE);
				tv_my_info.setVisibility(View.GONE);
			
			}
		
		 // INVISIBLE keeps the icon's space in the layout; a verify value other than 0 or 1 leaves
		 // both icon and label as the layout set them.
		 if(bean.getData().getVerify()==0){
			 img_info_renzhenauth.setVisibility(View.INVISIBLE);
			 tv__renzhengoddess.setText("未认证");
		 }else if(bean.getData().getVerify()==1){
			 img_info_renzhenauth.setVisibility(View.VISIBLE);
			 // This sets the verify icon; the auth badge set by the auth branch above is kept.
			 img_info_renzhenauth.setImageResource(R.mipmap.small_v);
			 tv__renzhengoddess.setText("已认证");
		 }
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		// Reachable only when auth is 2, since a GONE view receives no clicks; the same data
		// object from the bean is passed on.
		case R.id.tv_my_info:
			Intent intent = new Intent();
			intent.setClass(activity, ActivityQueenGoddessInfo.class);
			intent.putExtra("user", bean.getData());
			startActivity(intent);
			break;

		}
	}

}
