/*
 * Collects the profile for a new account (nickname, gender, birthday, school and avatar) and posts
 * it with the avatar file as a multipart upload to the registration endpoint. The launching intent
 * selects one of two paths: a phone sign-up that carries mobile and password, or a third-party
 * sign-up, chosen when a "dsfName" extra is present. For third-party sign-ups, initData pre-fills
 * the form and downloads the provider's avatar on a worker thread, and a main-thread Handler shows
 * it once saved. The picture picker and school chooser report back through onActivityResult. After
 * the server accepts the upload, the user is saved locally, logged in to chat, and this screen
 * finishes with RESULT_OK.
 */
package quq.missq.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.BelvaNiaApplication;
import quq.missq.R;
import quq.missq.beans.BaseBean;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.MD5;
import quq.missq.utils.TextUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

public class RegisterDataActivity extends BaseActivity implements View.OnClickListener, VolleyTool.HTTPListener {
    private static final String TAG = "RegisterDataActivity";
    /**
     * Fixed file name under "<external storage>/<package name>/download" for the downloaded
     * third-party avatar, so each download writes to the same file.
     */
    private static final String PICTURE_NAME = "QQIcon.jpg";
    /**
     * SELECT_PIC and SCHOOL_CHOOSE are request codes matched in onActivityResult, while
     * LOAD_USER_ICON is a Message.what value that the worker thread sends to handler.
     */
    private static final int SELECT_PIC = 0;
    private static final int SCHOOL_CHOOSE = 1;
    private static final int LOAD_USER_ICON = 2;
    private ImageView mIcon;
    private ImageView mBack;
    private TextView mSchool;
    private TextView mAge;
    private RelativeLayout mRegister;
    private EditText mNickName;
    private RelativeLayout mBoy;
    private RelativeLayout mGirl;
    /**
     * password starts as "" but initData replaces it with the extra, and Bundle.getString returns
     * null for a missing key.
     */
    private String password = "", phoneNumber, verify_token;
    /**
     * Gender code sent as the "gender" parameter, where 1 is boy and 2 is girl, kept in step with
     * the two background drawables.
     */
    private int mGender = 1;
    private ImageView img_boy, img_girl;
    /**
     * picturePath is set only for a third-party avatar with storage mounted, while mPath is the
     * file uploaded as "pic"; an empty mPath means no avatar is chosen yet.
     */
    private String picturePath;
    private String mPath = "";
    private DatePickerDialog mDatePickerDialog;
    private int mSchoolId = 0;
    private ProgressDialog dialog;
    private int type;
    /**
     * Third-party profile values from the launching intent, and a non-null dsfName later sends
     * registration down the third-party path.
     */
    private String dsfName = "";
    private String dsfGender = "";
    private String dsfIcon = "";
    private String getPlatformNname = "";
    private String thirdid = "";
    private String thirdtoken;

    @Override
    protected int getLayoutId() {
        return R.layout.register_data_activity;
    }

    @Override
    public void initView() {
        mIcon = (ImageView) findViewById(R.id.icon);
        mBack = (ImageView) findViewById(R.id.back);
        mSchool = (TextView) findViewById(R.id.school);
        mAge = (TextView) findViewById(R.id.age);
        mRegister = (RelativeLayout) findViewById(R.id.register_data);
        mNickName = (EditText) findViewById(R.id.nickName);
        mBoy = (RelativeLayout) findViewById(R.id.boy);
        mGirl = (RelativeLayout) findViewById(R.id.girl);

        // Every clickable view shares this activity's onClick, which dispatches on the view id.
        mIcon.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSchool.setOnClickListener(this);
        mAge.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mBoy.setOnClickListener(this);
        mGirl.setOnClickListener(this);

        // Boy is the default: its button gets the selected drawable and girl gets the unselected
        // one, and initData may switch this for third-party users.
        mGender = 1;
        mGirl.setBackgroundResource(R.drawable.gender_gril);
        mBoy.setBackgroundResource(R.drawable.reg_boy_icon);
    }

