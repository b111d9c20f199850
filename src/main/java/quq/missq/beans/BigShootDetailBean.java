/*
 * Wraps a single Post directly as data, with no paging layer.
 */
package quq.missq.beans;

/**
 * 大咖爆料详情
 */
public class BigShootDetailBean extends BaseBean {

	private Post data;

	public Post getData() {
		return data;
	}
}
