/*
 * Gathers the app's shared settings in static fields: side-menu titles, request URLs mostly built
 * by appending a path to one API host, integer action codes, preference keys, and a few tunable
 * numbers and flags. An action code goes with a request to VolleyTool.get and comes back as the
 * action argument of its listener, as FansTool shows with MIRROR_RENEWBEAN. Most fields are final,
 * but several ints and flags are plain public statics that any class can reassign. A single Canvas
 * sits in a private static slot behind a getter and setter, and getAllMenus turns six of the
 * titles into menu entries.
 */
package quq.missq;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import quq.missq.beans.MenuApp;

public class Constants {
	
	/**
	 * As a final compile-time constant, any branch guarded by it is fixed when the code is
	 * compiled, so switching it off takes a rebuild rather than a runtime change.
	 */
	public static final boolean DEBUG = true;
	
	public static final String MENU_QUEEN_RANKING = "MissQ女神";

	/**
	 * Each title used in getAllMenus doubles as the text of its menu entry, so editing the string
	 * changes what the menu shows.
	 */
	public static final String MENU_QUEEN_DAILY = "首页精选";
	public static final String MENU_QUEEN_HOT_SUB = "话题频道";
	public static final String MENU_QUEEN_PLAY = "一起玩儿";
    public static final String MENU_QUEEN_GODDESS = "申请认证";
	public static final String MENU_QUEEN_PHOTO = "写真频道";
	public static final String MENU_QUEEN_ACTIVITY = "女神活动";
	public static final String MENU_QUEEN_SIGN = "女神报名";
	
	public static final String MENU_QUEEN_SUBSCRIBE = "我的关注";
	public static final String MENU_QUEEN_SEARCH = "用户搜索";
	public static final String MENU_QUEEN_SETTING = "常用设置";
	
	/**
	 * One Canvas shared by the whole process; it stays null until setCanvas runs and keeps
	 * referring to whatever was last stored until it is replaced.
	 */
	private static Canvas canvas;

	/**
	 * Every constant written as HOST plus a path resolves against this value, so changing it moves
	 * all of them together; URLs further down that spell the address out in full, such as
	 * SCHOOL_SEARCH and the share links, would not follow and need editing on their own.
	 */
	private static final String HOST = "http://app.sample-service.example/api/";
	public static final String BIG_SHOOT_URL = HOST + "index/posts";
	
	//首页话题频道
	public static final String HOT_TOPICS_URL = HOST + "index/hot_topics";
	/**
	 * IMAGE_HOST_Share below is the same address without the trailing slash; pick between them by
	 * whether the path being joined already begins with a slash, or the result gets a doubled or
	 * missing one.
	 */
	public static final String IMAGE_HOST = "http://app.sample-service.example/";
	public static final String GET_SLIDE_URL = HOST + "index/headers";
	public static final String IMAGE_HOST_Share = "http://app.sample-service.example";

	public static final String TALK_LOVE_URL = HOST + "index/topics";
	//获取评论列表
	public static final String GET_COMMENTS_LIST_URL = HOST + "comment/list";
	//获取专栏主题
	public static final String GET_SUBJECTS_URL = HOST + "tag/subjects";
	//获取话题详情
	public static final String GET_TOPIC_DETAIL_URL = HOST + "topic/view";
	//搜索关键字
	public static final String SEARCH_TAG_URL = HOST + "tag/conts";
	
	//获取我的女神
	public static final String MY_ACTORS_URL = HOST + "uc/actors";
	//获取短信验证码
	public static final String GET_CODE_URL = HOST + "sms_get";
	//修改手机号
	public static final String VERIFY_CODE_MOBILE = HOST + "uc/update_mobile";
	//校验密码
	public static final String VERIFY_PHONE_NUM = HOST + "uc/check_password";
	//登录
	public static final String LOGIN_URL = HOST + "login";
	//注册
	public static final String REGISTER_URL = HOST + "reg";
	//获取我的关注的用户发布的主题
	public static final String MY_SUBSCRIBLE_URL = HOST + "uc/feeds";
	//修改个人信息
	public static final String UPDATE_USER_INFO = HOST + "uc/update";
	//申请2
	public static final String APPLY_TWO_INFO = HOST + "apply/post?step=2";
	//申请3
	public static final String APPLY_THREE_INFO = HOST + "apply/post?step=3";
	//申请1
	public static final String APPLY_ONE_INFO = HOST + "apply/post?step=1";
	//申请详情
	public static final String APPLY_INFO = HOST + "apply/detail";
    //获取活动列表
    public static final String GET_ACTIVITY_URL = HOST + "activity/list";
	//获取我的主题列表
	public static final String MY_TOPIC_URL = HOST + "uc/topics";
	//取消赞
	public static final String CANCEL_ZAN_URL = HOST + "comment/cancel_praise";
	//赞
	public static final String ZAN_URL = HOST + "comment/praise";
	//发表评论
	public static final String ADD_COMMENT_URL = HOST + "comment/add";
	//关注
	public static final String FOLLOW_URL = HOST + "uc/follow";
	//取消关注
	public static final String UNFOLLOW_URL = HOST + "uc/unfollow";
	//我要爆料
	public static final String PUBLISH_TOPIC_URL = HOST + "topic/add";
	//获取我的信息
	public static final String MY_INFORMATION_URL = HOST + "/uc/info";
	//获取我的通知
	public static final String MY_NOTICE_URL = HOST + "uc/notifications";
	//删除消息通知
	public static final String MY_DELETE_NOTICE_URL = HOST + "uc/notification_delete";
	//获取我的收藏
	public static final String MY_COLLECTION_URL = HOST + "uc/favors";
	//@我的
	public static final String AT_ME_URL = HOST + "uc/at_me";
	//我的关注界面，我关注的小喇叭通知
	public static final String NOTICE_SUBSCRIBE_URL = HOST + "badges/check_feeds";
	//女神榜
	public static final String GET_GODDESS_RANKING_URL = HOST + "index/goddess_ranking";
	
