/*
 * Shows the "about us" screen: a header with a back button, a top-right label that opens the user
 * agreement, an underlined Weibo link and the app version read through AppUtils. Both links open
 * ActivityQueenActivityWeb with a "url" and a "title" extra and then apply the transition from
 * AppUtils.setAcitiityAnimation; back closes the screen.
 */
package quq.missq.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import quq.missq.BaseActivity;
import quq.missq.Constants;
import quq.missq.R;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;

/**
 * 关于我们
 */
public class AboutUSActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView weibo_click = (TextView) findViewById(R.id.weibo_click);//微博点击
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with just the underline flag rather than
        // adding to the flags already set.
        weibo_click.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.weibo_click).setOnClickListener(this);
        // The header's left image is hidden so that the back button and the agreement label stand
        // in its place.
        findViewById(R.id.home_top_left_image).setVisibility(View.GONE);

        TextView home_top_left_sure = (TextView) findViewById(R.id.home_top_left_sure);
        home_top_left_sure.setText(StringConfig.LINK_ABOUT_XIEYI);
        home_top_left_sure.setVisibility(View.VISIBLE);

        home_top_left_sure.setOnClickListener(this);
        TextView home_top_left_title = (TextView) findViewById(R.id.home_top_left_title);
        TextView view = (TextView) findViewById(R.id.home_top_left_ranking);

        home_top_left_title.setText(StringConfig.LINK_ABOUT_US);

        TextView version = (TextView) findViewById(R.id.version);

        // The label reads "版本号：V" followed by whatever version name AppUtils returns for this
        // activity.
        version.setText("版本号：V" + AppUtils.getVersionName(activity));
    }


    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but only the two link cases fill it in and start
        // it; back just finishes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.weibo_click:
                // Both link cases send the same two extra keys, "url" and "title", so the web
                // screen gets its address and header text the same way.
                intent.setClass(activity, ActivityQueenActivityWeb.class);
                intent.putExtra("url", Constants.WEIBO_URL);
                intent.putExtra("title", StringConfig.LINK_WEIBO_US);
                activity.startActivity(intent);
                AppUtils.setAcitiityAnimation(activity, 0);
                break;
            case R.id.home_top_left_sure://用户协议
                intent.setClass(activity, ActivityQueenActivityWeb.class);
                intent.putExtra("url", "http://app.sample-host.example//app/agree");
                intent.putExtra("title", StringConfig.LINK_ABOUT_XIEYI);
                activity.startActivity(intent);
                AppUtils.setAcitiityAnimation(activity, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailaboutus;
    }
}
