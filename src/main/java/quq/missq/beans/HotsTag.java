/*
 * data is a bare list of the Tags type from BaseSlideBean, with no total count.
 */
package quq.missq.beans;

import java.util.ArrayList;

/**
 * 热门标签
 */
public class HotsTag extends BaseBean {

	private ArrayList<BaseSlideBean.Tags> data;

	public ArrayList<BaseSlideBean.Tags> getData() {
		return data;
	}
}
