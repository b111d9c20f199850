/*
 * Adapter for a photo list. Each row shows one album image, sized to fit the screen, and placed
 * left or right according to a random value drawn for its position. Each row also shows a like
 * count and a pair of like icons, where one icon is visible at a time. Tapping either icon runs
 * photoPraiseInBig, which raises the counts locally, packs the pending per-id tallies from
 * clickMap into a Base64 JSON body, sends it through VolleyTool, and switches the icons when the
 * reply code is non-negative. Tapping the image opens ImageViewPagerActivity with the whole list.
 * The two-argument constructor must be used, because init creates randomIndex, width and clickMap,
 * and getView needs all three.
 */
package quq.missq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.R;
import quq.missq.activity.ImageViewPagerActivity;
import quq.missq.beans.Attach;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.DensityUtil;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.ToastUtils;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;

/**
 * 相册图片随机左右排列的列表适配器
 **/
public class AlbumRandomAdapter extends BaseAdapter {
	/**
	 * Holds the views found once per inflated row; it is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		LinearLayout ll_album_adapter;
		ImageView shoucanged, shoucangpre;
		ImageView imageView;
		TextView tv_like_count;
	}

	/**
	 * Holds one value per position in the range 0 to size-1, and getView compares it with size/2
	 * to choose the row's side.
	 */
	private int[] randomIndex;
	private Activity mContext;
	/** 图片加载类 --**/
	private ImageLoader imageLoader = null;
	/**
	 * Widest an image may be drawn, in pixels: the screen width minus 20dp, set in init.
	 */
	private int width = 0;
	private Bitmap bmpSource;
	/**
	 * The caller's list; photoPraiseInBig writes updated Attach objects back into it.
	 */
	private LinkedList<Attach> mInfos;
	private DisplayImageOptions options;

	public AlbumRandomAdapter() {
	}

