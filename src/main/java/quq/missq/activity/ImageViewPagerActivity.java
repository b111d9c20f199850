/*
 * Full-screen pager for a set of photos, opened either with a plain list of image URLs
 * ("netImageUrls") or with a list of Attach records ("photolist"). onCreate picks the mode from
 * the intent and sets which controls are visible, then wires the pager to SamplePagerAdapter,
 * which builds one zoomable PhotoView per page. Praise taps update the shared results list at once
 * and build up per-photo counts in clickMap; a Timer sends those counts to the server in one
 * request after five seconds with no further taps. Leaving through the back key or the top-left
 * button returns the possibly updated results to the caller with result code 1001.
 */
package quq.missq.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import quq.missq.BaseActivity;
import quq.missq.R;
import quq.missq.beans.Attach;
import quq.missq.beans.UserBean;
import quq.missq.config.StringConfig;
import quq.missq.utils.AppUtils;
import quq.missq.utils.ImageLoadUtil;
import quq.missq.utils.ImageUtil;
import quq.missq.utils.MLog;
import quq.missq.utils.Tool;
import quq.missq.utils.UserTools;
import quq.missq.utils.VolleyTool;
import quq.missq.views.ImageViewPager;
import quq.missq.views.ShareDialog;
import quq.missq.views.praise.FavorLayout;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewPagerActivity extends BaseActivity implements ImageLoader.ImageListener {
	protected static final String TAG ="ImageViewPagerActivity";

	/**
	 * Set in onCreate; the photo tap listener checks it is non-null before closing.
	 */
	public static ImageViewPagerActivity instance = null;
	
	private ImageViewPager viewPager ;
	private ArrayList<String> imageUrlList;
	private String minImageUrl;
	private Bitmap getbitmap=null;
	private SamplePagerAdapter mAdapter;
	private int position;
	/**
	 * Read from the "isphone" intent extra, or -1 when that extra is absent.
	 */
	private int ISPHONE=-1;
	/**
	 * Holds the last page index reported by onPageSelected.
	 */
	private int tag = 0;
	private TextView textView1;
	private TextView textView2;
	private ArrayList<Attach> results;
	private ImageView home_top_left_image;
	private ImageView  home_top_right_image;
	
	private ImageView img_photo_praise,img_phone_comment,photo_slide_show;
	private TextView phone_comment,photo_praise;
	private UserBean.User user;
	private FavorLayout infoLayout;
	/**
	 * Praise taps not yet sent, keyed by photo id; cleared each time the timer task builds its
	 * request.
	 */
	private Map<Integer, ClickBean> clickMap;
	private ClickBean clicks_bean;
	Timer timer;
	/**
	 * Gson serializes each ClickBean with the keys "id" and "clicks"; clicks counts one photo's
	 * taps since the last upload.
	 */
	class ClickBean{
		long id;
		long clicks;
	}

	public static void launcher(Context context,ArrayList<String> imageUrlList, int position){
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.image_view_viewpager_activity;
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;				
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.activity_nothing, R.anim.activity_imageviewpager_out);
		}
		else {
			flag = super.dispatchKeyEvent(event);
		}	
		return flag;
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		instance = this;		
		img_photo_praise = (ImageView) findViewById(R.id.img_photo_praise);
		photo_praise = (TextView) findViewById(R.id.photo_praise);
		photo_slide_show = (ImageView) findViewById(R.id.photo_slide_show);
		img_phone_comment = (ImageView) findViewById(R.id.img_phone_comment);
		phone_comment = (TextView) findViewById(R.id.phone_comment);
		home_top_left_image=(ImageView) findViewById(R.id.home_top_left_image);
		home_top_right_image=(ImageView) findViewById(R.id.home_top_right_image);
		ISPHONE=getIntent().getIntExtra("isphone", -1);
		// URL mode has no Attach records, so praise, comment and share controls are hidden.
		if(getIntent().hasExtra("netImageUrls")){
			position = getIntent().getIntExtra("position",0);
			imageUrlList = getIntent().getStringArrayListExtra("netImageUrls");
			photo_praise.setVisibility(View.GONE);
			img_photo_praise.setVisibility(View.GONE);
			img_phone_comment.setVisibility(View.GONE);
			phone_comment.setVisibility(View.GONE);
			home_top_right_image.setVisibility(View.GONE);
			MLog.e(imageUrlList.get(0));
		}else if(getIntent().hasExtra("photolist")){
			position = getIntent().getIntExtra("position",0);
			Bundle bundle = getIntent().getExtras();
			// Later code reads either imageUrlList or results, so the intent is expected to carry
			// one of these two extras.
			MLog.e(bundle.get("photolist").toString());
			
			results = (ArrayList<Attach>) bundle.get("photolist");
			photo_slide_show.setVisibility(View.VISIBLE);
			img_phone_comment.setVisibility(View.GONE);
			phone_comment.setVisibility(View.GONE);
		}
		infoLayout = (FavorLayout) findViewById(R.id.infoLayout);
		
		viewPager = (ImageViewPager) findViewById(R.id.myImageViewPager);
		// Keeps up to three pages on each side of the current one alive, so nearby photos are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(3);
		mAdapter = new SamplePagerAdapter();
		viewPager.setAdapter(mAdapter);	
		viewPager.setCurrentItem(position, false);
		// Shows the starting photo's praise count; in URL mode the label is hidden and set to "0".
		photo_praise.setText(results!=null?results.get(position).getPraises()+"":"0");
		
		clickMap = new HashMap<Integer, ClickBean>();
		img_photo_praise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				user = UserTools.getUser(getApplicationContext());
				// Praising needs a logged-in user because the upload sends that user's acc_token.
				if(user==null){
					startActivity(new Intent(ImageViewPagerActivity.this, LoginActivity.class));
				}else{
					infoLayout.addFavor();
					photoPraiseInBig();
				}
			}
			// Runs only when the network is available, so offline taps change neither the label
			// nor the counts.
			public void photoPraiseInBig() {// 图片大图点赞、统计
				if (Tool.netIsOk(activity)) {
					// The label is parsed back into an int, so it must always hold a plain number,
					// as set here and in onPageSelected.
					photo_praise.setText((Integer.parseInt("" + photo_praise.getText()) + 1) + "");
					int current_position = viewPager.getCurrentItem();
					Attach attach = results.get(current_position);
					int id = attach.getId();
					// Reuses the pending bean for this photo, so three quick taps on photo 7 give
					// one bean {id 7, clicks 3}, not three beans.
					clicks_bean = clickMap.get(id)==null?new ClickBean():clickMap.get(id);
					clicks_bean.id = id;
					clicks_bean.clicks++;
					// Raising the count on the Attach itself keeps the label right when the user
					// swipes back, and it is returned to the caller on exit.
					attach.setPraises(attach.getPraises()+1);
					results.set(current_position,attach);
					mAdapter.notifyDataSetChanged();
					clickMap.put(id,clicks_bean);
					// Each tap cancels the previous timer and schedules a new one, so the upload
					// fires only five seconds after the last tap.
					if(timer!=null)
						timer.cancel();
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer thread; all pending beans go into one list, e.g.
							// three taps on photo 7 and one on photo 9 give [{7,3},{9,1}].
							Set<Integer> keys = clickMap.keySet();
							Iterator<Integer> its = keys.iterator();
							ArrayList<ClickBean> clickbeans = new ArrayList<ImageViewPagerActivity.ClickBean>();
							while(its.hasNext()){
								Integer next = its.next();
								ClickBean clickBean = clickMap.get(next);
								clickbeans.add(clickBean);
							}
							Gson gson = new Gson();
							String json = gson.toJson(clickbeans);
							MLog.e(json);
							// The JSON array is Base64-encoded and sent as the "body" parameter
							// together with the user's acc_token.
							String data = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
							MLog.e(data);
							// Clearing here means taps made after this point start new counts for
							// the next upload.
							clickMap.clear();
							Map<String,String> map = new HashMap<String, String>();
							map.put("body", data);
							map.put("acc_token", user.getAcc_token());
							VolleyTool.get(ImageViewPagerActivity.this, "http://app.photoalbum.example/api/album/photo/praise", map, new VolleyTool.HTTPListener() {
								@Override
								public <T> void onResponse(T result, int id) {
									try {
										String res = (String) result;
										JSONObject obj = new JSONObject(res);
										int code = obj.getInt("code");
										String message = obj.getString("message");
										// A negative code means the server rejected the praise,
										// and its message is shown; other codes are ignored.
										if (code < 0)
											showToast(message);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onErrorResponse(VolleyError error, int id) {
									
								}
							}, 0x1d, null);
						}
					},5000);
				}
			}
		});
		home_top_right_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShareDialog dialog = new ShareDialog(ImageViewPagerActivity.this);
				// The share link is built from the id of the photo currently shown in the pager.
				dialog.setDataUrl("", "", "http://app.photoalbum.example/share/album/photo/"+results.get(viewPager.getCurrentItem()).getId(), StringConfig.JUBAO_TYPE_AlBUM_IMAGE,StringConfig.JUBAO_TYPE_AlBUM_IMAGE,ImageViewPagerActivity.this);
				dialog.show();
			}
		
		});
		home_top_left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Hands results back with code 1001 so the caller can pick up changed praise
				// counts.
				Intent intent = new Intent();
				intent.putExtra("photoresult", results);
				setResult(1001, intent);
				finish();
			}
		});
		photo_slide_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ImageViewPagerActivity.this, MultiImageActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole results list, so the slide show covers every photo, not just
				// the current one.
				bundle.putSerializable("imglist", results);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		img_phone_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(results!=null)
					photo_praise.setText(results.get(position).getPraises()+"");
				tag=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView2);

		// Total for the "n of total" counter; the pager's entries come from whichever of the two
		// lists is set.
		int length =imageUrlList==null?results.size():imageUrlList.size();
		textView2.setText(length+"");
		// Hides the counter bar when only one URL is shown; photo mode always keeps it.
		if(imageUrlList!=null&&imageUrlList.size()<=1){
			findViewById(R.id.linearLayout).setVisibility(View.GONE);
		}
		
	}
	

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			// Shows a 1-based page number, e.g. current item 0 displays "1", paired with the total
			// in textView2.
			textView1.setText(viewPager.getCurrentItem()+1+"");
		}
		
		@Override
		public int getCount() {
			// Uses the same list choice as onCreate: results when no URL list was given.
			if(imageUrlList==null)
				return results.size();
			else 
				return imageUrlList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());

			photoView.setMaxScale(10);
			String url = null;
			// In photo mode the full-size image is the Attach origin path on the app's image host;
			// in URL mode the given URL is used as is.
			if(imageUrlList==null){
				url = "http://app.photoalbum.example/"+results.get(position).getOrigin();
			}else{
				url = imageUrlList.get(position);
			}
			minImageUrl = imageUrlList == null?"http://app.photoalbum.example/"+results.get(position).getPreview():imageUrlList.get(position);
			// The URL is kept on the view as its tag, identifying which image the page shows.
			photoView.setTag(url);
			// A bitmap that ImageUtil.readFile returns for this URL is shown at once; only when it
			// returns null is the image loaded through ImageLoadUtil.
			Bitmap readFile =ImageUtil.readFile(url);
			if(readFile!=null){
				photoView.setImageBitmap(readFile);
			}else{
				ImageLoadUtil.loadImage(photoView, url, null);
			}
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (ImageViewPagerActivity.instance != null) {
						finish();
						overridePendingTransition(R.anim.activity_nothing, R.anim.activity_imageviewpager_out);
					}
				}
			});
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewPagerActivity.this);
					        final CharSequence[] items = {"保存图片"};
					         
					        builder.setTitle("选择操作");
					        builder.setItems(items, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int item) {
					            	if(items[item].equals("保存图片")){
					            		// Saving needs the shown drawable to be a BitmapDrawable,
					            		// so a page whose image has not loaded reports failure
					            		// instead of saving.
					            		boolean result = photoView.getDrawable() instanceof BitmapDrawable && ImageUtil.saveImageToGallery(ImageViewPagerActivity.this, ((BitmapDrawable)photoView.getDrawable()).getBitmap());
					            		if(result){
					            			showToast("图片保存成功");
					            		}else{
					            			showToast("图片保存失败");
					            		}
					            	}
					            }
					        });
					        builder.show();
							// Returning false leaves the long press unconsumed for other
							// listeners.
							return false;
						}
					});
			// Each page fills the pager; destroyItem removes the same view, which isViewFromObject
			// matches by identity.
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the key-up path in dispatchKeyEvent, this also returns results to the caller
		// before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("photoresult", results);
			setResult(1001, intent);
			finish();
			AppUtils.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
