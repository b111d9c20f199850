package quq.missq.beans;

/**
 * 话题详情
 */
public class TopicDetailsBean extends BaseBean {

	/**
	 * data is a bare Post, the same shape as in BigShootDetailBean.
	 */
	private Post data;

	public Post getData() {
		return data;
	}
}
