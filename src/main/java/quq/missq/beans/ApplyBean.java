/*
 * Response for a goddess application. It carries the details entered across the three steps, the
 * photo addresses and the review state. Data is Serializable so it can travel in an intent. Its
 * fields have getters but no setters in this class.
 */
package quq.missq.beans;

import java.io.Serializable;

/**
 * 女神申请（apply/detail）：三步填的资料、照片地址和审核状态
 */
public class ApplyBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		// 第一步
		private String name;
		private String hometown;
		private String schoolName;
		private String major;
		private String enroll;
		private String height;
		private String weight;
		/**
		 * Kept as text, just as received; no format is parsed here.
		 */
		private String bwh;
		private String features;
		private String inviter;
		// 第二步：素颜、全身、满意照（图片地址）
		private String withoutMakeup;
		private String wholeBody;
		private String satisfied;
		// 第三步：身份证号、学生证号及其照片
		private String idcard;
		private String stuCard;
		private String idcardPhoto;
		private String stuCardPhoto;
		/** -1 未填完，0 等待审核，1 未通过（见 comment），2 已通过 */
		private int status;
		/** 审核意见 */
		private String comment;

		public String getName() {
			return name;
		}

		public String getHometown() {
			return hometown;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public String getMajor() {
			return major;
		}

		public String getEnroll() {
			return enroll;
		}

		public String getHeight() {
			return height;
		}

		public String getWeight() {
			return weight;
		}

		public String getBwh() {
			return bwh;
		}

		public String getFeatures() {
			return features;
		}

		public String getInviter() {
			return inviter;
		}

		public String getWithoutMakeup() {
			return withoutMakeup;
		}

		public String getWholeBody() {
			return wholeBody;
		}

		public String getSatisfied() {
			return satisfied;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getStuCard() {
			return stuCard;
		}

		public String getIdcardPhoto() {
			return idcardPhoto;
		}

		public String getStuCardPhoto() {
			return stuCardPhoto;
		}

		/**
		 * Defaults to 0 if never set, which reads as waiting for review.
		 */
		public int getStatus() {
			return status;
		}

		public String getComment() {
			return comment;
		}
	}
}
