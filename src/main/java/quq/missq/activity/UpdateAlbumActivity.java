/*
 * Edits an existing album's name and, optionally, its cover. The album arrives as a Serializable
 * extra and fills the form. Tapping the cover opens SelectPicActivity with a 2:1 aspect, and the
 * returned file path is shown and kept in mPath. Commit sends the name, token, id and any newly
 * picked cover through ImageUploadAsyncTask. On success an Album built from the server's reply is
 * returned as the result; on failure a toast asks the user to retry.
 */
package quq.missq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.UserTools;

public class UpdateAlbumActivity extends BaseActivity implements View.OnClickListener {
	private static final int SELECT_PIC = 0;
	private ProgressDialog dialog;
	/**
	 * Stays empty until a picture is picked. While empty, no file part is sent.
	 */
	private String mPath = "";
	private EditText mAlbumName;
	private ImageView mAlbumCover;
	private Album album;

	@Override
	protected int getLayoutId() {
		return R.layout.add_album_activity;
	}

	@Override
	public void initView() {
		findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView commit = (TextView) this.findViewById(R.id.tv_delete);
		commit.setVisibility(View.VISIBLE);
		commit.setText(StringConfig.STRING_COMMIT);
		commit.setOnClickListener(this);

		TextView title_tv = (TextView) this.findViewById(R.id.title_tv);
		title_tv.setText(StringConfig.STRING_SEND_ALBUM);

		mAlbumCover = (ImageView) findViewById(R.id.albumCover);
		mAlbumName = (EditText) findViewById(R.id.albumName);

		mAlbumCover.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The "album" extra must be present, because getCover is called on it right away.
		album = (Album) getIntent().getExtras().getSerializable("album");
		ImageLoadUtil.loadImage(mAlbumCover, "http://app.albumsite.example/" + album.getCover(), R.mipmap.empty_photo);
		mAlbumName.setText(album.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's OK result is handled, and its intent must carry "photo_path".
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PIC) {
			mPath = data.getStringExtra("photo_path");
			Bitmap bitmap = ImageUtil.readFile(mPath);
			mAlbumCover.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			sendRquest();
			break;
		case R.id.tv_cancel:
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			break;
		case R.id.albumCover:
			Intent intent = new Intent(this, SelectPicActivity.class);
			// Asks the picker for a 2:1 cover, meaning the width is twice the height.
			intent.putExtra("aspectx", 2);
			intent.putExtra("aspecty", 1);
			startActivityForResult(intent, SELECT_PIC);
			break;
		default:
			break;
		}
	}

	private void sendRquest() {
		String albumName = mAlbumName.getText().toString();
		// Only an exactly empty name is rejected; whitespace-only names are sent.
		if ("".equals(albumName)) {
			showToast("请输入相册名称");
			return;
		}
		// A dialog that cannot be cancelled blocks input until one of the callbacks dismisses it.
		dialog = ProgressDialog.show(this, "提示", "上传中...", false, false);

		Map<String, String> params = new HashMap<String, String>();
		params.put("name", albumName);
		params.put("acc_token", UserTools.getUser(this).getAcc_token());
		params.put("id", album.getId() + "");
		Map<String, File> files = new HashMap<String, File>();
		// If no new cover was picked, the files map stays empty and only the form fields are
		// uploaded.
		if (!"".equals(mPath)) {
			File file = new File(mPath);
			files.put("pic", file);
		}
		String url = "http://app.albumsite.example/api/album/update";

		ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(params, files, url,
				new HttpRequest.HttpRequestListener() {

					@Override
					public void httpSuccess(String msg) {
						// The dialog is dismissed before parsing, so it closes even when the reply
						// is not valid JSON.
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(msg);
							int code = json.getInt("code");
							// A code of zero or more means success. "data" must hold id, cover and
							// name; if any is missing, the JSONException is only logged and the
							// screen stays open.
							if (code >= 0) {
								JSONObject obj = json.getJSONObject("data");
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// This local shadows the field. The result is built from the
								// server's values, not the form's.
								Album album = new Album();
								album.setId(obj.getInt("id"));
								album.setCover(obj.getString("cover"));
								album.setName(obj.getString("name"));
								bundle.putSerializable("album", album);
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);
								finish();
							} else {
								showToast(json.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void httpError() {
						if (dialog != null) {
							dialog.dismiss();
						}
						showToast("上传失败，请重试");
					}
				}, "file");
		imageUploadAsyncTask.execute();
	}
}
