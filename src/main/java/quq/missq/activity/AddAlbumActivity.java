/*
 * Creates a photo album from a list of local photo paths passed in the intent. The photos are
 * shown in a grid where one item is marked as the cover. The cover can also be replaced by
 * cropping it or by a picked image returned to onActivityResult. On commit, the album name, the
 * cover file and every photo are uploaded as a multipart request through ImagesUploadAsyncTask. On
 * success the activity opens RandomListViewActivity, returns the new Album as its result and
 * finishes. The grid adapter and the activity share index, tailorUri and imageUri, and tailorUri
 * decides whether sendRquest uploads at all.
 */
package quq.missq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.Album;
import quq.missq.beans.MyInformationBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.ImagesUploadAsyncTask;
import quq.missq.utils.PhotoUtil;
import quq.missq.utils.UserTools;
import quq.missq.views.MyGridView;

/**
 * 新建相册界面
 */
public class AddAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult accepts; the crop call on the cover passes the same
     * value, 0.
     */
    private static final int SELECT_PIC = 0;

    private EditText mAlbumName;
    private ImageView mAlbumCover;
    /** 九宫格图集 */
    private MyGridView noScrollgridview;
    private TextView title_tv;
    private String albumName;
    private String mPath = "";
    /**
     * Grid position marked as the cover; it starts at 0, so the first photo is the default cover.
     */
    private int index = 0;
    private String BANKIMAGE = "BLANK";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageLoadUtil.getOptions(R.drawable.base_image200);
    private DisplayImageOptions options1 = ImageLoadUtil.getOptions(R.drawable.icon_addpic_unfocused);
    /**
     * Filled by GridAdapter.setData with one ImageView per photo, each tagged with its position.
     */
    private ImageView[] btnArr;
    /**
     * Path of the cover file uploaded under "file"; while it is empty sendRquest refuses to
     * upload. It is set by a picked or cropped image, a grid tap, or the first render of the
     * marked grid item.
     */
    private String tailorUri = "";
    /**
     * Output file for the crop, created in initData.
     */
    private Uri newUri =null;
    private MyInformationBean getbean=null;
    private String IMAGE_FILE_LOCATION;
    /**
     * Source image for the crop, always the currently marked grid photo.
     */
    private Uri imageUri;
    /**
     * Local file paths from the "photoList" extra; the grid, the cover preview and the upload all
     * index into it.
     */
    private ArrayList<String> getPhotos;
    /**
     * -1 when the "type" extra is absent; it is forwarded to the next screen, with -1 replaced by
     * 1.
     */
    private int type;
    /**
     * Counts taps on the cover; any nonzero value makes back ask for confirmation before leaving.
     */
    private int back_number=0;
    private int userAuth;
    private TextView tv_album_title;

    @Override
    protected int getLayoutId() {
        return R.layout.add_album_activity;
    }

    @Override
    public void initView() {
        // Reads the "bean", "albumName", "userAuth", "type" and "photoList" extras; "bean" is only
        // passed on to the next screen after a successful upload.
        getbean =(MyInformationBean)getIntent().getExtras().getSerializable("bean");
        albumName  = getIntent().getStringExtra("albumName");
        userAuth = getIntent().getIntExtra("userAuth", -1);
        type = getIntent().getIntExtra("type", -1);
        getPhotos = (ArrayList<String>) getIntent().getStringArrayListExtra("photoList");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setBackgroundResource(R.drawable.top_back);
        findViewById(R.id.back).setOnClickListener(this);
        TextView commit = (TextView) findViewById(R.id.tv_delete);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        commit.setVisibility(View.VISIBLE);
        commit.setText(StringConfig.STRING_COMMIT);
        commit.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("写真封面");
        // The text of this view, not albumName itself, is what sendRquest sends as "name".
        tv_album_title.setText(albumName);
        mAlbumCover = (ImageView) findViewById(R.id.albumCover);
        noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
        // Transparent selector, so tapping a cell shows no highlight; selection is drawn by each
        // item's own marker view.
        noScrollgridview.setSelector(new ColorDrawable(0));
        // The adapter's constructor sizes btnArr from getPhotos, so the photo list is read here,
        // before initData runs.
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setFocusable(false);

        initListener();
    }

    public void initData() {
        super.initData();
        if(getPhotos!=null){
            // Shows the first photo as the cover preview, matching the default index of 0.
            Bitmap readFile = ImageUtil.readFile(getPhotos.get(0));
            mAlbumCover.setImageBitmap(readFile);
        }
        File file = PhotoUtil.newPhotoFile(null);
        newUri = Uri.fromFile(file);
    }
    
    private void initListener() {
        mAlbumCover.setOnClickListener(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0 is handled; the returned image becomes both
        // the preview and the upload path.
        if (resultCode == RESULT_OK && requestCode == SELECT_PIC) {
            Bitmap bitmap = ImageUtil.decodeUriAsBitmap(AddAlbumActivity.this,data.getData());
            mAlbumCover.setImageBitmap(bitmap);
            tailorUri = data.getData().getEncodedPath();
            Log.i("AAA", ">>>"+data.getData().getEncodedPath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The transition animation is set before deciding whether a confirmation is
                // needed.
                AppUtils.setAcitiityAnimation(activity, 1);
                // After at least one cover tap, leaving goes through a confirmation popup whose
                // button finishes the activity.
                if (back_number!=0) {
                    DialougeTool.deletePop(this, StringConfig.EXIT_NOTSAVE, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            AddAlbumActivity.this.finish();
                        }
                    });
                    return;
                }
                finish();
                break;
            case R.id.tv_delete:
                // Submission is gated behind a confirmation popup; its button starts the upload
                // and then dismisses the popup.
                DialougeTool.deletePop(this, StringConfig.SEND, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        sendRquest();
                        DialougeTool.popDismiss();
                    }
                });
                break;
            case R.id.albumCover:
                // Crops the marked photo into newUri using the trailing 1,1 arguments, and records
                // the edit for the back-press check.
                PhotoUtil.cropPhotoIntent(AddAlbumActivity.this, imageUri, 0,newUri,1,1);
                back_number++;
            default:
                break;
        }
    }

    private ProgressDialog dialog;

    private GridAdapter adapter;

    /**
     * 写真-新建相册
     */
    private void sendRquest() {
        // Normally non-empty, because the grid's first render assigns the marked photo; an empty
        // path shows a prompt instead of uploading.
        if (!"".equals(tailorUri)) {
            // Not cancelable by the user; both upload callbacks dismiss it.
            dialog = ProgressDialog.show(AddAlbumActivity.this, "提示",
                    "上传中...", false, false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("acc_token", UserTools.getUser(AddAlbumActivity.this).getAcc_token());
            params.put("name", tv_album_title.getText().toString());
            Map<String, File> files = new HashMap<String, File>();
            files.put("file", new File(tailorUri));
            // LinkedHashMap keeps photo order, so three photos give the keys images0, images1 and
            // images2 in list order.
            Map<String,File> images = new LinkedHashMap<String,File>();
            for (int i = 0;i<getPhotos.size();i++){
                File file1 = new File(getPhotos.get(i));
                images.put("images"+i,file1);
                Log.i("TAG", ">>getPhotos:" + getPhotos.get(i));
                Log.i("TAG", ">>images:" + images.get("images"+i));
            }

            // Sends the text params, the cover map and the photo map; the two trailing strings are
            // handed to ImagesUploadAsyncTask as given.
            ImagesUploadAsyncTask imageUploadAsyncTask = new ImagesUploadAsyncTask(params,files,images,
                    "https://app.example/api/album/add?v=2", new HttpRequest.HttpRequestListener() {

                @Override
                public void httpError() {
                    // The dialog is dismissed first so the failure message appears without the
                    // blocking progress view.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast("上传失败，请重试");
                }

                @Override
                public void httpSuccess(String msg) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject json = new JSONObject(msg);
                        int code = json.getInt("code");
                        // Any non-negative code counts as success, and "data" is mapped onto Album
                        // with Gson; a negative code only shows the server message.
                        if (code >= 0) {
                            Gson gson = new Gson();
                            Album album  = gson.fromJson(json.getJSONObject("data").toString(), Album.class);
                            Intent intent = new Intent();
                            intent.setClass(activity, RandomListViewActivity.class);
                            intent.putExtra("userAuth", userAuth);
                            intent.putExtra("id", album.getId());
                            intent.putExtra("album", album);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean",getbean);
                            intent.putExtras(bundle);
                            // An absent "type" (-1) is sent on as 1, and any other value is
                            // forwarded unchanged.
                            if (type == -1) {
                                intent.putExtra("type", 1);
                            }else {
                                intent.putExtra("type", type);
                            }
                            startActivity(intent);
                            // The result carrying the album is set before finish, so the caller
                            // receives it when this screen closes.
                            setResult(RESULT_OK, new Intent().putExtra("album", album));
                            finish();
                            showToast(json.getString("message"));
                        }else {
                            showToast(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, "file","photos");
    		imageUploadAsyncTask.execute();
        }else{
            showToast("请上传封面");
        }
    }

    /**
     * One square cell per photo path, drawing the marker on the cell whose position equals the
     * outer index.
     */
    public class GridAdapter extends BaseAdapter {
        private int space;
        private LayoutInflater inflater;
        private Activity mContext;

        public GridAdapter(Activity ctx) {
            inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mContext=ctx;
            setData();
        }
        /**
         * Creates one ImageView per photo, tagged 0..n-1, in the outer btnArr.
         */
        private void setData() {
            btnArr = new ImageView[getPhotos.size()];
            for(int i = 0; i < getPhotos.size(); i++){
                btnArr[i] = new ImageView(mContext);
                btnArr[i].setTag(i);
            }
        }
        @Override
        public int getCount() {
            return getPhotos.size();
        }
        @Override
        public String getItem(int position) {
            return getPhotos.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, null,false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.check = (ImageView) convertView.findViewById(R.id.item_check_image);
                holder.item_helpless_image = (ImageView) convertView.findViewById(R.id.item_helpless_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.check.setVisibility(View.VISIBLE);
            // Cell size is computed once and cached: (screen width − DIMEN_80PX) / 4. For example,
            // a 1080 px width with the dimension resolving to 80 px gives (1080 − 80) / 4 = 250 px
            // squares.
            if(space == 0) {
                WindowManager manager = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                space = (int) ((screenWidth - mContext.getResources().getDimension(R.dimen.DIMEN_80PX)) / 4);
            }
            // The same sized params go to the thumbnail, the check overlay and the marker, so all
            // three stay stacked at equal size in the FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image
                    .getLayoutParams();
            params.height = space;
            params.width = space;
            holder.image.setLayoutParams(params);
            holder.check.setLayoutParams(params);
            holder.item_helpless_image.setLayoutParams(params);
            String s = getPhotos.get(position);
            // Clears a recycled cell's old bitmap so it doesn't flash before the asynchronous load
            // finishes.
            holder.image.setImageBitmap(null);
            imageLoader.displayImage("file://" + getPhotos.get(position), holder.image, options);
            // the selected item is marked and becomes the cover
            if (index == position) {
                holder.item_helpless_image.setVisibility(View.VISIBLE);
                imageUri = Uri.parse("file://" + getPhotos.get(position));
                // Fills the cover path only while it is empty, so re-rendering never overwrites a
                // picked or cropped cover.
                if ("".equals(tailorUri)) {
                    tailorUri=getPhotos.get(position);
                }
            }else{
                holder.item_helpless_image.setVisibility(View.GONE);
            }
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a cell makes it the cover: the new index and notifyDataSetChanged
                    // move the marker, and the preview, upload path and crop source are updated
                    // together.
                    index = position;
                    notifyDataSetChanged();
                    mAlbumCover.setImageBitmap(ImageUtil.readFile(getPhotos.get(position)));
                    tailorUri=getPhotos.get(position);
                    imageUri =Uri.parse("file://" + getPhotos.get(position));
                }
            });
            convertView.setTag(holder);
            return convertView;
        }
        public class ViewHolder {
            public ImageView image;
            public ImageView check;
            public ImageView item_helpless_image;
        }
    }


}
