/*
 * Posts a video like SendVideoActivity, but tags it with the baseTagName extra.
 */
package quq.missq.activity;

/**
 * 在话题里发视频：同 SendVideoActivity，视频带上话题的标签 baseTagName
 */
public class SendTopicVideoActivity extends SendVideoActivity {

	@Override
	protected String getTags() {
		return getIntent().getStringExtra("baseTagName");
	}
}
