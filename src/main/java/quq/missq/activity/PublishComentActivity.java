/*
 * Lets the user write a comment on a target identified by the type and id passed in the intent
 * extras, optionally attaching one picture and mentioning users. The picker screens return through
 * onActivityResult, which stores the picture path in mPath and extends the comma-joined mention
 * ids and text. send builds a form from these fields and uploads it with ImageUploadAsyncTask to
 * the comment endpoint. A non-negative code in the JSON reply finishes the screen with RESULT_OK
 * and the raw reply under "msg"; otherwise the server message is shown.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.BaseAuthor;
import quq.missq.beans.FansAuthor;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.MLog;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class PublishComentActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {

	/**
	 * Request codes that tell onActivityResult which picker returned.
	 */
	private static final int CHOOSE_PIC = 0;
	private static final int CHOOSE_PEOPLE = 1;

	private ImageView mIcon, mAtPeople, mChoosePic;
	private TextView mCancel, mSend, mAtContent;
	private EditText mContent;

	private String atContent = "";
	private String atUserIds = "";
	private ProgressDialog dialog;

	private int targetType = -1;
	private int targetId = -1;
	private long parentId = 0;
	private long userId = 0;
	private String content = "";
	private String reUserName = "";

	/**
	 * Local path of the chosen picture; empty means no picture is attached.
	 */
	private String mPath = "";

	@Override
	protected int getLayoutId() {
		return R.layout.publish_comment_activity;
	}

	@Override
	public void initView() {
		mIcon = (ImageView) findViewById(R.id.icon);
		mCancel = (TextView) findViewById(R.id.cancel);
		mSend = (TextView) findViewById(R.id.send);

		mContent = (EditText) findViewById(R.id.content);

		mAtPeople = (ImageView) findViewById(R.id.atPeople);
		mChoosePic = (ImageView) findViewById(R.id.choosePic);

		mAtContent = (TextView) findViewById(R.id.atContent);

		mCancel.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mAtPeople.setOnClickListener(this);
		mChoosePic.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		targetType = bundle.getInt("targetType");
		targetId = bundle.getInt("targetId");
		// Read as int and widened to long; 0 when absent, which send treats as no parent or reply
		// user.
		parentId = bundle.getInt("parentId", 0);
		userId = bundle.getInt("userId", 0);
		reUserName = bundle.getString("reUserName");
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
		case R.id.choosePic:
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("aspectx", 0);
			intent.putExtra("aspecty", 0);
			startActivityForResult(intent, CHOOSE_PIC);
			break;
		case R.id.atPeople:
			startActivityForResult(new Intent(this, AtNvShenListActivity.class), CHOOSE_PEOPLE);
			break;
		default:
			break;
		}
	}

	private void send() {
		content = mContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("评论不能为空");

		} else {
			String acc_token = UserTools.getUser(this).getAcc_token();

			Map<String, String> params = new HashMap<String, String>();
			params.put("targetType", targetType + "");
			params.put("content", content);
			params.put("atUserIds", atUserIds);
			params.put("acc_token", acc_token);
			params.put("targetId", targetId + "");
			// Zero means the extra was absent, so the key is left out of the request.
			if (userId != 0) {
				params.put("userId", userId + "");
			}

			if (parentId != 0) {
				params.put("parentId", parentId + "");

			}

			// Not cancelable, so the user cannot send again while the upload runs; both listener
			// branches dismiss it.
			dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);
			Map<String, File> files = new HashMap<String, File>();
			// The picture, if any, is sent as a single file under the key pic.
			if (!"".equals(mPath)) {
				File file = new File(mPath);
				files.put("pic", file);
			}

			ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(params, files,
					"http://app.sample.example/api/comment/add", new HttpRequest.HttpRequestListener() {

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
								MLog.e(json + "发表评论页面");
								Intent intent = new Intent();
								intent.putExtra("msg", json);
								JSONObject obj = new JSONObject(json);
								int code = obj.getInt("code");
								String message = obj.getString("message");
								// Any code of 0 or more counts as success; a reply without code or
								// message throws JSONException, which is only logged and leaves
								// the screen open.
								if (code >= 0) {
									setResult(RESULT_OK, intent);
									showToast("评论成功");
									PublishComentActivity.this.finish();
								} else {
									showToast(message);

								}

							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					}, "file");

			imageUploadAsyncTask.execute();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == CHOOSE_PIC) {
			mPath = data.getStringExtra("photo_path");
			MLog.e(mPath);
			ImageLoadUtil.loadImage(mIcon, "file://" + mPath, 0, false);
			mIcon.setVisibility(View.VISIBLE);

		} else if (resultCode == RESULT_OK && requestCode == CHOOSE_PEOPLE) {
			BaseAuthor author = ((FansAuthor) data.getSerializableExtra("author")).getUser();
			// An empty atContent marks the first pick, so no leading comma is added; for example
			// picking id 12 (name A) then id 34 (name B) yields "12,34" and "@A,@B".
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
	 * Empty: HTTPListener is implemented, but this screen sends through the upload task's own
	 * listener instead.
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {

	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {

	}

}