    @Override
    public void initData() {
        // The caller supplies either the phone sign-up extras or the third-party extras, and any
        // key it leaves out reads back as null.
        Bundle bundle = getIntent().getExtras();
        verify_token = bundle.getString("verify_token");
        phoneNumber = bundle.getString("phoneNumber");
        password = bundle.getString("password");
        dsfName = bundle.getString("dsfName");
        dsfGender = bundle.getString("dsfGender");
        dsfIcon = bundle.getString("dsfIcon");
        getPlatformNname = bundle.getString("getPlatformNname");
        thirdid = bundle.getString("thirdid");
        thirdtoken = bundle.getString("thirdtoken");
        // Pre-fills the nickname with the provider's name so the user can keep or edit it.
        if (dsfName != null) {
            mNickName.setText(dsfName);
        }
        if (dsfGender != null) {
            // Only "m" selects boy, and any other non-null value, including an empty string,
            // selects girl.
            if (dsfGender.equals("m")) {
                mGender = 1;
                mBoy.setBackgroundResource(R.drawable.reg_boy_icon);
                mGirl.setBackgroundResource(R.drawable.gender_gril);

            } else {
                mGender = 2;
                mGirl.setBackgroundResource(R.drawable.reg_girl_icon);
                mBoy.setBackgroundResource(R.drawable.gender_boy);

            }
        }

        // Starts the avatar download, then works out the local file it will be written to.
        if (dsfIcon != null) {
            loadIcon(dsfIcon);
            // Without mounted external storage, picturePath stays null and mPath stays "", so no
            // downloaded avatar is ready for upload.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String thumPicture = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/"
                        + activity.getPackageName()
                        + "/download";

                File picturePathFile = new File(thumPicture);
                File pictureName = new File(picturePathFile, PICTURE_NAME);
                // mkdirs also creates any missing parent folders of the download directory.
                if (!picturePathFile.exists()) {
                    picturePathFile.mkdirs();
                }
                try {
                    // Creates an empty file ahead of time. A failure here is only printed, and the
                    // path is still assigned below.
                    if (!pictureName.exists()) {
                        pictureName.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                picturePath = pictureName.getAbsolutePath();
                // Pointing mPath at the downloaded file lets the upload use the provider's avatar
                // without the user picking one.
                mPath = picturePath;
                Log.e("picturePath ==>>", picturePath);
            } else {
                Log.e("change user icon ==>>", "there is not sdcard!");
            }
        }

    }

    /**
     * Fetches the image at dsfIcon on a new thread, decodes it, writes it to picturePath as a
     * JPEG, then posts LOAD_USER_ICON so the view is updated on the main thread. Any exception is
     * printed, and then no message is sent.
     */
    public void loadIcon(final String dsfIcon) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL picUrl = new URL(dsfIcon);
                    Bitmap userIcon = BitmapFactory.decodeStream(picUrl
                            .openStream());
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(picturePath);
                        // Quality 100 is the highest JPEG quality setting, so the saved copy stays
                        // as close to the decoded bitmap as JPEG allows.
                        userIcon.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The finally block flushes and closes the stream whether or not the
                            // write succeeded.
                            out.flush();
                            out.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }

                    // Views may only be touched on the main thread, so the worker hands the update
                    // to handler instead of setting the image itself.
                    Message msg = new Message();
                    msg.what = LOAD_USER_ICON;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.icon:
                // Opens the picture picker and requests a 1:1 aspect ratio; the chosen file path
                // returns as "photo_path" in onActivityResult.
                Intent intent = new Intent(this, SelectPicActivity.class);
                intent.putExtra("aspectx", 1);
                intent.putExtra("aspecty", 1);
                startActivityForResult(intent, SELECT_PIC);
                break;

            case R.id.boy:
                mGender = 1;
                mBoy.setBackgroundResource(R.drawable.reg_boy_icon);
                mGirl.setBackgroundResource(R.drawable.gender_gril);

                break;

            case R.id.girl:
                mGender = 2;
                mGirl.setBackgroundResource(R.drawable.reg_girl_icon);
                mBoy.setBackgroundResource(R.drawable.gender_boy);

