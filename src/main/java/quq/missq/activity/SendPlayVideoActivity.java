package quq.missq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.UserTools;

/**
 * 拍摄视频并发布：相机把视频写进 MediaUtils.IMAGE_FLODER_PATH 下的 .mp4（经 PhotoFileProvider），
 * 写几句话后发到 topic/add（categoryId 7）；从话题进来时带上话题的标签 baseTagName
 */
public class SendPlayVideoActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_VIDEO_CODE = 105;
	/** 视频心言的分类 */
	private static final int CATEGORY_VIDEO = 7;

	private EditText content;
	private TextView state;
	private ProgressDialog dialog;
	private String baseTagName;
	private File videoFile;
	private File shotFile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_play_video;
	}

	@Override
	public void initView() {
		baseTagName = getIntent().getStringExtra("baseTagName");
		((TextView) findViewById(R.id.title_tv)).setText(R.string.video_send_title);
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView commit = (TextView) findViewById(R.id.tv_delete);
		commit.setVisibility(View.VISIBLE);
		commit.setText(StringConfig.STRING_COMMIT);
		commit.setOnClickListener(this);
		content = (EditText) findViewById(R.id.video_content);
		state = (TextView) findViewById(R.id.video_state);
		findViewById(R.id.video_shoot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_shoot:
			new File(MediaUtils.IMAGE_FLODER_PATH).mkdirs();
			shotFile = new File(MediaUtils.IMAGE_FLODER_PATH + System.currentTimeMillis() + ".mp4");
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + getPackageName() + ".photo/" + shotFile.getName()));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, REQUEST_VIDEO_CODE);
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
		if (requestCode == REQUEST_VIDEO_CODE && resultCode == RESULT_OK && shotFile != null && shotFile.isFile()) {
			videoFile = shotFile;
			state.setText(R.string.video_send_ready);
		}
	}

	private void send() {
		if (videoFile == null) {
			showToast(R.string.video_send_first);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("acc_token", UserTools.getUser(this).getAcc_token());
		params.put("categoryId", CATEGORY_VIDEO + "");
		params.put("content", content.getText().toString());
		if (!TextUtils.isEmpty(baseTagName)) {
			params.put("tags", baseTagName);
		}
		Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("video", videoFile);
		dialog = ProgressDialog.show(this, "提示", getString(R.string.video_send_sending), false, false);
		new ImageUploadAsyncTask(params, files, "http://app.mood-service.example/api//topic/add",
				new HttpRequest.HttpRequestListener() {
					@Override
					public void httpSuccess(String result) {
						dialog.dismiss();
						try {
							JSONObject obj = new JSONObject(result);
							showToast(obj.getString("message"));
							if (obj.getInt("code") >= 0) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void httpError() {
						dialog.dismiss();
						showToast(R.string.video_send_fail);
					}
				}, "files").execute();
	}
}
