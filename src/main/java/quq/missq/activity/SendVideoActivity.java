/*
 * Collects a caption and a cover frame for a recorded video, then uploads both as a multipart
 * post. initView reads the path, category and duration passed from the previous screen. A click on
 * the cover opens SendImageActivity with the video path and length. The chosen frame comes back
 * through the static BitmapItnent.sendbitmap and is saved to a jpg file. send refuses to run
 * without that file, builds the text params and an ordered file map, and shows a blocking progress
 * dialog until ImageUploadAsyncTask reports back.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.BitmapItnent;
import quq.missq.config.StringConfig;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.UserTools;

/**
 * 发视频：在分类页（SendPlayClassifyActivity）选了分类后进来，带着视频文件 uploadFilePath、
 * 分类 classify 和时长。点封面到 SendImageActivity 从视频里挑一帧（可裁剪），
 * 写几句话后把视频和封面一起发到 topic/add（categoryId 7，分类在 videoCategorys 里）
 */
public class SendVideoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the cover picker.
	 */
	private static final int SELECT_COVER = 3;
	/** 视频的分类 */
	private static final int CATEGORY_VIDEO = 7;

	/**
	 * Local path of the video to upload, taken from the launching intent.
	 */
	private String uploadFilePath;
	private String classify;
	private long videoTimeLong;
	private EditText content;
	private ImageView cover;
	/**
	 * The saved cover image; send() requires it to be non-null.
	 */
	private File coverFile;
	private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_video_post;
	}

	@Override
	public void initView() {
		uploadFilePath = getIntent().getStringExtra("uploadFilePath");
		classify = getIntent().getStringExtra("classify");
		// Falls back to 0 when the extra is missing.
		videoTimeLong = getIntent().getLongExtra("videoTimeLong", 0);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.send_video_title);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView commit = (TextView) findViewById(R.id.tv_delete);
		commit.setVisibility(View.VISIBLE);
		commit.setText(StringConfig.STRING_COMMIT);
		commit.setOnClickListener(this);
		((TextView) findViewById(R.id.send_video_classify)).setText(classify);
		((TextView) findViewById(R.id.send_video_time)).setText(getIntent().getStringExtra("videoTimeString"));
		content = (EditText) findViewById(R.id.send_video_content);
		cover = (ImageView) findViewById(R.id.send_video_cover);
		cover.setOnClickListener(this);
	}

	/** 话题标签，没有时为 null */
	protected String getTags() {
		// The base version adds no tag; SendTopicVideoActivity overrides this method.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_video_cover:
			Intent intent = new Intent(this, SendImageActivity.class);
			intent.putExtra("uploadFilePath", uploadFilePath);
			// The picker receives the same path and duration this screen was given.
			intent.putExtra("videoTimeLong", videoTimeLong);
			startActivityForResult(intent, SELECT_COVER);
			break;
		case R.id.tv_delete:
			send();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SendImageActivity 选好封面时返回 3，封面在 BitmapItnent.sendbitmap
		if (requestCode == SELECT_COVER && resultCode == 3 && BitmapItnent.sendbitmap != null) {
			cover.setImageBitmap(BitmapItnent.sendbitmap);
			// The bitmap is written to a new timestamped jpg so it can be uploaded as a file.
			coverFile = new File(ImageUtil.saveBitmap("cover_" + System.currentTimeMillis() + ".jpg", BitmapItnent.sendbitmap));
			// Clearing the shared static field means a later pick with no new bitmap fails the
			// null check, so the old cover is not used again.
			BitmapItnent.sendbitmap = null;
		}
	}

	private void send() {
		if (coverFile == null) {
			showToast(R.string.send_video_cover_first);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", UserTools.getUser(this).getAcc_token());
		// Sent as the text "7".
		params.put("categoryId", CATEGORY_VIDEO + "");
		params.put("content", content.getText().toString());
		params.put("videoCategorys", classify);
		// Null for a plain video post; the topic subclass supplies the tag.
		params.put("tags", getTags());
		// LinkedHashMap keeps the video ahead of the cover in the upload order.
		Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("video", new File(uploadFilePath));
		files.put("cover", coverFile);
		// The dialog cannot be cancelled, so the user cannot leave or resend while the upload
		// runs.
		dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);
		new ImageUploadAsyncTask(params, files, "http://app.example/api//topic/add",
				new HttpRequest.HttpRequestListener() {
					@Override
					public void httpSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(result);
							showToast(obj.getString("message"));
							// A non-negative code counts as success and closes the screen;
							// otherwise the server message is shown and the user can try again.
							if (obj.getInt("code") >= 0) {
								finish();
							}
						} catch (JSONException e) {
							// A response that cannot be parsed leaves the screen open with no
							// toast.
							e.printStackTrace();
						}
					}

					@Override
					public void httpError() {
						dialog.dismiss();
						showToast("发布失败，请重试");
					}
				}, "files").execute();
	}
}
