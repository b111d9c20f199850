/*
 * Shows a load-status panel with a message, choosing between a spinning progress bar and a static
 * image according to the background resource passed in.
 */
package quq.missq.view.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quq.missq.R;

public class ViewBgTool {

	public static void setLoadDataLayout(RelativeLayout rl_loadData,TextView tv_loadData,
			ImageView iv_loadData,ProgressBar proBar_loadData,
			int resBgId,int resStrId){
		rl_loadData.setVisibility(View.VISIBLE);
		tv_loadData.setText(resStrId);
		// Only the loading drawable shows the spinner; any other id is drawn in the image view,
		// and the spinner is hidden.
		if (resBgId == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		}else{
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(resBgId);
		}
	}
}
