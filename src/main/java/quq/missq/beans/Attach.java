package quq.missq.beans;

import java.io.Serializable;

/**
 * 图片附件：原图和预览图的相对地址
 */
public class Attach implements Serializable {

	private String origin;
	private String preview;

	public String getOrigin() {
		return origin;
	}

	public String getPreview() {
		return preview;
	}
}