	/**
	 * init reads mInfos.size() and mContext, so neither may be null here.
	 */
	public AlbumRandomAdapter(Activity mContext, LinkedList<Attach> mInfos) {
		this.mContext = mContext;
		this.mInfos = mInfos;
		init();
	}
	/** 用于设置新的集合 **/
	public void setChange(LinkedList<Attach> mInfos) {
		// randomIndex only ever grows, so positions that already exist keep their side. For
		// example, with an old length of 3 and a new size of 5, entries 0 to 2 are copied and
		// entries 3 and 4 are drawn from 0 to 4. A shorter list leaves the array longer than
		// needed, which is harmless because getView only reads positions below getCount.
		this.mInfos = mInfos;
		// 新集合变大时补齐随机位置，避免越界
		if (mInfos != null && randomIndex != null && randomIndex.length < mInfos.size()) {
			int[] grown = new int[mInfos.size()];
			for (int i = 0; i < grown.length; i++) {
				grown[i] = i < randomIndex.length ? randomIndex[i] : (int) (Math.random() * mInfos.size());
			}
			randomIndex = grown;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private void init() {

		// Math.random() multiplied by the size, then truncated, gives 0 to size-1. With 4 items
		// the values are 0 to 3, and only 3 exceeds 4/2 = 2, so only 3 aligns right.
		randomIndex = new int[mInfos.size()];
		for (int i = 0; i <= mInfos.size() - 1; i++) {
			randomIndex[i] = (int) (Math.random() * mInfos.size());
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels - DensityUtil.dip2px(mContext, 20);

		clickMap = new HashMap<Integer, AlbumRandomAdapter.ClickBean>();
	}
	
	private int fa;
	/** 用于装图片点击量 **/
	private Map<Integer, ClickBean> clickMap;
	/** 用于点击量逻辑 **/
	private ClickBean clicks;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;

		final ViewHolder holder;// 这个类用来包含你要显示的组件。
		final Attach groupPic = mInfos.get(po);
		if (convertView == null) {
			LayoutInflater layoutInflator = LayoutInflater.from(parent
					.getContext());
			holder = new ViewHolder();
			convertView = layoutInflator.inflate(
					R.layout.adapter_album_random, null);

			holder.ll_album_adapter = (LinearLayout) convertView
					.findViewById(R.id.ll_album_adapter);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.shoucangpre = (ImageView) convertView
					.findViewById(R.id.shoucangpre);
			holder.shoucanged = (ImageView) convertView
					.findViewById(R.id.shoucanged);
			holder.tv_like_count = (TextView) convertView
					.findViewById(R.id.tv_like_count);
			convertView.setTag(holder);// 设置个setTag容器，吧数据存进去
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出容器里面的数据
		}// 对holder赋值，然后渲染到手机屏幕上
		// This local shadows the field and holds the pending likes for this photo id that are
		// still in clickMap. photoPraiseInBig clears the map after each send, so the value is
		// normally 0.
		long clicks;
		if (clickMap.get(mInfos.get(position).getId()) == null) {
			clicks = 0;
		} else {
			clicks = clickMap.get(mInfos.get(position).getId()).clicks;
		}
		// 设置点赞量
		holder.tv_like_count.setText(new StringBuilder().append(
				mInfos.get(position).getPraises() + clicks).toString());
		setAttachImage(mInfos.get(position), holder.imageView);
		final Attach attach = mInfos.get(position);
		// Integer division sets the split. With 5 items, 5/2 = 2, so values 3 and 4 go right and
		// values 0 to 2 go left.
		if(randomIndex[position] > mInfos.size() / 2){
			holder.ll_album_adapter.setGravity(Gravity.RIGHT);
		} else {
			holder.ll_album_adapter.setGravity(Gravity.LEFT);
		}
		// The preview is reloaded only when the view's tag already equals this photo's preview
		// name; setAttachImage above has loaded it once already.
		String tag = (String) holder.imageView.getTag();
		if (tag != null && tag.equals(groupPic.getPreview())) {
			String url_ava = "http://img.photoshare.example/" + groupPic.getPreview();
			ImageLoadUtil.loadImage(holder.imageView, url_ava,R.drawable.empty);
		}
		// The text finally shown is the Attach's own praise count, which photoPraiseInBig has
		// already raised locally.
		int liked=attach.getPraises();
		holder.tv_like_count.setText(liked + "");
		
		//判断图片是否过大
		if(0.8 * width <= mInfos.get(position).getWidth()) {
			LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
			ps.width = (int) (ps.width * 0.8);
			ps.height = (int) (ps.height * 0.8);
			holder.imageView.setLayoutParams(ps);
		}
		// 设置收藏按钮的切换
		if (attach.getPraised() == 0) {
			display(0, holder.shoucanged, holder.shoucangpre);
		} else {
			display(1, holder.shoucanged, holder.shoucangpre);
		}
		
		// 点赞按钮
		final ImageView shoucanged = holder.shoucanged;
		final ImageView shoucangpre = holder.shoucangpre;
		final TextView mFavors = holder.tv_like_count;
		holder.shoucanged.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPraiseInBig(shoucanged, shoucangpre, mFavors, po, attach);
				// The icon stays unclickable for StringConfig.FAVOR_TIME ms, which limits how fast
				// repeated taps can send like requests; the posted Runnable turns it back on.
				shoucanged.setClickable(false);
				shoucanged.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						shoucanged.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
		holder.shoucangpre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				photoPraiseInBig(shoucanged, shoucangpre, mFavors, po, attach);
				shoucangpre.setClickable(false);
				shoucangpre.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						shoucangpre.setClickable(true);
					}
				}, StringConfig.FAVOR_TIME);
			}
		});
		
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The list is copied into an ArrayList so it can go into the Bundle as a
				// Serializable. Request code 1000 lets the host Activity find the result in
				// onActivityResult.
				Intent intent = new Intent(mContext,
						ImageViewPagerActivity.class);
				intent.putExtra("position", po);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photolist", new ArrayList<Attach>(mInfos));
				bundle.putInt("isphone", 0);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 1000);
			}
		});
		return convertView;
	}
	
	/** Iamgeview点赞 **/
	public void photoPraiseInBig(final ImageView shoucanged, final ImageView shoucangpre, TextView tv, final int po, final Attach attach) {
		UserBean.User user = UserTools.getUser(mContext);
		if (Tool.netIsOk(mContext)) {
			TextView mFavors = tv;
			int mfavor = Integer.parseInt(mFavors.getText().toString());

			mFavors.setText(new StringBuilder().append(mfavor + 1).toString());
			int currentItem = po;
			// 数量++
			int id = attach.getId();
			// The first like for an id creates a new tally; later likes reuse the one already in
			// the map.
			if (clickMap.get(id) == null) {
				clicks = new ClickBean();
			} else {
				clicks = clickMap.get(id);
			}
			clicks.id = id;
			clicks.clicks = clicks.clicks + 1;
			// 设置点赞
			attach.setPraises(attach.getPraises() + 1);
			
			mInfos.set(currentItem,attach);
			
			clickMap.put(id, clicks);
			Set<Integer> keySet = clickMap.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			ArrayList<ClickBean> list = new ArrayList<ClickBean>();
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				ClickBean clickBean = clickMap.get(key);
				list.add(clickBean);
			}

			Gson gson = new Gson();
			String json = gson.toJson(list);
			MLog.e(json);
			final String encodeToString = Base64.encodeToString(json.getBytes(),
					Base64.DEFAULT);
			MLog.e(encodeToString);
			// The map is emptied as soon as the body is encoded, so the next request carries only
			// the likes made after this one.
			clickMap.clear();
			Map<String, String> params = new HashMap<String, String>();
			params.put("body", encodeToString);
			params.put("acc_token", user.getAcc_token());
			VolleyTool.get(mContext, "https://img.photoshare.example/api/album/photo/praise", params, new VolleyTool.HTTPListener() {

						@Override
						public <T> void onResponse(T msg, int what) {
							String strMsg = (String) msg;
							try {
								JSONObject dataInfo = new JSONObject(strMsg);
								final int code = dataInfo.getInt("code");
								final String errorInfo = dataInfo.getString("message");
								// A non-negative code marks the photo as praised and shows the
								// "liked" icon; any other code shows the server's message as a
								// toast.
								if (code >= 0) {
									// 表示点赞成功
									attach.setPraised(1);
									shoucanged.setVisibility(View.VISIBLE);
									shoucangpre.setVisibility(View.GONE);
								} else {
									ToastUtils.showLongToast(mContext, ""+ errorInfo);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error, int what) {
							
						}
					}  , 29, null);
		}
		
	}

	/**
	 * 设置attach的大小为原来的比例的小图 Small width height
	 */
	public void setAttachImage(Attach src, ImageView image) {
		int w, h, min, tow, toh;
		w = src.getWidth();
		h = src.getHeight();
		min = Math.min(w, h);
		tow = w;
		toh = h;
		// tow and toh set the shorter side to INT_MIN_SIZE and scale the longer side in
		// proportion. They are only printed; the layout below uses w and h.
		if (min > StringConfig.INT_MIN_SIZE) {
			if (w == min) {
				tow = StringConfig.INT_MIN_SIZE;
				toh = StringConfig.INT_MIN_SIZE * h / w;
			} else {
				tow = StringConfig.INT_MIN_SIZE * w / h;
				toh = StringConfig.INT_MIN_SIZE;
			}
		}
		System.out.println(tow + " 压缩尺寸   " + toh);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image
				.getLayoutParams();
		int mWidth = w;
		int mHeight = h;
		if (mWidth >= width) {
			lp.width = width;
			lp.height = width * mHeight / mWidth;
		} else {
			lp.width = mWidth;
			lp.height = mHeight;
		}
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(lp);
		System.out.println(mWidth + "  后来尺寸  " + mHeight);
		String url_ava = "http://img.photoshare.example/" + src.getPreview();
		ImageLoadUtil.loadImage(image, url_ava,R.drawable.empty);

	}
	/** 设置收藏按钮的切换
	 * @param tag 0 为未点赞状态，其余为已点赞状态
	 * **/
	private void display(int tag, ImageView shoucanged, ImageView shoucangpre) {
		if (tag == 0) {
			shoucanged.setVisibility(View.GONE);
			shoucangpre.setVisibility(View.VISIBLE);
		} else {
			shoucanged.setVisibility(View.VISIBLE);
			shoucangpre.setVisibility(View.GONE);
		}
	}
	/** ClickBean用于传输点击量和ID索引 **/
	class ClickBean {
		long id;
		long clicks;
	}
}
