/*
 * Settings menu screen: each row opens another screen and the back button closes this one. onClick
 * switches on the clicked view's id, builds a fresh Intent and starts the target activity. The
 * help row instead opens a web page with a URL and title, then applies a transition animation.
 */
package quq.missq.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;

/**设置界面**/
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_setting1;//常用设置
    private RelativeLayout rl_setting3;//关于我们
    private RelativeLayout rl_setting4;//意见反馈
    private RelativeLayout rl_setting5;//常见问题
    /**
     * Kept as a field but rebuilt on every click, so no extras carry over from an earlier click.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
    @Override
    public void initView() {

        rl_setting1=(RelativeLayout) findViewById(R.id.rl_setting1);
        rl_setting3=(RelativeLayout) findViewById(R.id.rl_setting3);
        rl_setting4=(RelativeLayout) findViewById(R.id.rl_setting4);
        rl_setting5=(RelativeLayout) findViewById(R.id.rl_setting5);

        // The back button and all four rows share this activity's onClick.
        findViewById(R.id.back).setOnClickListener(this);
        rl_setting1.setOnClickListener(this);
        rl_setting3.setOnClickListener(this);
        rl_setting4.setOnClickListener(this);
        rl_setting5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_setting1:
                intent.setClass(this, CommonSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting3:
                intent.setClass(this, AboutUSActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting4:
                intent.setClass(this, IdeaFeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting5:
                // Goes through the inherited activity reference instead of this. The extras give
                // the page URL and its title.
                intent.setClass(activity, ActivityQueenActivityWeb.class);
                intent.putExtra("url", "http://app.sample-host.example//app/help");
                intent.putExtra("title", StringConfig.LINK_COMMEN_QUESTION);
                activity.startActivity(intent);
                // Applies the transition with mode 0 after starting the help page.
                AppUtils.setAcitiityAnimation(activity, 0);

                break;

            default:
                break;
        }

    }
}
