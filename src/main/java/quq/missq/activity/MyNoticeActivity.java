/*
 * Lists the user's notifications in pages, lets the user reply to a notified comment, and has an
 * edit mode for deleting entries. loadNetworkData requests a page of maxResults items, and
 * onResponse merges it into results, which AdapterMyNotice shares. The rl_loadData views show the
 * loading, empty or error state. The header switches between a back button and edit controls, and
 * adapter.change(1) and change(0) enter and leave edit mode. A reply starts in the adapter's click
 * callback, which stores the target ids in fields that the dialog's send button later passes to
 * sendComment.
 */
package quq.missq.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.adapter.AdapterMyNotice;
import quq.missq.beans.MyBeanNotice;
import quq.missq.beans.UserBean;
import quq.missq.config.ApiConfig;
import quq.missq.config.StringConfig;
import quq.missq.utils.DialougeTool;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.view.util.ViewBgTool;
import quq.missq.view.util.ViewTool;
import quq.missq.views.CommentDialog;
import quq.missq.views.fresh.PullToRefreshBase;
import quq.missq.views.fresh.PullToRefreshListView;

public class MyNoticeActivity extends BaseActivity implements VolleyTool.HTTPListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,AdapterMyNotice.NoticeCallback {
	private ProgressDialog dialog;
	private CommentDialog mCommentDialog;
	private TextView tv_compile,tv_cancel,tv_delete;

	@Override
	protected int getLayoutId() {
		return R.layout.at_me_activity;
	}

