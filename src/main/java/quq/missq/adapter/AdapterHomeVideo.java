/*
 * Binds a list of daily-queen video posts into rows built from adapter_video, one
 * EverydayBean.Results per row, recycling rows through a ViewHolder kept in each view's tag.
 * getView fills the tag chips, favor icons, favor count, category label, time, title and
 * thumbnail, and wires clicks that open the detail screen, topic search, a share dialog, a delete
 * confirmation, or a favor toggle. A favor toggle goes through likeOrUnlike, which checks login,
 * sends a GET through VolleyTool and, on success, updates the count, calls display to swap icons
 * and writes the new state back into resultsList. Delete goes through deleteClick and removes the
 * row from resultsList at once. resultsList and handler are the state these paths share.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quq.missq.R;
import quq.missq.activity.ActivityQueenDailyDetail;
import quq.missq.activity.ActivityTopicSearchActivity;
import quq.missq.activity.LoginActivity;
import quq.missq.beans.Attach;
import quq.missq.beans.EverydayBean;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.BitmapUtils;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.HttpRequest;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUploadAsyncTask;
import quq.missq.utils.StringUtils;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.MyLinearLayout;
import quq.missq.views.ShareDialog;

/**
 * 每日皇后视频界面  列表适配器
 */
public class AdapterHomeVideo extends BaseAdapter {

    private static final String TAG = "AdapterHomeVideo";

    /**
     * Holds the caller's list by reference, so the delete handler's remove and the favor updates
     * change the caller's data too.
     */
    private ArrayList<EverydayBean.Results> resultsList;
    private EverydayBean bean;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Only the value -1 shows the delete button on every row; any other value hides it.
     */
    private int IsShoucangedVisible;
    /**
     * Created with the constructing thread's Looper; display uses it to re-enable favor icons
     * after StringConfig.FAVOR_TIME.
     */
    private Handler handler;


    /**
     * 构造方法
     *
     * @param context           上下文环境对象
     * @param resultsList       数据   及   每个对象
     * @param IsShoucangedVisible   删除按钮可见状态，-1 时可见
     */
    public AdapterHomeVideo(Context context, ArrayList<EverydayBean.Results> resultsList,
                            int IsShoucangedVisible) {
        // The context must be an Activity or this cast throws; every startActivity call in the
        // listeners goes through this field.
        this.mContext = (Activity) context;
        this.resultsList = resultsList;
        this.IsShoucangedVisible = IsShoucangedVisible;
        this.inflater = LayoutInflater.from(context);
        handler = new Handler();
    }

