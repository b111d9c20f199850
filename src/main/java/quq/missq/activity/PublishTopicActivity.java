/*
 * Composes a new topic from data gathered across several screens. initView reads the category (4
 * or 5), an optional preset mention and a source value from the intent. Pictures accumulate in a
 * grid adapter, and mentions accumulate as on the comment screen. The category can be changed
 * through a dialog whose two buttons share this activity's onClick, which also handles cancel,
 * send, the pickers and the anonymous toggle. send reads the anonymous flag from the icon's
 * visibility, refuses to submit without content or a category, and uploads the form plus every
 * picture to the topic endpoint with ImageUploadAsyncTask. On a non-negative reply code it returns
 * RESULT_OK with the raw JSON under "msg" and finishes.
 */
package quq.missq.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.PublishTopicImageAdapter;
import quq.missq.beans.BaseAuthor;
import quq.missq.beans.FansAuthor;
import quq.missq.photoselector.model.PhotoModel;
import quq.missq.photoselector.ui.PhotoSelectorActivity;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.NoScrollGridView;

public class PublishTopicActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {
	private static final int CHOOSE_PIC = 0;
	private static final int CHOOSE_PEOPLE = 1;
	/**
	 * Shown mention text; whether it is empty decides if the next pick starts fresh or appends
	 * with a comma.
	 */
	private String atContent = "";
	private TextView mTopicType;
	private ImageView mTopicIcon;
	private TextView mCancel, mSend, mAtContent;
	private EditText mContent;
	private ImageView mAtPeople, mChoosePic;
	private TextView mHideName;
	private ImageView mHideIcon;
	private NoScrollGridView mGridView;
	private PublishTopicImageAdapter mAdapter;
	/**
	 * Raw list handed to the adapter in initData; its size caps how many more pictures the picker
	 * may return.
	 */
	private ArrayList mPhotoes;