	private ListView view_Listview;
	private PullToRefreshListView view_pullLv;
	private AdapterMyNotice adapter;
	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private boolean isLoading = false;
	/**
	 * The adapter holds this same list, so it is changed only in place, and notifyDataSetChanged
	 * makes the changes show.
	 */
	private LinkedList<MyBeanNotice.Result> results;
	/**
	 * Sent as the page size and also compared with each response's length to detect the last page.
	 */
	private int maxResults = 10;
	private int currentPage = 1;
	/**
	 * parentId and coment_userId hold the comment and its author last chosen in click; a value of
	 * 0 means none, and sendComment then leaves that parameter out.
	 */
	private long parentId = 0;
	private long coment_userId = 0;
	@Override
	public void initView() {
		view_pullLv = (PullToRefreshListView) findViewById(R.id.pull_listview);
		view_pullLv.setPullLoadEnabled(false);
		view_pullLv.setScrollLoadEnabled(true);
		view_pullLv.setOnRefreshListener(this);
		view_Listview = view_pullLv.getRefreshableView();
		view_Listview.setSelector(new BitmapDrawable());
		view_Listview.setDivider(null);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		ViewTool.setLastUpdateTime(view_pullLv);
		rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
		tv_loadData = (TextView) findViewById(R.id.add_load_text);
		
		TextView title_tv= (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.noticeme_activity));
		tv_compile= (TextView) findViewById(R.id.tv_compile);
		tv_cancel= (TextView) findViewById(R.id.tv_cancel);
		tv_delete= (TextView) findViewById(R.id.tv_delete);
	}

	@Override
	public void initData() {
		tv_compile.setVisibility(View.VISIBLE);
		currentPage = 1;
		results = new LinkedList<MyBeanNotice.Result>();
		adapter = new AdapterMyNotice(this, results, this);
		view_Listview.setAdapter(adapter);
		// Shows the no-notice state before the first response arrives.
		ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
				proBar_loadData, R.drawable.comment_nodata, R.string.load_no_notice);
		view_pullLv.doPullRefreshing(true, 50);
		tv_compile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Entering edit mode hides back and compile and shows cancel and delete.
				findViewById(R.id.back).setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
				tv_delete.setVisibility(View.VISIBLE);
				tv_compile.setVisibility(View.GONE);
				adapter.change(1);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.back).setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				tv_delete.setVisibility(View.GONE);
				tv_compile.setVisibility(View.VISIBLE);
				adapter.change(0);
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Deletion happens only after the popup's confirm button, which first leaves edit
				// mode and closes the popup, then leaves the removal to adapter.DeleteResult.
				DialougeTool.deletePop(activity,
						StringConfig.DELETE_NOTICE, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								tv_cancel.setVisibility(View.GONE);
								tv_delete.setVisibility(View.GONE);
								tv_compile.setVisibility(View.VISIBLE);
								adapter.change(0);
								DialougeTool.popDismiss();
								adapter.DeleteResult();
								
							}
						});
			}
		});
	}
	
	private boolean isFirst = true;

	private void loadNetworkData(boolean isFirst) {
		// Without a network the refresh indicators are ended, and if page 1 is empty the no-notice
		// view appears.
		if (!Tool.netIsOk(activity)) {
			backStateInit();
			showBaseNoDataLoad();
			return;
		}
		// A request already in flight makes further refresh or scroll events do nothing.
		if (!isLoading) {
			if (isFirst) {// 是否刷新状态
				currentPage = 1;
			} else {
				currentPage++;
			}
			isLoading = true;
			// Unlike sendComment, which starts from ApiConfig base parameters, this request
			// carries only the token, page number and page size.
			Map<String, String> params = new HashMap<String, String>();
			params.put("acc_token", UserTools.getUser(this).getAcc_token());
			params.put("pn", currentPage + "");
			params.put("maxResults", maxResults + "");
			VolleyTool.get(this, "http://app.example/api/uc/notifications", params, this, 18,
					MyBeanNotice.class);

		}

	}


	@Override
	public <T> void onResponse(T t, int requestCode) {
		backStateInit();
		MyBeanNotice bsBean = (MyBeanNotice) t;
		// Only a negative code counts as a rejected request.
		if (bsBean.getCode()>=0) {
			LinkedList<MyBeanNotice.Result> beans = bsBean.getData()
					.getResults();
			// Page 1 replaces the list contents in place, so the adapter's reference stays valid.
			if (currentPage == 1) {
				results.clear();
				results.addAll(0, beans);
				if (beans.size() > 0) {
					rl_loadData.setVisibility(View.GONE);
					// Example: with maxResults at 10, a page of 7 notices is the last, so scroll
					// loading stops; a full page of 10 leaves it on, and if the next scroll
					// returns an empty page, that also stops it.
					if (beans.size() < maxResults) {
						view_pullLv.setHasMoreData(false);
					}
				} else {
					showBaseNoDataLoad();
				}
				adapter.notifyDataSetChanged();
			} else {
				if (beans.size() > 0) {
					if (beans.size() < maxResults) {

						view_pullLv.setHasMoreData(false);
					}
					results.addAll(beans);
					adapter.notifyDataSetChanged();
				} else {
					view_pullLv.setHasMoreData(false);
				}

			}
		}else{
			showToast(bsBean.getMessage());
			showBaseNoDataLoad();
			// A rejected page request is undone the same way as a network error, so the next
			// scroll retries that page.
			if (currentPage > 1) {
				currentPage--;
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		backStateInit();
		showBaseNoDataLoad();
		if (currentPage > 1) {
			currentPage--;
		}
	}

	public void showBaseNoDataLoad() {
		// The empty state shows only for an empty first page; otherwise the status layout is
		// hidden so loaded notices stay visible.
		if (currentPage == 1
				&& (Tool.isObjectDataNull(results) || results.size() == 0)) {
			ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.comment_nodata, R.string.load_no_notice);
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	/**
	 * Called first on every response path, so a new request can start and neither refresh
	 * indicator keeps spinning.
	 */
	private void backStateInit() {
		isLoading = false;
		ViewTool.setLastUpdateTime(view_pullLv);
		view_pullLv.onPullDownRefreshComplete();
		view_pullLv.onPullUpRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.re_content_with_imageView:
			if (!isLoading) {
				// Tapping the status area swaps it to the loading image and text, then starts a
				// refresh.
				ViewBgTool.setLoadDataLayout(rl_loadData, tv_loadData,
						iv_loadData, proBar_loadData, R.drawable.loading,
						R.string.loading);
				view_pullLv.doPullRefreshing(true, 50);
			}
			break;

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = true;
		loadNetworkData(isFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isFirst = false;
		loadNetworkData(isFirst);
	}
	private int id;

	/**
	 * The adapter calls this with the tapped view, whose tag must be an Integer position in
	 * results; it reads the notice's post id and the ids of the comment and its author for the
	 * reply.
	 */
	@Override
	public void click(View v) {
		UserBean.User user = UserTools.getUser(this);
		// A signed-out user is passed to goOtherActvity and no dialog opens.
		if (user == null) {
			goOtherActvity();
			return;
		}

		MyBeanNotice.Result mresult = results.get((Integer) v.getTag());
		id = mresult.getPost().getId();
		parentId = mresult.getComment().getId();
		coment_userId = mresult.getComment().getAuthor().getId();

		mCommentDialog = new CommentDialog(MyNoticeActivity.this, "",
				new CommentDialog.CommentDialogListener() {
					@Override
					public void onPositiveButton(EditText tv_content) {
						// The list refresh below starts right away, not after the comment request
						// finishes; sendComment's own success handler refreshes again.
						sendComment(tv_content, id, parentId, coment_userId);
						view_pullLv.doPullRefreshing(true, 50);
						mCommentDialog.dismiss();
						hideSoftKeyboard();
					}
				});
		mCommentDialog.show();
	}

	public void sendComment(EditText tv_content, int targetId, long parentId,
			long userId) {
		String content = tv_content.getText().toString();
		// Empty text is refused with a toast, and no request is sent.
		if (TextUtils.isEmpty(content)) {
			showToast("评论不能为空");
		} else {
			String acc_token = UserTools.getUser(this).getAcc_token();
			Map<String, String> params = ApiConfig
					.getBaseParamsNoPage(1);
			params.put("targetType",
					StringConfig.DEFAULT_COMMENT_TYPE + "");
			params.put("content", content);
			params.put("acc_token", acc_token);
			params.put("targetId", targetId + "");
			if (userId != 0) {
				params.put("userId", userId + "");
			}

			if (parentId != 0) {
				params.put("parentId", parentId + "");
			}

			mCommentDialog.dismiss();

			// The progress dialog cannot be cancelled and stays up until one of the listener's
			// callbacks dismisses it.
			dialog = ProgressDialog.show(this, "提示", "提交中...", false, false);

			// A separate listener keeps comment results out of the list's onResponse, which casts
			// every result to MyBeanNotice.
			VolleyTool.HTTPListener listener = new VolleyTool.HTTPListener() {
				@Override
				public <T> void onResponse(T t, int requestCode) {
					if (dialog != null) {
						dialog.dismiss();
					}
					showToast("评论成功");
					if (!Tool.isObjectDataNull(mCommentDialog)) {
						mCommentDialog = null;
						hideSoftKeyboard();
					}
					view_pullLv.doPullRefreshing(true, 50);
				}

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					if (dialog != null) {
						dialog.dismiss();
					}
					showToast("发布失败，请重试");

				}
			};

			// Request code 47 with a null response class; the success handler never reads the
			// response body.
			VolleyTool.post(this, "http://app.example/api/comment/add", params, listener,
					47, null);
		}
	}
}