    @Override
    public int getCount() {
        // Shrinks as soon as the delete handler removes an entry, before notifyDataSetChanged
        // redraws the list.
        return resultsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the Results object at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so each listener set below acts on the post bound to this row at bind
        // time.
        final EverydayBean.Results results = resultsList.get(position);
        final ViewHolder viewHolder;
        final int itemPosition = position;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused and every field below must be reset, or it keeps the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_video, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_video_typeIcon = (TextView) convertView.findViewById(R.id.tv_video_typeIcon);
            viewHolder.tv_video_time = (TextView) convertView.findViewById(R.id.tv_video_time);
            viewHolder.tv_video_content = (TextView) convertView.findViewById(R.id.tv_video_content);
            viewHolder.img_video_play = (ImageView) convertView.findViewById(R.id.img_video_play);
            viewHolder.img_video_btnplay = (ImageView) convertView.findViewById(R.id.img_video_btnplay);
            viewHolder.img_video_shoucangpre = (ImageView) convertView.findViewById(R.id.img_video_shoucangpre);
            viewHolder.img_video_shoucanged = (ImageView) convertView.findViewById(R.id.img_video_shoucanged);
            viewHolder.img_video_shoucanged1 = (ImageView) convertView.findViewById(R.id.img_video_shoucanged1);
            viewHolder.tv_video_number = (TextView) convertView.findViewById(R.id.tv_video_number);
            viewHolder.img_video_ivcomment = (ImageView) convertView.findViewById(R.id.img_video_ivcomment);
            viewHolder.brand_video_layout = (LinearLayout) convertView.findViewById(R.id.brand_video_layout);
            viewHolder.view_video_brand_layout = (MyLinearLayout) convertView.findViewById(R.id.view_video_brand_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //每日皇后   品牌标签
        String lastTag1 = results.getPost().getTags();
        // Tags arrive as one comma-separated string; for example "A,B" yields two chips and "A"
        // yields one.
        if (Tool.isStringDataNull(lastTag1)) {
            viewHolder.view_video_brand_layout.setVisibility(View.GONE);
        } else {
            List<String> tags = new ArrayList<String>();
            if (lastTag1.contains(",")) {
                tags.addAll(Arrays.asList(lastTag1.split("\\,")));
            } else {
                tags.add(lastTag1);
            }
            // The split drops trailing empty strings, so a value made only of commas such as ","
            // gives an empty list and reaches the GONE branch; ",A" still gives an empty first
            // chip.
            if (tags.size() > 0) {
                viewHolder.view_video_brand_layout.setVisibility(View.VISIBLE);
                // Clears chips left from the post this recycled view showed before; without it
                // chips would pile up on each rebind.
                viewHolder.view_video_brand_layout.removeAllViewsInLayout();
                for (int i = 0; i < tags.size(); i++) {
                    final TextView textView = (TextView) inflater.inflate(R.layout.mygridview_item, null);
                    final String baseTagName = tags.get(i);
                    textView.setText(baseTagName);
                    textView.setSingleLine(false);
                    textView.setLeft(80);
                    textView.setTop(80);
                    textView.setTag(i);
                    viewHolder.view_video_brand_layout.addView(textView);
                    // Each chip opens topic search with its own tag text as the "baseTagName"
                    // extra.
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ActivityTopicSearchActivity.class);
                            intent.putExtra("baseTagName", baseTagName);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                viewHolder.view_video_brand_layout.setVisibility(View.GONE);
            }
        }

        // A favored value of 0 shows the not-yet-favored icon (img_video_shoucanged); any other
        // value shows the favored one (img_video_shoucanged1).
        if (results.getPost().getFavored() == 0) {
            viewHolder.img_video_shoucanged.setVisibility(View.VISIBLE);
            viewHolder.img_video_shoucanged1.setVisibility(View.GONE);
        } else {
            viewHolder.img_video_shoucanged.setVisibility(View.GONE);
            viewHolder.img_video_shoucanged1.setVisibility(View.VISIBLE);
        }
        if (IsShoucangedVisible != -1) {
            viewHolder.img_video_shoucangpre.setVisibility(View.GONE);
        } else {
            viewHolder.img_video_shoucangpre.setVisibility(View.VISIBLE);
        }
        //设置点赞数量
        if (results.getPost().getFavors() == 0) {
            viewHolder.tv_video_number.setText("");
        } else {
            viewHolder.tv_video_number.setText(results.getPost().getFavors() + "");
        }

        viewHolder.tv_video_typeIcon.setText(Tool.getType(results.getPost().getCategory().getId()));
        viewHolder.tv_video_time.setText(StringUtils.friendly_time(results.getPost().getCreated()));
        BitmapUtils.Sq0uareFrameLayoutPhoto(mContext, viewHolder.img_video_play);
        viewHolder.tv_video_content.setText(results.getPost().getTitle());

        // The thumbnail URL is the base host plus the first attachment's origin path, so every
        // post shown here needs at least one attachment or get(0) throws.
        ImageLoadUtil.loadImage(viewHolder.img_video_play, "http://app.videoapp.example/" + ((Attach) results.getPost().getAttachs().get(0)).getOrigin(), R.mipmap.empty_photo);
        // Tapping the thumbnail and tapping the row both open the detail screen with the same
        // extras: author nickname, post id, the post itself and the subpost comment type.
        viewHolder.img_video_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityQueenDailyDetail.class);
                intent.putExtra("defaultUsername", results.getPost().getAuthor().getNkname());
                intent.putExtra("id", results.getPost().getId());
                intent.putExtra("data", results.getPost());
                intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
                mContext.startActivity(intent);
            }
        });
        viewHolder.img_video_ivcomment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享dialog
                ShareDialog shareDialog = new ShareDialog(mContext);
                // The title fills both the first and second arguments, and the id passed is the
                // Results entry's own id, while the category comes from the post.
                shareDialog.setData(results.getPost().getTitle(), results.getPost().getTitle(), results.getId(),
                        StringConfig.SHARE_TYPE_TOPIC, StringConfig.JUBAO_TYPE_ACTIVLER, mContext,
                        results.getPost().getCategory().getId());
                shareDialog.show();
            }
        });
        viewHolder.img_video_shoucangpre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, deleteClick only starts the server request, so the row is removed
                // locally right away whatever its outcome, and even when deleteClick opens the
                // login screen instead.
                DialougeTool.deletePop(mContext, mContext.getResources().getString(R.string.dialog_delete_content), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //调用删除
                        deleteClick(results.getPost().getId());
                        resultsList.remove(position);
                        notifyDataSetChanged();
                        DialougeTool.popDismiss();
                    }
                });
            }
        });
        //已点赞状态的控件
        final ImageView shoucanged = viewHolder.img_video_shoucanged1;
        //未点赞状态的控件
        final ImageView shouchangpre = viewHolder.img_video_shoucanged;

        //收藏数量
        final TextView mFavors = viewHolder.tv_video_number;
        // Tapping the favored icon sends an undo; the icon stays unclickable for FAVOR_TIME so
        // repeated taps cannot send duplicate requests while one is in flight.
        shoucanged.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //取消点赞
                likeOrUnlike(results, 0, shoucanged, shouchangpre, mFavors, itemPosition);
                shoucanged.setClickable(false);
                shoucanged.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        shoucanged.setClickable(true);
                    }
                }, StringConfig.FAVOR_TIME);
            }
        });
        // Tapping the unfavored icon sends a favor, guarded by the same FAVOR_TIME lock.
        shouchangpre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点赞
                likeOrUnlike(results, 1, shoucanged, shouchangpre, mFavors, itemPosition);
                shouchangpre.setClickable(false);
                shouchangpre.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        shouchangpre.setClickable(true);
                    }
                }, StringConfig.FAVOR_TIME);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityQueenDailyDetail.class);
                intent.putExtra("defaultUsername", results.getPost().getAuthor().getNkname());
                intent.putExtra("id", results.getPost().getId());
                intent.putExtra("data", results.getPost());
                intent.putExtra("type", StringConfig.COMMENT_DATA_TYPE_SUBPOST);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 点赞和取消点赞
     *
     * @param i 0 取消点赞，1 点赞
     */
    private void likeOrUnlike(final EverydayBean.Results results, int i,
                              final ImageView shoucanged, final ImageView shouchangpre, final TextView mFavors, final int item) {
        // Assigned once in each branch; 37 marks a favor and 38 an undo, and the response handler
        // branches on this code.
        final int requestCode;
        UserBean.User user = UserTools.getUser(mContext);
        // With no logged-in user the login screen opens and no request is sent, so icons and count
        // stay as they were.
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            String url;
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", results.getPost().getId() + "");
            params.put("acc_token", user.getAcc_token());
            params.put("type", StringConfig.LIKE_TYPE_TOPIC);
            if (i == 0) {//取消点赞
                requestCode = 38;
                url = "http://app.videoapp.example/api/favor/undo";
            } else {//点赞
                requestCode = 37;
                url = "http://app.videoapp.example/api/favor/do";
            }
            // The listener's requestCode parameter shadows the outer one, so its branches depend
            // on the code VolleyTool passes back; any code other than 37 is handled as an undo.
            VolleyTool.get(mContext, url, params, new VolleyTool.HTTPListener() {

                @Override
                public <T> void onResponse(T response, int requestCode) {
                    results.getPost().getFavored();
                    // Worked example: with 5 favors a favor gives 6 and an undo gives 4; an undo
                    // at 0 leaves 0, so the count never goes negative.
                    int favors = results.getPost().getFavors();
                    int favored1 = 0;
                    if (requestCode == 37) {
                        favors += 1;
                        favored1 = 1;
                        display(1, shoucanged, shouchangpre);
                        // display also shows its own long toast with the same text.
                        ToastUtils.showToast(mContext, StringConfig.LIKE_ADD);
                    } else {
                        if (favors != 0) {
                            favors -= 1;
                        }
                        favored1 = 0;
                        display(0, shoucanged, shouchangpre);
                        ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL);
                    }
                    if (favors == 0) {
                        mFavors.setText("");
                    } else {
                        mFavors.setText(favors + "");
                    }
                    // Writing the new values back to the model keeps the next getView for this row
                    // consistent with the icon and count just shown; favored is written only
                    // through resultsList.get(item).
                    results.getPost().setFavors(favors);
                    resultsList.get(item).getPost().setFavors(favors);
                    resultsList.get(item).getPost().setFavored(favored1);
                }

                @Override
                public void onErrorResponse(VolleyError error, int requestCode) {
                    // A failure only shows a toast; icons, count and model stay unchanged.
                    if (requestCode == 37) {
                        ToastUtils.showToast(mContext, StringConfig.LIKE_ADD_FAIL);
                    } else {
                        ToastUtils.showToast(mContext, StringConfig.LIKE_CANCEL_FAIL);
                    }
                }
            }, requestCode, null);
        }
    }

    /**
     * 切换点赞状态的显示
     *
     * @param i            1 显示已点赞状态，0 显示未点赞状态
     * @param shoucanged
     * @param shouchangpre
     */
    private void display(int i, final ImageView shoucanged, final ImageView shouchangpre) {
        // 0 shows the unfavored icon, 1 the favored one; the newly shown icon is locked for
        // FAVOR_TIME, and the re-enable runs on the shared handler.
        if (i == 0) {
            shoucanged.setVisibility(View.GONE);
            shouchangpre.setVisibility(View.VISIBLE);
            shouchangpre.setClickable(false);
            ToastUtils.showLongToast(mContext, StringConfig.LIKE_CANCEL);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shouchangpre.setClickable(true);
                }
            }, StringConfig.FAVOR_TIME);
        } else {
            shoucanged.setVisibility(View.VISIBLE);
            shouchangpre.setVisibility(View.GONE);
            shoucanged.setClickable(false);
            ToastUtils.showLongToast(mContext, StringConfig.LIKE_ADD);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shoucanged.setClickable(true);
                }
            }, StringConfig.FAVOR_TIME);
        }
    }

    /**
     * 删除该条内容
     *
     * @param id
     */
    private void deleteClick(int id) {
        // With no logged-in user the login screen opens and no delete request is sent.
        UserBean.User mUser = UserTools.getUser(mContext);

        if (mUser == null) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id + "");
            params.put("acc_token", mUser.getAcc_token());
            String url = "http://app.videoapp.example/api/topic/delete";

            // Sends the post id and access token to the delete endpoint through
            // ImageUploadAsyncTask with no file list; the result is reported only by a toast and
            // never changes resultsList.
            ImageUploadAsyncTask uploadAsyncTask = new ImageUploadAsyncTask(params, null, url, new HttpRequest.HttpRequestListener() {

                @Override
                public void httpSuccess(String msg) {
                    ToastUtils.showLongToast(mContext, "删除成功");
                }

                @Override
                public void httpError() {
                    ToastUtils.showLongToast(mContext, "删除失败");
                }
            }, "files");
            uploadAsyncTask.execute();
        }
    }


    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; one instance
     * is stored in each row's tag.
     */
    class ViewHolder {
        TextView tv_video_typeIcon;//视频标签，如时尚爆料
        TextView tv_video_time;//创建的时间
        TextView tv_video_content;//视频的标题
        ImageView img_video_play;//视频缩略图
        ImageView img_video_btnplay;//播放按钮
        ImageView img_video_shoucangpre;//删除按钮
        ImageView img_video_shoucanged;//未收藏时显示
        ImageView img_video_shoucanged1;//已收藏时显示
        TextView tv_video_number;//收藏数量
        ImageView img_video_ivcomment;//分享按钮
        LinearLayout brand_video_layout;
        MyLinearLayout view_video_brand_layout;
    }
}
