/*
 * Lets the user choose between writing a mood post and recording a video for a topic. Either radio
 * button opens the matching screen with the user's auth and the topic extras taken from this
 * screen's intent, then closes this screen; finishing also ends ActivityTopicSearchActivity's
 * request 5, which makes that screen reload its list.
 */
package quq.missq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.UserBean;
import quq.missq.utils.AppUtils;
import quq.missq.utils.UserTools;

/**
 * 选择视频或者心言界面
 */
public class ActivityTopicVideoMood extends BaseActivity {
    private RadioGroup radioGroup;
    private ImageView back;
    private String baseTagName="";
    private int allTopic=-1;
    private int type=-1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_video_mood;
    }

    @Override
    public void initView() {
        super.initView();
        // These extras come from ActivityTopicSearchActivity; when absent they become -1, -1 and
        // null.
        allTopic=getIntent().getIntExtra("allTopic",-1);
        type=getIntent().getIntExtra("type",-1);
        baseTagName=getIntent().getStringExtra("baseTagName");
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initListener();
    }

    public void initListener(){
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck below fires this listener again with -1, which matches no case, so a
                // choice launches only one screen.
                switch (checkedId) {
                    case R.id.radiobtn1:
                        UserBean.User user = UserTools.getUser(activity);
                        // 发表心言
                        Intent intent = new Intent();
                        intent.setClass(activity, SendMoodSingleNewActivity.class);
                        // Only signed-in users reach this screen from the search screen, which
                        // checked UserTools.getUser before opening it.
                        intent.putExtra("userAuth",user.getAuth());
                        intent.putExtra("isFromSearch",true);
                        intent.putExtra("baseTagName",baseTagName);
                        activity.startActivity(intent);
                        AppUtils.setAcitiityAnimation(activity, 0);
                        radioGroup.clearCheck();
                        finish();
                        break;
                    case R.id.radiobtn2:
                        // 拍摄视频
                        user = UserTools.getUser(activity);
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, SendPlayVideoActivity.class);
                        intent2.putExtra("userAuth",user.getAuth());
                        // The "topic" extra is sent only on the video path; the mood path sends
                        // "isFromSearch" instead.
                        intent2.putExtra("topic","topic");
                        intent2.putExtra("allTopic",allTopic);
                        intent2.putExtra("type",type);
                        intent2.putExtra("baseTagName",baseTagName);
                        intent2.putExtra("allTopic",allTopic);
                        intent2.putExtra("type",type);
                        activity.startActivity(intent2);
                        AppUtils.setAcitiityAnimation(activity, 0);
                        radioGroup.clearCheck();
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }
}
