/*
 * data is a plain list of School entries, each holding only a name. School is not Serializable.
 */
package quq.missq.beans;

import java.util.List;

/**
 * 学校搜索结果
 */
public class SchoolBean extends BaseBean {

	private List<School> data;

	public List<School> getData() {
		return data;
	}

	public static class School {
		private String name;

		public String getName() {
			return name;
		}
	}
}
