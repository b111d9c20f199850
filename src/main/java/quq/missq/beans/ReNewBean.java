/*
 * Response wrapper extending BaseBean whose data carries integer feeds and fans counts, read and
 * written through plain getters and setters.
 */
package quq.missq.beans;

public class ReNewBean extends BaseBean {

	private FansChange data;

	public FansChange getData() {
		return data;
	}

	public void setData(FansChange data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing ReNewBean.
	 */
	public class FansChange {
		private int feeds;
		private int fans;

		public int getFeeds() {
			return feeds;
		}

		public void setFeeds(int feeds) {
			this.feeds = feeds;
		}

		public int getFans() {
			return fans;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}

	}
}