	private AlertDialog mDialog;
	/**
	 * 1 when the hidden-name icon is visible, 0 otherwise; sent as anon.
	 */
	private int anon = 0;
	/**
	 * 0 means no category is chosen and blocks sending; 4 is 秀&喷 and 5 is Q&A.
	 */
	private int categoryId = 0;
	private String atUserIds = "";
	private ProgressDialog dialog;
	private String mUserName;
	private int _source = 0;
	private TextView tv_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.publish_topic_activity;
	}

	@Override
	public void initView() {
		// 获取类别
		Intent intent = getIntent();
		categoryId = intent.getIntExtra("category", 0);
		// A preset mention from the caller; together with userName it seeds atContent below, so
		// later picks append after it.
		atUserIds = getIntent().getStringExtra("userId");
		mUserName = getIntent().getStringExtra("userName");
		_source = getIntent().getIntExtra("_source", 0);
		mTopicType = (TextView) findViewById(R.id.topicType);
		mTopicIcon = (ImageView) findViewById(R.id.topicIcon);

		mCancel = (TextView) findViewById(R.id.cancel);
		mSend = (TextView) findViewById(R.id.send);

		mContent = (EditText) findViewById(R.id.content);

		mAtPeople = (ImageView) findViewById(R.id.atPeople);
		mChoosePic = (ImageView) findViewById(R.id.choosePic);

		mHideName = (TextView) findViewById(R.id.hideName);
		mHideIcon = (ImageView) findViewById(R.id.hideIcon);

		mGridView = (NoScrollGridView) findViewById(R.id.gridview);
		mAtContent = (TextView) findViewById(R.id.atContent);
		
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		// Any category other than 4 or 5 leaves the layout's default labels.
		if (categoryId == 5) {
			mTopicType.setText("Q&A");
			tv_publish.setText("如果你的问题精彩，女神会公开回答哦~ ~");
		} else if (categoryId == 4) {
			mTopicType.setText("秀&喷");
			tv_publish.setText("有什么心情，快发出来吧~");
		}
		if (mUserName != null) {
			atContent = atContent + "@" + mUserName;
			mAtContent.setText(atContent);
		}

		mTopicType.setOnClickListener(this);

		mCancel.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mAtPeople.setOnClickListener(this);
		mChoosePic.setOnClickListener(this);
		mHideName.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mAdapter = new PublishTopicImageAdapter(this);
		mPhotoes = new ArrayList<PhotoModel>();
		mAdapter.setData(mPhotoes);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancel:
			finish();
			break;
		case R.id.send:
			send();
			break;
		case R.id.atPeople:
			// Mentioning is only offered for the Q&A category; in other categories the tap does
			// nothing.
			if (categoryId == 5) {
				Intent intent = new Intent(this, AtNvShenListActivity.class);
				startActivityForResult(intent, CHOOSE_PEOPLE);
			}

			break;
		case R.id.choosePic:

			Intent intent = new Intent(this, PhotoSelectorActivity.class);
			// Limits a post to nine pictures: with 3 already listed, the picker may return at most
			// 6.
			intent.putExtra("key_max", 9 - mPhotoes.size());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, CHOOSE_PIC);
			break;
		case R.id.topicType:
			onTopicType();
			break;
		// The qa and show views exist only in the dialog built by showDialog, so mDialog is always
		// set when these cases run.
		case R.id.qa:
			categoryId = 5;
			mTopicType.setText("Q&A");
			tv_publish.setText("如果你的问题精彩，女神会公开回答哦~ ~");
			mDialog.dismiss();
			break;
		case R.id.show:
			categoryId = 4;
			mTopicType.setText("秀&喷");
			tv_publish.setText("有什么心情，快发出来吧~");
			mDialog.dismiss();
			break;
		case R.id.hideName:
			// The icon's visibility is the toggle state; send rereads it rather than relying on
			// anon.
			if (mHideIcon.getVisibility() == View.GONE) {
				mHideIcon.setVisibility(View.VISIBLE);
				anon = 1;
			} else {
				mHideIcon.setVisibility(View.GONE);
				anon = 0;
			}
			break;

		default:
			break;
		}
	}

	private void send() {
		String content = mContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("话题不能为空");

		} else {

			if (mHideIcon.getVisibility() == View.VISIBLE) {
				anon = 1;
			} else {
				anon = 0;
			}
			// categoryId stays 0 only if no category came in the intent and none was picked in the
			// dialog.
			if (categoryId != 0) {
				String acc_token = UserTools.getUser(this).getAcc_token();

				Map<String, String> params = new HashMap<String, String>();
				params.put("categoryId", categoryId + "");
				params.put("content", content);
				params.put("atUserIds", atUserIds);
				params.put("acc_token", acc_token);
				params.put("anon", anon + "");
				params.put("_source", _source + "");
				dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);
				Map<String, File> files = new HashMap<String, File>();
				ArrayList<PhotoModel> photoes = mAdapter.getPhotoes();
				// Each picture gets its own key by index; for example three photos become pic0,
				// pic1 and pic2.
				for (int i = 0; i < photoes.size(); i++) {

					File file = new File(photoes.get(i).getOriginalPath());
					files.put("pic" + i, file);
				}

				ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(params, files,
						"http://app.sample.example/api/topic/add", new HttpRequest.HttpRequestListener() {

							@Override
							public void httpError() {
								if (dialog != null) {
									dialog.dismiss();
								}
								showToast("发布失败，请重试");
							}

							@Override
							public void httpSuccess(final String json) {
								if (dialog != null) {
									dialog.dismiss();
								}

								try {
									JSONObject obj = new JSONObject(json);
									int code = obj.getInt("code");
									String message = obj.getString("message");
									// Unlike the comment screen, success shows no toast; the
									// caller receives the reply through the result intent.
									if (code >= 0) {
										Intent intent = new Intent();
										intent.putExtra("msg", json);
										setResult(RESULT_OK, intent);
										PublishTopicActivity.this.finish();

									} else {
										showToast(message);

									}

								} catch (JSONException e) {

									e.printStackTrace();
								}
							}
						}, "files");

				imageUploadAsyncTask.execute();
			} else {
				showToast("请选择话题类型");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == CHOOSE_PIC) {

			ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
			// Photos from the picker are appended to what the adapter already holds, then the grid
			// is refreshed once.
			if (photos != null) {
				for (int i = 0; i < photos.size(); i++) {
					mAdapter.addData(photos.get(i));
				}
			}

			mAdapter.notifyDataSetChanged();

		} else if (resultCode == RESULT_OK && requestCode == CHOOSE_PEOPLE) {
			BaseAuthor author = ((FansAuthor) data.getSerializableExtra("author")).getUser();
			// Same joining as the comment screen; a preset mention from the intent makes the first
			// pick append after it.
			if ("".equals(atContent)) {
				atUserIds = author.getId() + "";
				atContent = "@" + author.getNkname();
			} else {
				atUserIds = atUserIds + "," + author.getId();
				atContent = atContent + ",@" + author.getNkname();

			}
			mAtContent.setText(atContent);

		}
	}

	/**
	 * Empty: replies come through the upload task's listener instead.
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

	private void onTopicType() {
		showDialog();
	}

	/**
	 * The qa and show buttons route to this activity's onClick, which sets the chosen category.
	 */
	public void showDialog() {
		// Inflated fresh on each call, so each opening builds a new dialog and binds the listeners
		// again.
		View v = LayoutInflater.from(this).inflate(R.layout.choose_topic_type, null);
		ImageView qa = (ImageView) v.findViewById(R.id.qa);
		ImageView show = (ImageView) v.findViewById(R.id.show);
		qa.setOnClickListener(this);
		show.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		mDialog = builder.setView(v).create();

		mDialog.show();

	}
}