                break;
            case R.id.school:
                Intent intent1 = new Intent(this, SchoolChoosedActivity.class);
                startActivityForResult(intent1, SCHOOL_CHOOSE);
                break;
            case R.id.age:
                // The dialog opens at 1990 with month index 1; months are zero-based, so that is
                // February 1.
                mDatePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Adds 1 to the zero-based month, so picking March 5, 2000 gives
                                // monthOfYear 2 and the text "2000-3-5", with no zero padding.
                                mAge.setText(year + "-" + (monthOfYear + 1)+ "-" + dayOfMonth);
                            }
                        }, 1990, 1, 1);
                mDatePickerDialog.show();

                break;

            case R.id.register_data:
                // A non-null dsfName picks the third-party request. Only register() checks the
                // form fields first.
                if (dsfName != null) {
                       registerdsf();
                } else {
                    register();
                }

                break;
            default:
                break;
        }
    }

    private void registerdsf() {
        // Modal progress dialog that the user cannot cancel (indeterminate and cancelable are both
        // false). Each response callback dismisses it.
        dialog = ProgressDialog.show(this, "提示", "验证中。。。", false, false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("nkname", mNickName.getText().toString());
        params.put("gender", mGender + "");
        // The birthday is sent exactly as displayed, in year-month-day form, or empty if no date
        // was picked.
        params.put("birthday", mAge.getText().toString());
        params.put("schoolId", mSchoolId + "");
        params.put("verifyToken", verify_token);
        params.put("platform", "1");
        params.put("imei", AppUtils.getIMEI(getApplication()));
        params.put("clientversion", AppUtils.getVersionName(getApplication()));
        params.put("model", android.os.Build.MODEL);
        // Appending "" turns a null extra into the text "null" instead of putting a null value
        // into the map.
        params.put("type", getPlatformNname+ "");
        params.put("thirdid", thirdid+ "");
        params.put("thirdtoken", thirdtoken+ "");

        // The avatar goes in a separate file map under the form field name "pic".
        Map<String, File> files = new HashMap<String, File>();
        files.put("pic", new File(mPath));
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                params, files, "https://app.example/api/reg",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String asyncString) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Parses the reply twice: first as BaseBean for its code and message,
                        // then, only when the code is not negative, as UserBean for the user data.
                        Gson gson = new Gson();
                        final BaseBean base = gson.fromJson(asyncString,
                                BaseBean.class);
                        if (base.getCode() < 0) {
                            showToast(base.getMessage());
                        } else {
                            final UserBean user = gson.fromJson(asyncString,
                                    UserBean.class);
                            // The user is saved locally before the chat login starts, so the saved
                            // account does not depend on that login.
                            UserTools.saveUser(RegisterDataActivity.this,
                                    user.getData());

                            // Chat login uses the new user id as the name. The password is the
                            // double MD5 of an empty string, the same value onSuccess stores.
                            EMChatManager.getInstance().login(user.getData().getId() + "", MD5.getMD5(MD5.getMD5("")), new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {

                                    // Only on a successful chat login are the credentials stored
                                    // on the application object and the chat nickname set. onError
                                    // does nothing.
                                    BelvaNiaApplication.getInstance().setUserName(user.getData().getId() + "");
                                    BelvaNiaApplication.getInstance().setPassword(MD5.getMD5(MD5.getMD5("")));
                                    EMChatManager.getInstance().updateCurrentUserNick(user.getData().getNkname());
                                    Log.e("xxxxx", "sssss");

                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }

                                @Override
                                public void onError(int code, String message) {

                                }
                            });

                            // Opens PersonalInfoActivity right away, without waiting for the chat
                            // login. Gender is passed as the int code 1 or 2 under the key
                            // "dsfGender".
                            Intent intent = new Intent();
                            intent.setClass(activity, PersonalInfoActivity.class);
                            intent.putExtra("dsfName", dsfName);
                            intent.putExtra("dsfGender", mGender);
                            intent.putExtra("dsfIcon", dsfIcon);
                            intent.putExtra("dsfschool", mSchool.getText().toString());
                            intent.putExtra("dsfage", mAge.getText().toString());
                            intent.putExtra("getPlatformNname", getPlatformNname);
                            intent.putExtra("thirdid", thirdid);
                            intent.putExtra("thirdtoken", thirdtoken);
                            startActivity(intent);

                            // RESULT_OK tells the screen that opened this one that registration is
                            // complete before this one closes.
                            setResult(Activity.RESULT_OK);
                            finish();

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

    /**
     * Checks the form in a fixed order: avatar, nickname present, nickname not all digits, school,
     * birthday, then network. The first failure shows a toast and returns before any dialog or
     * request.
     */
    private void register() {
        if ("".equals(mPath)) {
            showToast("请上传头像");
            return;
        }
        final String nickName = mNickName.getText().toString();
        final String school = mSchool.getText().toString();
        final String age = mAge.getText().toString();
        if ("".equals(nickName)) {
            showToast("请填写昵称");
            return;
        }
        // A nickname made only of digits, such as "12345", is rejected with a longer toast.
        if (TextUtils.isNumeric(nickName)){
            ToastUtils.showLongToast(activity,getResources().getString(R.string.info_kname_judge));
            return;
        }
        if ("".equals(school)) {
            showToast("请填写学校");
            return;
        }
        if ("".equals(age)) {
            showToast("请填写年龄");
            return;
        }
        if (!Tool.isInternet(activity)) {
            ToastUtils.showToast(activity,
                    activity.getString(R.string.network_unavailable));
            return;
        }
        // The progress dialog is shown only after every check has passed, so an early return never
        // leaves it open.
        dialog = ProgressDialog.show(this, "提示", "验证中。。。", false,
                false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNumber);
        // The password is hashed with MD5 twice. The same double hash is used for the chat login
        // and stored on the application object.
        params.put("password", MD5.getMD5(MD5.getMD5(password)));
        params.put("nkname", nickName);
        params.put("gender", mGender + "");
        params.put("birthday", age);
        params.put("schoolId", mSchoolId + "");
        params.put("verifyToken", verify_token);
        // Unlike the third-party request, this one also sends the school as text, along with
        // mobile and password.
        params.put("schoolName", school);
        params.put("platform", "1");
        params.put("imei", AppUtils.getIMEI(getApplication()));
        params.put("clientversion", AppUtils.getVersionName(getApplication()));
        params.put("model", android.os.Build.MODEL);
        Map<String, File> files = new HashMap<String, File>();
        files.put("pic", new File(mPath));
        ImageUploadAsyncTask imageUploadAsyncTask = new ImageUploadAsyncTask(
                params, files, "https://app.example/api/reg",
                new HttpRequest.HttpRequestListener() {

                    @Override
                    public void httpSuccess(String asyncString) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        Gson gson = new Gson();
                        final BaseBean base = gson.fromJson(asyncString,
                                BaseBean.class);
                        if (base.getCode() < 0) {
                            showToast(base.getMessage());
                        } else {
                            final UserBean user = gson.fromJson(asyncString,
                                    UserBean.class);
                            UserTools.saveUser(RegisterDataActivity.this,
                                    user.getData());

                            // Here the next screen opens from the chat callbacks, on success or on
                            // error. setResult and finish below run at once, without waiting for
                            // the login.
                            EMChatManager.getInstance().login(user.getData().getId() + "", MD5.getMD5(MD5.getMD5(password)), new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {

                                    BelvaNiaApplication.getInstance().setUserName(user.getData().getId() + "");
                                    BelvaNiaApplication.getInstance().setPassword(MD5.getMD5(MD5.getMD5(password)));
                                    EMChatManager.getInstance().updateCurrentUserNick(user.getData().getNkname());
                                    Log.e("xxxxx", "sssss");
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterDataActivity.this, ActivityGoddessRecommend.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // The account is made and saved; only chat is left signed out.
                                    startActivity(new Intent(RegisterDataActivity.this, ActivityGoddessRecommend.class));
                                }
                            });


                            // Runs right after the chat login is started, so this screen closes
                            // while the login is still pending.
                            setResult(Activity.RESULT_OK);
                            finish();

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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled picker or chooser leaves the avatar and
        // school unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PIC) {

            String picPath = data.getStringExtra("photo_path");
            // A picked picture replaces mPath, including a path set earlier from a downloaded
            // third-party avatar.
            mPath = picPath;
            Bitmap yuan = ImageUtil.readFile(picPath);
            // Shows the picked file as a round bitmap through BitmapUtils.
            mIcon.setImageBitmap(BitmapUtils.toRoundBitmap(yuan, 1.0f,
                    R.color.white));
        } else if (resultCode == Activity.RESULT_OK && requestCode == SCHOOL_CHOOSE) {
            Bundle bundle = data.getExtras();
            // Appending "" shows "null" when the chooser returns no "school" extra.
            String school = bundle.getString("school");
            mSchool.setText(school + "");
        }
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        switch (requestCode) {
            case 8:
                showToast("验证码发送成功，请注意查收");
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
    }

    //异步线程处理Message
    Handler handler = new Handler() {

        // handler is created with the activity on the main thread, so handleMessage runs there and
        // may update views.
        public void handleMessage(Message msg) { // handle message
            switch (msg.what) {
                case LOAD_USER_ICON:
                    // Shows the saved avatar by passing its file path to the view as a Uri.
                    mIcon.setImageURI(Uri.parse(picturePath));
                    break;
                default:
                    break;
            }
        }

    };


}
