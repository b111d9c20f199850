/*
 * Wraps a paged list of Attach images. Their praise setters let a caller update each photo's
 * counts.
 */
package quq.missq.beans;

import java.util.LinkedList;

/**
 * 相册里的照片
 */
public class PhotoBean extends BaseBean {

	private PhotoData data;

	public PhotoData getData() {
		return data;
	}

	public static class PhotoData extends BaseDataBean {
		private LinkedList<Attach> results;

		public LinkedList<Attach> getResults() {
			return results;
		}
	}
}
