/*
 * Pairs a BaseAuthor with a created string. FollowFansBean and FollowFollowsBean both list entries
 * of this type.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 粉丝、关注列表的一项：user 为对方，created 为关注时间
 */
public class FansAuthor implements Serializable {

	private BaseAuthor user;
	private String created;

	public BaseAuthor getUser() {
		return user;
	}

	public String getCreated() {
		return created;
	}
}
