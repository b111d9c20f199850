/*
 * data is a plain List with no paging layer or total count. Each Data entry holds only a name and
 * a thumbnail.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 热门视频分类
 */
public class HotVideoTag extends BaseBean {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String name;
		private String thumbnail;

		public String getName() {
			return name;
		}

		public String getThumbnail() {
			return thumbnail;
		}
	}
}
