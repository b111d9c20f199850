/*
 * Groups a named bucket's images, with a count field defaulting to zero.
 */
package quq.missq.beans;

import java.util.List;

/**
 * 媒体库辅助类
 * 
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