	public static final String GET_GODDESS_URL = HOST + "index/goddess";
	//女神相册
	public static final String GET_GODDESS_ALBUMS_URL = HOST + "index/albums";
	public static final String GET_GODDESS_MEMBERS_URL = HOST + "index/goddess_members";
	//大咖爆料详情
	public static final String GET_BIG_SHOOT_DETAIL_URL = HOST + "post/view";
	//他人主页
	public static final String TA_FEEDS_URL = HOST + "ta/feeds";
	//他人主页 关注
	public static final String TA_CONTRACTOR_URL = HOST + "ta/following";
	//他人主页 粉丝
	public static final String TA_FANS_URL = HOST + "ta/fans";
	//他人主页 信息
	public static final String TA_INFORMATION_URL = HOST + "ta/info";
	//发送意见
	public static final String SEND_IDEA = HOST + "/suggest/add";
	//个人主页（我关注）
	public static final String MY_CONTRACTOR_URL = HOST + "follow/following";
	//个人主页（我粉丝）
	public static final String MY_FANS_URL = HOST + "follow/fans";
	public static final String GET_MY_LIKE = HOST + "favor/favoring";
	
	//我的相册
	public static final String MY_ALBUM_URL = HOST + "album/list";
	//相册里面的照片列表
	public static final String PHOTOES_IN_ALBUM_URL = HOST + "album/photos";
	//添加相册
	public static final String ADD_ALBUM_URL = HOST + "album/add";
	/**
	 * Unlike ADD_ALBUM_URL, this constant carries its own query string, v=2, as part of the URL.
	 */
	public static final String ADD_ALBUM_TWO_URL = HOST + "album/add?v=2";
	//向相册添加照片
	public static final String ADD_PHOTO_TO_ALBUM_URL = HOST + "album/photo/add";
	//删除相册
	public static final String DELETE_ALBUM_URL = HOST + "album/delete";
	//修改相册
	public static final String UPDATE_ALBUM_URL = HOST + "album/update";
	//举报
	public static final String REPORT_URL = HOST + "suggest/report";
	//投票
	public static final String PHOTO_PRAISE_URL = HOST + "album/photo/praise";
	//搜索作者
	public static final String GET_AUTHOR_SEARCH_URL = HOST + "index/usearch";
	//添加话题
	public static final String SEND_MOOD = HOST + "/topic/add";
	//同步在线更新
	public static final String GET_RENEW_URL = HOST + "badges/check_renew";
	//删除评论
	public static final String DELETE_COMMENT_URL = HOST + "comment/delete";
	//获取配置
	public static final String Boot_Image_URL = HOST + "config";
	//删除相册照片
	public static final String DELETE_MIRROR = HOST + "album/photo/delete";
	//关注话题： 赞
	public static final String FAVOR_TOPIC_DO_URL = HOST + "favor/do";
	//取消关注话题
	public static final String FAVOR_TOPIC_UNDO_URL = HOST + "favor/undo";
	//修改密码
	public static final String UPDATA_PWD = HOST + "uc/update_passwd";
	//删除动态（话题）
	public static final String DELETE_DYNAMIC = HOST + "topic/delete";
	//相册分享地址
	public static final String ALBUM_IMAGE_URL = "http://app.sample-service.example/share/album/photo/";
	/**
	 * The share links, ALBUM_IMAGE_URL and this one, sit under the site root rather than HOST's
	 * api path, so they are written out in full instead of being built from HOST.
	 */
	public static final String ALBUM_URL = "http://app.sample-service.example/share/album/";
	//申请认证
	public static final String BE_NVSHEN_URL = "http://app.sample-service.example/app/apply";
    //忘记密码
    public static final String FORGET_PASSWORD_URL = HOST + "forget_password";
/************************分享地址****************************/
	// 分享话题地址
	public static final String SHARE_HOST="http://app.sample-service.example/share/view/";
	/**
	 * Like SHARE_HOST, a full address outside HOST's api path that does not change when HOST does.
	 */
	public static final String SHARE_VIDEO_HOST = "http://app.sample-service.example/share/video/";
	public static final String DESCRIPTOR = "com.umeng.share";
	
/****************************回调*****************************/
	//大咖爆料
	public static final int BIG_SHOOT = 0;
	// 爱情不解释
	public static final int TALK_LOVE = 1;
	//获取评论列表
	public static final int GET_COMMENTS_LIST = 2;
	//获取爆料详情
	public static final int GET_BIG_SHOOT_DETAIL = 3;
	//获取话题详情
	public static final int GET_TOPIC_DETAIL = 4;
	//登录
	public static final int LOGIN = 5;
	//注册
	public static final int REGISTER = 6;
	//校验短信验证码
	public static final int VERIFY_CODE = 7;
	//获取短信验证码
	public static final int GET_CODE = 8;
    //找回密码
    public static final int FORGET_PASSWORD = 9;
	//我的关注（女神）
	public static final int MY_CONTRACTOR = 10;
	//我要爆料
	public static final int PUBLISH_TOPIC = 11;
	//个人中心--关注的动态
	public static final int MY_SUBSCRIBLE = 12;
	//个人中心--我的信息
	public static final int MY_INFORMATION = 13;
	//个人中心--我的话题
	public static final int MY_TOPIC = 14;
	//发表评论
	public static final int ADD_COMMENT = 15;
	
