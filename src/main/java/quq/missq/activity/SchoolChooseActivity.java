/*
 * Lets the user pick a school from a list and return it to the caller. Each load, whether the
 * initial full list, a search submitted from the keyboard, or a reload after the field is cleared,
 * runs a new LoadSchool AsyncTask that queries SchoolGeter off the main thread and then replaces
 * the list adapter with the result. Tapping a row returns that School object as a Serializable
 * extra named school with RESULT_OK.
 */
package quq.missq.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.SchoolAdapter;
import quq.missq.beans.School;
import quq.missq.utils.MLog;
import quq.missq.utils.SchoolGeter;

public class SchoolChooseActivity extends BaseActivity{
	private ListView mListView;
	private EditText mSearch;
	private ArrayList<School> schooles;
	private SchoolAdapter adapter;
	
	private ImageView home_top_left_image;
	private TextView home_top_left_title;
	private ImageView img_back_text;
	
	@Override
	protected int getLayoutId() {
		return R.layout.school_choose_activity;
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.listView);
		mSearch = (EditText) findViewById(R.id.search);
		home_top_left_image=(ImageView) findViewById(R.id.home_top_left_image);
		home_top_left_image.setVisibility(View.GONE);
		
		img_back_text=(ImageView) findViewById(R.id.img_back_text);
		home_top_left_title=(TextView) findViewById(R.id.home_top_left_title);
		home_top_left_title.setVisibility(View.GONE);
		img_back_text.setVisibility(View.VISIBLE);
		initListener();
		// An empty condition loads every school.
		new LoadSchool("").execute();
	}
	private void initListener(){
		img_back_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the Search action is consumed; an empty query is ignored, so the list keeps
				// showing its last result.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String condition = mSearch.getText().toString();
					if (!"".equals(condition)) {
						
						new LoadSchool(condition).execute();
					}
					flag = true;
				}
				return flag;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position indexes the data of the adapter set by the latest finished
				// LoadSchool; the cast needs School to be Serializable for putSerializable.
				bundle.putSerializable("school", (Serializable) adapter.getData().get(position));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field restores the full list; non-empty text is not searched until
				// the Search key is pressed.
				if("".equals(s.toString())){
					new LoadSchool("").execute();
				}
			}
		});
	}
	/**
	 * Carries its own condition, so several loads can be started independently; each one that
	 * finishes replaces the list when it completes.
	 */
	private class LoadSchool extends AsyncTask<Void, Void, ArrayList<School>>{
		private String condition = "";
		public LoadSchool(String condition){
			this.condition =condition;
		}
		@Override
		protected ArrayList<School> doInBackground(Void... params) {
			SchoolGeter sg = new SchoolGeter(SchoolChooseActivity.this);
			// Logging the size calls getSchool() once more, in addition to the lookup on the next
			// line.
			MLog.e("***",sg.getSchool().size()+"");
			// An empty condition returns the full list, any other text the filtered list.
			return "".equals(condition)? sg.getSchool():sg.getSchool(condition);
		}
		@Override
		protected void onPostExecute(ArrayList<School> schools) {
			// A new adapter is built for every result rather than updating the old one, so each
			// load fully replaces what the list shows.
			schooles = new ArrayList<School>();
			adapter = new SchoolAdapter(SchoolChooseActivity.this);
			adapter.setData(schools);
			mListView.setAdapter(adapter);
		}
	}
}
