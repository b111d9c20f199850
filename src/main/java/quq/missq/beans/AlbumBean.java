/*
 * Response wrapper whose data holds a LinkedList of albums, the type AdapterAlbumHot takes.
 */
package quq.missq.beans;

import java.util.LinkedList;

/**
 * 相册列表
 */
public class AlbumBean extends BaseBean {

	private AlbumData data;

	public AlbumData getData() {
		return data;
	}

	public static class AlbumData extends BaseDataBean {
		private LinkedList<Album> results;

		public LinkedList<Album> getResults() {
			return results;
		}
	}
}