	/**
	 * Action codes have no behaviour of their own: each is just the int handed to VolleyTool.get
	 * and returned to the listener as action, so a listener can tell replies apart only if the
	 * codes it compares against differ.
	 */
	public static final int AT_ME = 16;
	public static final int MY_COLLECTION = 17;
	public static final int MY_NOTICE = 18;
	public static final int MY_ACTORS = 19;
	public static final int MY_ALBUM= 20;

	public static final int PHOTOES_IN_ALBUM = 21;
	
	public static final int GET_GODDESS = 22;
	public static final int TA_FEEDS = 23;
	//他人主页信息
	public static final int TA_INFORMATION = 24;
	public static final int ADD_ALBUM = 25;
	public static final int DELETE_ALBUM = 26;
	public static final int REPORT = 27;
	public static final int NOTICE_SUBSCRIBE = 28;
	public static final int PHOTO_PRAISE = 29;
	public static final int GODDESS_RANKING = 30;
	public static final int GODDESS_ALBUMS = 31;
	public static final int GODDESS_SEARCH_TAG = 32;
	// 专栏
	public static final int GODDESS_SUBJECT_TAG= 33;
	public static final int GODDESS_ACTIVITY_TAG = 34;
	
	/**
	 * The numbering runs without gaps from 35 to 48 here, one code per kind of request.
	 */
	public static final int DYNAMICDY_CODE = 35;
	public static final int MIRROR_CODE = 36;
	public static final int MIRROR_FAVOR = 37;
	public static final int MIRROR_UNFAVOR = 38;
	public static final int MIRROR_SLIDE = 39;
	public static final int MIRROR_RENEWBEAN = 40;
	public static final int MY_FOLLOW = 41;
	public static final int HOME_FOLLOW_DO_CODE = 42;
	public static final int HOME_FOLLOW_UNDO_CODE = 43;
	public static final int REPORT_URL_CODE = 44;
	public static final int MY_LIKE = 45;
	public static final int TAGHOTS_CODE = 46;
	// 评论
	public static final int COMMENT = 47;
	public static final int DELETE_NOTICE = 48;
	public static final int GODDESS_MEMBERS = 49;
	// 修改密码
	public static final int UPDATA_PWD_CODE = 49;
	public static final int PHONE_NUM_CODE = 50;
	// 验证码
	public static final int VERIFY_MOBILE_CODE = 51;
	// 申请详情
	public static final int APPLY_INFO_CODE = 52;
	public static final int TAG_HOT_CODE = 53;
	public static final int GET_ALBUM_CODE = 54;
	public static final int VIDEO_HOT_CODE = 55;
	public static final int COMMENT_FAVOR_CODE = 56;
	public static final int THIRD_VALID_CODE = 57;
	public static final int SCHOOL_SEARCH_CODE = 58;
	
