/*
 * List holders subclass this to inherit the total count of a paged reply.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 分页列表的 data：totalCount 为总条数
 */
public class BaseDataBean implements Serializable {

	private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}
}
