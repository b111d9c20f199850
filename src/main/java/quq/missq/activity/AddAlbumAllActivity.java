/*
 * Runs the screen for publishing a photo album: the user types an album title of up to 30
 * characters and picks photos from the camera or a gallery picker into a grid, then moves on to
 * AddAlbumActivity. Picked paths live in imageList, while imageListLocal is the grid's copy of
 * them with a BLANK add-tile appended while there is room. onActivityResult rebuilds both lists
 * after each camera or gallery return and refreshes GridAdapter. nextphoto checks that there are
 * at least 10 photos and a non-empty title, then forwards the photos, title, type, userAuth and
 * the incoming bean.
 */
package quq.missq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.MyInformationBean;
import quq.missq.config.StringConfig;
import quq.missq.lib.activity.PicGalleryActivity;
import quq.missq.lib.activity.PicPreviewActivity;
import quq.missq.lib.pic.MediaUtils;
import quq.missq.utils.AppUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ToastUtils;
import quq.missq.views.MyGridView;
import quq.missq.views.XWEditText;

/**
 * 发布写真
 */
public class AddAlbumAllActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 相册名称
     */
    private XWEditText content;

    /**
     * Grid of photo thumbnails backed by GridAdapter, which reads imageListLocal.
     */
    private MyGridView noScrollgridview;

    private GridAdapter adapter;

    /**
     * 调用相机
     */
    private static final int REQUEST_CAMERA_CODE = 103;

    /**
     * 从相册选
     */
    private static final int REQUEST_GALLERY_CODE = 104;

    /**
     * Real file paths chosen so far; this is the list sent to the gallery picker, the preview and
     * the next screen.
     */
    private ArrayList<String> imageList;

    /**
     * 空白图片
     */
    private String BANKIMAGE = "BLANK";

    /**
     * Photo limit; it is passed to the gallery picker as "max" and decides when the add tile is
     * dropped.
     */
    private int max_picnum = 20;

    private TextView tv_cancel, tv_compile, title_tv;
    private Button btn_next;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageLoadUtil
            .getOptions(R.drawable.base_image200);
    private DisplayImageOptions options1 = ImageLoadUtil
            .getOptions(R.drawable.icon_addpic_unfocused);

    /**
     * 照相的名称
     */
    private String strPhotoName = "";

    private MyInformationBean getbean = null;

    /**
     * Adapter data: a copy of imageList plus BLANK at the end while the count is under max_picnum.
     */
    private ArrayList<String> imageListLocal;

    private int type;

    private int userAuth;//权限

    /**
     * Keeps the pending camera file name across recreation, because onActivityResult rebuilds the
     * photo path from it after the camera returns.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strPhotoName", strPhotoName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        strPhotoName = savedInstanceState.getString("strPhotoName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_album_all;
    }

    @Override
    public void initView() {
        super.initView();

        // getExtras() must be non-null here, so callers must start this activity with extras; the
        // bean is only passed on in nextphoto.
        getbean = (MyInformationBean) getIntent().getExtras().getSerializable("bean");
        // type defaults to -1 when absent; nextphoto forwards it and finishes this screen only for
        // 2 or 3.
        type = getIntent().getIntExtra("type", -1);

        title_tv = (TextView) findViewById(R.id.title_tv);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_compile = (TextView) findViewById(R.id.tv_compile);
        btn_next = (Button) findViewById(R.id.btn_next);
        //上传图片的data
        imageList = new ArrayList<>();
        //新建数据，适配器数据
        imageListLocal = new ArrayList<>();
        // Starting with just the sentinel makes the grid show a single add tile before any photo
        // is picked.
        imageListLocal.add(BANKIMAGE);

        content = (XWEditText) findViewById(R.id.addalbum_content);
        content.requestFocus();
        noScrollgridview = (MyGridView) findViewById(R.id.noScrollgridview);
        // Not used on this screen; it is forwarded to AddAlbumActivity.
        userAuth = getIntent().getIntExtra("userAuth", -1);
        //去除item的点击效果,点击无背景
        noScrollgridview.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        initListener();
    }

    /**
     * 注册控件
     */
    private void initListener() {
        title_tv.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_compile.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Title length cap in characters; it is applied as an InputFilter and also drives the warning
     * toast.
     */
    private final static int FOODSIZE = 30;

    @Override
    public void initData() {
        super.initData();
        title_tv.setText("发写真");
        tv_compile.setText("下一步");
        tv_cancel.setVisibility(View.VISIBLE);
        tv_compile.setVisibility(View.VISIBLE);

        TextWatcher mTextWatcher = new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection offsets are stored but not read afterwards.
                editStart = content.getSelectionStart();
                editEnd = content.getSelectionEnd();
                // The "next" text turns black once the title has any text and grey when it is
                // empty.
                if (temp.length() > 0) {
                    tv_compile.setTextColor(AddAlbumAllActivity.this.getResources().getColor(R.color.black));
                } else {
                    tv_compile.setTextColor(AddAlbumAllActivity.this.getResources().getColor(R.color.color_666666));
                }
                // The filter stops input at 30 characters, so this toast fires once the length
                // reaches 30, e.g. on typing the 30th character.
                if (temp.length() > FOODSIZE - 1) {
                    ToastUtils.showLongToast(activity, "写真标题不能超过30个字");
                }

            }
        };
        content.addTextChangedListener(mTextWatcher);
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(FOODSIZE)});

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // Rebuilds the full path from strPhotoName, which startSelectImageActivity set
                    // before launching the camera.
                    MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
                    //相机获取的图片
                    final String mpath = MediaUtils.IMAGE_FLODER_PATH
                            + strPhotoName;

                    // The first photo goes to index 0; after that each new photo is inserted
                    // before the current last element, e.g. [a,b,c] plus d gives [a,b,d,c].
                    if (imageList.size() == 0) {
                        imageList.add(0, mpath);
                        btn_next.setBackgroundResource(R.drawable.btn_unselect);
                    } else {
                        if (imageList.size() < max_picnum) {
                            imageList.add(imageList.size() - 1, mpath);
                        } else if (imageList.size() == max_picnum) {
                            imageList.add(imageList.size() - 1, mpath);
                        } else {
                            ToastUtils.showToast(activity, R.string.HadEnoughImages);
                            break;
                        }
                    }
                    imageListLocal.clear();
                    imageListLocal.addAll(imageList);
                    // With 4 photos, 5 cells are shown (4 photos plus the add tile); at 20 photos
                    // no add tile is added.
                    if (imageListLocal.size() < max_picnum) {
                        imageListLocal.add(BANKIMAGE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_GALLERY_CODE:

                    // The gallery result replaces the whole selection: both lists are cleared and
                    // refilled from the returned "selectPhotos" list in order.
                    imageListLocal.clear();
                    imageList.clear();
                    final ArrayList<String> selectPhotos = data
                            .getStringArrayListExtra("selectPhotos");
                    for (String selectPhoto : selectPhotos) {
                        if (imageList.size() == 0) {
                            imageList.add(0, selectPhoto);
                            btn_next.setBackgroundResource(R.drawable.btn_unselect);
                        } else {
                            if (imageList.size() < max_picnum) {
                                imageList.add(selectPhoto);
                            } else if (imageList.size() == max_picnum) {
                                imageList.add(selectPhoto);
                            } else {
                                ToastUtils.showToast(activity, R.string.HadEnoughImages);
                                // This break ends the for loop, so the remaining returned photos
                                // are dropped once the count is over the limit.
                                break;
                            }
                        }
                    }
                    imageListLocal.clear();
                    imageListLocal.addAll(imageList);
                    if (imageListLocal.size() < max_picnum) {
                        imageListLocal.add(BANKIMAGE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示选择图片对话框（相机，相册选取）<br>
     * 图片已达上限时只提示<br>
     *
     * @param canClear 是否显示第三个选项
     */
    private void showSelectImageDialog(boolean canClear) {
        // 选择图片上限20张
        if (imageList.size() == max_picnum) {
            // At exactly max_picnum photos only a toast is shown and no dialog opens.
            ToastUtils.showToast(activity, getString(R.string.newsbroke_audio_not_gt_x) + max_picnum + "个");
        } else if (canClear) {
            // In the three-option dialog, positions 0 and 1 launch the camera and gallery; the
            // third option has no case and does nothing.
            DialougeTool.showAlertDialogOptionThree(activity,
                    getString(R.string.open_camera),
                    getString(R.string.open_gallery),
                    getString(R.string.open_gallery_clear),
                    new DialougeTool.OnAlertDialogOptionListener() {
                        @Override
                        public void onClickOption(int position) {
                            // 处理选择类型
                            switch (position) {
                                case 0:
                                    startSelectImageActivity(true);
                                    break;
                                case 1:
                                    startSelectImageActivity(false);
                                    break;
                            }
                        }
                    });
        } else {
            DialougeTool.showAlertDialogOption(activity,
                    getString(R.string.open_camera),
                    getString(R.string.open_gallery),
                    new DialougeTool.OnAlertDialogOptionListener() {
                        @Override
                        public void onClickOption(int position) {
                            // 处理选择类型
                            switch (position) {
                                case 0:
                                    startSelectImageActivity(true);
                                    break;
                                case 1:
                                    startSelectImageActivity(false);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 跳转到图片选择Activity<br>
     * 首先判断是否是相机，比如：相机，相册选取。。。<br>
     * 1.如果是相机选取，设置strPhotoName名称，在onActivityResult方法里用该名称得到图片路径<br>
     * 2.如果是相册选取，用max,selectPhotos传值即可<br>
     *
     * @param isCamera 是否是相机选取
     */
    private void startSelectImageActivity(boolean isCamera) {
        if (isCamera) {//照相
            // A millisecond timestamp gives each camera shot its own file name under
            // MediaUtils.IMAGE_FLODER_PATH.
            strPhotoName = System.currentTimeMillis() + ".jpg";
            MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
        } else {//相册
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", max_picnum);
            // Sends the current selection so the picker starts with those photos; its result is
            // read in the REQUEST_GALLERY_CODE branch.
            intent.putStringArrayListExtra("selectPhotos", imageList);
            startActivityForResult(intent, REQUEST_GALLERY_CODE);
            AppUtils.setAcitiityAnimation(this, 0);
        }
    }

    /**
     * Shows imageListLocal as square thumbnails; the last BLANK cell opens the picker dialog and
     * any other cell opens a preview.
     */
    public class GridAdapter extends BaseAdapter {

        /**
         * Cell side in pixels, computed once on the first getView and reused for every cell.
         */
        private int space;

        private Activity mContext;

        public GridAdapter(Activity ctx) {
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return imageListLocal.size();
        }

        @Override
        public String getItem(int position) {
            return imageListLocal.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final int itemPosition = position;
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setVisibility(View.VISIBLE);

            // Splits the screen width minus DIMEN_80PX into four, e.g. (1080 - 80) / 4 = 250
            // pixels a side.
            if (space == 0) {
                WindowManager manager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                int screenWidth = display.getWidth();
                space = (int) ((screenWidth - mContext.getResources()
                        .getDimension(R.dimen.DIMEN_80PX)) / 4.0f);
            }
            // The next button takes the enabled background only above 9 photos, matching
            // nextphoto's minimum of 10.
            if (imageList.size() > 9) {
                btn_next.setBackgroundResource(R.drawable.btn_setting_next);
            } else {
                btn_next.setBackgroundResource(R.drawable.btn_unselect);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image
                    .getLayoutParams();
            params.height = space;
            params.width = space;
            holder.image.setLayoutParams(params);

            final String path = imageListLocal.get(position);
            // Clearing the recycled view first stops a reused cell from briefly showing its
            // previous image.
            holder.image.setImageBitmap(null);
            if (!path.contains(BANKIMAGE)) {
                imageLoader.displayImage("file://" + imageListLocal.get(position),
                        holder.image, options);
            } else {
                // The empty URI makes the loader show the add-picture drawable from options1 for
                // the sentinel tile.
                imageLoader.displayImage("", holder.image, options1);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String path = imageListLocal.get(itemPosition);
                    // Only the sentinel at the last position opens the picker dialog, and that
                    // dialog never offers the third option.
                    if (path.endsWith(BANKIMAGE)
                            && itemPosition == imageListLocal.size() - 1) {
                        showSelectImageDialog(false);
                    } else {
                        Intent intent = new Intent(activity,
                                PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", imageList);
                        // For grid positions below 300 this index is the position itself; for a
                        // photo cell it is also that photo's index in imageList.
                        intent.putExtra("index", itemPosition % 300);
                        intent.putExtra("isFromNewsBrokeEdit", true);
                        // The preview's result comes back under the gallery request code, so it is
                        // handled by the gallery branch and replaces the selection.
                        startActivityForResult(intent, REQUEST_GALLERY_CODE);
                        AppUtils.setAcitiityAnimation(activity, 0);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                nextphoto();
                break;
            case R.id.tv_compile:
                nextphoto();
                break;
            case R.id.tv_cancel:
                // With an empty title and no photos, the screen closes at once; otherwise a
                // confirm dialog asks before leaving without saving.
                if ("".equals(content.getText().toString()) && imageList.size() <= 0) {
                    this.finish();
                    AppUtils.setAcitiityAnimation(activity, 1);
                } else {
                    DialougeTool.deletePop(this, StringConfig.EXIT_NOT_SAVE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            AppUtils.setAcitiityAnimation(activity, 1);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The checks run in order, so photo count errors are reported before an empty title.
     */
    private void nextphoto() {
        if (imageList.size() < 1) {
            ToastUtils.showToast(activity, "请添加写真图片");
        } else if (imageList.size() < 10) {
            ToastUtils.showToast(activity, "写真图片不能少于10张");
        } else if ("".equals(content.getText().toString())) {
            ToastUtils.showToast(activity, "相册名称不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("userAuth", userAuth);
            intent.putExtra("albumName", content.getText().toString());
            intent.putExtra("type", type);
            intent.putStringArrayListExtra("photoList", imageList);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", getbean);
            intent.putExtras(bundle);
            Log.i("TAG", "imageList:" + imageList.size());
            intent.setClass(this, AddAlbumActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT makes AddAlbumActivity's result go to whoever started
            // this activity for a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // For other type values this screen stays on the back stack behind AddAlbumActivity.
            if (type == 2 || type == 3) {
                finish();
            }
        }
    }
}
