/*
 * Lets the user edit one profile field, chosen by the integer "type" extra (0, 1 or 2), and hands
 * the edited text back to the caller through setResult. initView looks up the views, caps the top
 * editor at 13 characters and attaches the listeners. initData relies on those views: it pre-fills
 * an editor from the "name", "nickname" or "accountpen" extras and shows the layout for the type.
 * The confirm button (view id tv_delete) reads the editor that the type uses, puts its text in a
 * result Intent and finishes, while cancel just finishes without setting a result.
 */
package quq.missq.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.TextUtils;
import quq.missq.utils.ToastUtils;

/**
 * 
 *修改个人信息
 */
public class ModifyInfoActivity extends BaseActivity implements android.view.View.OnClickListener{

	 /**
	  * Result Intent set in onClick for types 0 and 1; type 2 builds a local Intent of the same
	  * name instead.
	  */
	 private Intent data;

		/**
		 * Length of the bottom editor after its latest change, checked against mMaxLenth in
		 * afterTextChanged.
		 */
		private int cou = 0;
    private TextView tv_cancel,tv_confirm,tv_charnumber,tv_desc;
    int  selectionEnd = 0;
    private EditText et_editor_top,et_editor_bottom;
    private LinearLayout ll_have;
    private RelativeLayout rl_have;
    private ToggleButton toggle_key;
   private int type; //区分 昵称 姓名 签名
   private int mMaxLenth=40;// 限制个数
   private boolean isOpen=false;//记录真名的隐私状态如果为true那么位公开 falses为私有
   
	/**
	 * Compiles regEx and removes each match from str; onTextChanged writes the result back only
	 * when it differs from the current text.
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modifyinfo;
	}


	private void initListener() {
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		 et_editor_bottom.addTextChangedListener(new TextWatcher() {

			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	cou = before + count;
			        	String str = et_editor_bottom.getText().toString();
						String  s1 = stringFilter(str);
						if (!str.equals(s1)) {
					         et_editor_bottom.setText(s1);
						}
					         // Moves the cursor to the end after every change, so a rewrite above
					         // does not leave it somewhere else.
					         et_editor_bottom.setSelection(et_editor_bottom.length());
						cou = et_editor_bottom.length();  
						tv_charnumber.setText(s.length()+"");
			        }

			        @Override
			        public void beforeTextChanged(CharSequence s, int start, int count,
			                int after) {
			        }

			        @Override
			        public void afterTextChanged(Editable s) {
			        	// Trims anything past 40 characters: with 45 characters and the cursor at
			        	// the end, cou is 45 and s.delete(40, 45) leaves exactly 40.
			        	if (cou > mMaxLenth) {  
							  selectionEnd = et_editor_bottom.getSelectionEnd();  
						            s.delete(mMaxLenth, selectionEnd);  
						        }
			        }
			    });
		   
		   toggle_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only recorded here; getType turns it into the namePrivacy value returned for
				// type 1.
				isOpen = isChecked;
				
			}});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String strName  = intent.getStringExtra("name");
		String strNickname  = intent.getStringExtra("nickname");
		String strAccountpen  = intent.getStringExtra("accountpen");
		// Only the first non-null, non-empty extra is used, in the order name, nickname,
		// accountpen; the first two fill the top editor, and accountpen fills the bottom one with
		// a 50-character limit.
		if(strName==null||"".equals(strName)){
			if(strNickname==null||"".equals(strNickname)){
				if(strAccountpen!=null&&!"".equals(strAccountpen)){
					 et_editor_bottom.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
					 et_editor_bottom.setText(strAccountpen);
					 et_editor_bottom.setSelection(strAccountpen.length());
				}
			}else{
				et_editor_top.setText(strNickname);
				 et_editor_top.setSelection(strNickname.length());
			}
		}else{
			 et_editor_top.setText(strName);
			 et_editor_top.setSelection(strName.length());
		}
	    // Without a "type" extra, type keeps 0, so confirm treats the top editor's text as a
	    // nickname.
	    if(intent.hasExtra("type")){
	    	type = intent.getExtras().getInt("type");
	    	switch (type) {
			case 0://nickname
				 ll_have.setVisibility(View.VISIBLE);
				 tv_desc.setText(StringConfig.STRING_NICKNAME);
				break;
			case 1://name
				 ll_have.setVisibility(View.VISIBLE);
				 toggle_key.setVisibility(View.GONE);
				 tv_desc.setText(StringConfig.STRING_NAME);
				break;
			case 2://signname
				rl_have.setVisibility(View.VISIBLE);
				tv_desc.setText(StringConfig.STRING_SIGNNAME);
				break;

			default:
				break;
			}
	    }
	}

	@Override
	public void initView() {
		
		ll_have = (LinearLayout) findViewById(R.id.ll_have);
		rl_have = (RelativeLayout) findViewById(R.id.rl_have);
		
		toggle_key = (ToggleButton) findViewById(R.id.toggle_key);
		et_editor_top = (EditText) findViewById(R.id.et_editor_top);
		et_editor_bottom = (EditText) findViewById(R.id.et_editor_bottom);
		
		tv_charnumber = (TextView) findViewById(R.id.tv_charnumber);
		
		tv_desc = (TextView) findViewById(R.id.title_tv);
		tv_desc.setText(StringConfig.STRING_NICKNAME);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setText(StringConfig.STRING_CANCEL);
		tv_confirm = (TextView) findViewById(R.id.tv_delete);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_confirm.setVisibility(View.VISIBLE);

		tv_confirm.setText(StringConfig.STRING_SURE);
		
		// Caps the top editor, used for nickname and name, at 13 characters.
		et_editor_top.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
		
		initListener();
	}
	/**
	 * A checked toggle gives 1 and an unchecked one gives 2.
	 */
	private int getType(boolean isOpen){
		return isOpen?1:2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tv_confirm was looked up by the id tv_delete, so this case is the confirm button.
		case R.id.tv_delete:
			switch (type) {
			case 0:
				String text_Name = et_editor_top.getText().toString();
				// Text that TextUtils.isNumeric accepts is refused with a toast, and the screen
				// stays open for another try.
				if (TextUtils.isNumeric(text_Name)) {
					ToastUtils.showLongToast(activity, getResources().getString(R.string.info_kname_judge));
				} else {
					data = new Intent();
					data.putExtra("Name", text_Name);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case 1:
				String text_nickname = et_editor_top.getText().toString();
				data = new Intent();
				data.putExtra("Name", text_nickname);
				// Type 1 returns the same "Name" key as type 0, plus the privacy value.
				data.putExtra("namePrivacy", getType(isOpen));
				setResult(RESULT_OK, data);
				finish();
				break;
			case 2:
				String accont_pen = et_editor_bottom.getText().toString();
				Intent data = new Intent();
				// The bottom editor's text goes back under its own key, pen_Name.
				data.putExtra("pen_Name", accont_pen);
				setResult(RESULT_OK, data);
				finish();
				
				break;

			default:
				break;
			}
			break;
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	

}