	public static final String HOME_DES = "home_des";
	public static final String CREATE_DES = "create_des";
	
	
	//动态
	public static final String DYNAMICDY_INFO = HOST + "ta/feeds";
	public static final String MIRROR_INFO = HOST + "ta/albums";
	//首页精选--关注--加关注
	public static final String HOME_FOLLOW_DO = HOST + "follow/do";
	//取消关注
	public static final String HOME_FOLLOW_UNDO = HOST + "follow/undo";
	//批量加关注
	public static final String HOME_FOLLOW_BATCH_DO = HOST + "follow/batch_do";
	//帮助与用户协议
	public static final String USER_HELP = "http://app.sample-service.example//app/help";
	public static final String USER_TREATY = "http://app.sample-service.example//app/agree";
	public static final String SCHOOL_SEARCH = "http://app.sample-service.example/api/school/search";
	
	public static final String COMMENT_FAVOR = "http://app.sample-service.example/api/favor/favorusers";
	//获取相册
	public static final String GET_ALBUM = "http://app.sample-service.example/api/album/view";
	// 热门视频
	public static final String VIDEO_HOT = "http://app.sample-service.example/api/tag/videohots";
	// 第三方登录接口
	public static final String THIRD_VALID = "http://app.sample-service.example/api/third/valid";
	// 热门话题内容
	public static final String TAG_HOT_CONTS = "http://app.sample-service.example/api/tag/hot_conts";
	// 热门标签
	public static final String TAGHOTS_URL = HOST + "tag/hots";
	//字符编码类型
	public static final String CODE_TYPE = "utf-8";
	//缓存数据
	public static final String SP_NAME = "belvania_sp";
	//缓存时间
	public static int CAHCHE_TIME = 1 * 30 * 60;
	//验证码
	public static final String VERIFY_CODE_URL = HOST + "sms_verify";

	//下拉列表键值对
	public static final String MESSAGES = "message";
	public static final String TOTALCOUNT = "totalcount";
	//评论消息键值对
	public static final String COMMENTMES = "comments";
	//@消息键值对
	public static final String ATMES = "atmes";
	//通知消息键值对
	public static final String NOTICES = "notices";
	//分类
	public static int CATEGORY_ALL = 0;
	/**
	 * CATEGORY_ALL through CATEGORY_KE take the values 0 to 3; they are not final, so an
	 * assignment anywhere changes them for every reader.
	 */
	public static int CATEGORY_PIC = 1;
	public static int CATEGORY_DAILY = 2;
	public static int CATEGORY_KE = 3;
	//退出时间
	public static int EXIT_TIME = 2*1000;
	/**
	 * Ten items per page unless some class reassigns it; readers should not treat it as fixed.
	 */
	public static int PAGE_SIZE = 10;

	public static String WEIBO_URL="http://weibo.com/1000000000";

	/**
	 * A process-wide flag that starts true; any class may flip it, and every reader sees the
	 * latest write.
	 */
	public static boolean ISVIDEOBACK = true;

	/**
	 * Starts at -1 and, being a plain public static, holds whatever position any caller wrote
	 * last.
	 */
	public static int playPosition = -1;
	
	/**
	 * FansTool keeps a running total under this key and another under FEED_NUMBER, adding each
	 * server reply onto the stored value.
	 */
	public static final String FANS_NUMBER = "fans_number";
	public static final String FEED_NUMBER_FRESH = "feeds_number_fresh";
	public static final String FEED_NUMBER = "feeds_number";
	
	/**
	 * Builds a new list on every call, so callers may change it freely. It holds six entries in a
	 * fixed order, DAILY, HOT_SUB, PHOTO, SUBSCRIBE, GODDESS and SETTING, each tagged with the
	 * same second value, QUEEN. The other MENU_QUEEN titles are not added here.
	 */
	public static List<MenuApp> getAllMenus() {
		List<MenuApp> mMenus = new ArrayList<MenuApp>();

		mMenus.add(new MenuApp(Constants.MENU_QUEEN_DAILY, "QUEEN"));
		mMenus.add(new MenuApp(Constants.MENU_QUEEN_HOT_SUB, "QUEEN"));
		mMenus.add(new MenuApp(Constants.MENU_QUEEN_PHOTO, "QUEEN"));
		mMenus.add(new MenuApp(Constants.MENU_QUEEN_SUBSCRIBE, "QUEEN"));
        mMenus.add(new MenuApp(Constants.MENU_QUEEN_GODDESS,"QUEEN"));
		mMenus.add(new MenuApp(Constants.MENU_QUEEN_SETTING, "QUEEN"));
		return mMenus;
	}

	/**
	 * Returns null if setCanvas has never been called.
	 */
	public static Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Overwrites the single shared slot, so a later call from any class replaces this Canvas for
	 * every reader of getCanvas.
	 */
	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}
}
