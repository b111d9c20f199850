/*
 * Shared constants: a package name, keys naming stored or passed data for individual screens,
 * timestamp query suffixes and a directory name. Nearly every key's value equals its field name,
 * so keys stay distinct as long as field names do.
 */
package quq.missq.config;

public class GloabConfig {
	
	/**
	 * Differs from this class's own Java package, quq.missq.
	 */
	public static final String PACKAGE_NAME = "quq.belvania";

	public static final String HomePhotoFragment_data = "HomePhotoFragment_data";
	public static final String HomeMirrorActivity_data = "HomeMirrorActivity_data";
	public static final String HomeHotTopicFragment_data = "HomeHotTopicFragment_data";
	public static final String HomeRichangActivity_data = "HomeRichangActivity_data";
	/**
	 * Value is HomevoideoActivity_data, not the field name, so code matching stored keys must use
	 * this constant rather than retyping its name.
	 */
	public static final String HomevideoActivity_data = "HomevoideoActivity_data";
	public static final String HomeFensiActivity_data = "HomeFensiActivity_data";
	public static final String RankingFragment_data = "RankingFragment_data";
	public static final String HomeActivityFragment_data = "HomeActivityFragment_data";
	public static final String BigShootFragment_data = "BigShootFragment_data";
	public static final String DailyDetailLike_data = "DailyDetailLike_data";
	public static final String PlazaMove_data = "PlazaMove_data";

	public static final String SendMoodContent_data = "SendMoodContent_data";
	public static final String SendMoodSingleContent_data = "SendMoodSingleContent_data";

	public static final String TopicFragment_data = "TopicFragment_data";
	public static final String TopicFragment_data_Slide = "TopicFragment_data_Slide";
	/**
	 * Evaluated once when the class initializes, so the timestamp stays fixed for the whole
	 * process; this form starts a query string with ?, while the next one appends with &.
	 */
	public static final String DEFAULT_URL_INDEX = "?msqq=" + System.currentTimeMillis();
	public static final String DEFAULT_URL_INDEX1 = "&msqq=" + System.currentTimeMillis();
	
	public static final String MENU_DIR = "quq_belvania";
	/**
	 * Same directory name as MENU_DIR wrapped in slashes, ready to join onto a base path.
	 */
	public static final String ADD_MENU_DIR = "/quq_belvania/";

}
