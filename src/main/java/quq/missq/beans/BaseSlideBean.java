/*
 * Describes the header data of a home feed, reached through getData(). SlideData gathers slides
 * reusing TagBean.Tag, members reusing GoddessBean.Goddess, plaza topics, a single plaza tag,
 * albums and a list of Tags.
 */
package quq.missq.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的头部：轮播、女神、广场、相册和标签
 */
public class BaseSlideBean extends BaseBean {

	private SlideData data;

	public SlideData getData() {
		return data;
	}

	/**
	 * SlideData extends neither BaseDataBean nor Serializable, so it carries no total count and
	 * cannot be serialized as a whole.
	 */
	public static class SlideData {
		private List<TagBean.Tag> slides;
		private ArrayList<GoddessBean.Goddess> members;
		private ArrayList<PlazaResult> plaza;
		private Tags plazaTag;
		private ArrayList<Album> albums;
		private ArrayList<Tags> tags;

		public List<TagBean.Tag> getSlides() {
			return slides;
		}

		public ArrayList<GoddessBean.Goddess> getMembers() {
			return members;
		}

		public ArrayList<PlazaResult> getPlaza() {
			return plaza;
		}

		public Tags getPlazaTag() {
			return plazaTag;
		}

		public ArrayList<Album> getAlbums() {
			return albums;
		}

		public ArrayList<Tags> getTags() {
			return tags;
		}
	}

	/** 广场上的话题 */
	public static class PlazaResult implements Serializable {
		private int id;
		private String title;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/** 标签 */
	public static class Tags implements Serializable {
		/**
		 * HotsTag reuses Tags for its data list, so changing this class changes that reply too.
		 */
		private int id;
		private String name;
		private String thumbnail;
		private String description;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getDescription() {
			return description;
		}
	}
}
