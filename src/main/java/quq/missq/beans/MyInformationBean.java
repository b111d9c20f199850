/*
 * data is a UserBean.User, so it shares that class's fields and setters.
 */
package quq.missq.beans;

/**
 * 我的资料：data 与登录返回的用户同一结构
 */
public class MyInformationBean extends BaseBean {

	private UserBean.User data;

	public UserBean.User getData() {
		return data;
	}
}
