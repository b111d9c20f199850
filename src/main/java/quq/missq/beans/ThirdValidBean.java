/*
 * ThirdValid extends UserBean.User with one status int, so a single reply carries both the status
 * and the user fields.
 */
package quq.missq.beans;

/**
 * 第三方登录校验：status 为 1 表示还没注册，否则 data 为已注册的用户
 */
public class ThirdValidBean extends BaseBean {

	private ThirdValid data;

	public ThirdValid getData() {
		return data;
	}

	public static class ThirdValid extends UserBean.User {
		private int status;

		public int getStatus() {
			return status;
		}
	}
}
