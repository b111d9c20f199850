/*
 * Search response wrapper extending BaseBean whose data holds a list of BaseAuthor results inside
 * an inner class extending BaseDataBean.
 */
package quq.missq.beans;

import java.util.List;

public class SearchBean extends BaseBean {

	SearchUserBeanData data;

	public SearchUserBeanData getData() {
		return data;
	}

	public void setData(SearchUserBeanData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so instances need an enclosing SearchBean.
	 */
	public class SearchUserBeanData extends BaseDataBean {

		private List<BaseAuthor> results;

		public List<BaseAuthor> getResults() {
			return results;
		}

		public void setResults(List<BaseAuthor> results) {
			this.results = results;
		}
	}
}
