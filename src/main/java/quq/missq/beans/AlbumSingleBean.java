/*
 * Response wrapper whose data is a single Album.
 */
package quq.missq.beans;

/**
 * 单个相册
 */
public class AlbumSingleBean extends BaseBean {

	private Album data;

	public Album getData() {
		return data;
	}
}
