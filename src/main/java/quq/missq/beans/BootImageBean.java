/*
 * These fields are public with no getters. BootImages holds one address string for each screen
 * size named in its fields.
 */
package quq.missq.beans;

/**
 * 启动图配置：bootImages 中为各尺寸启动图的地址
 */
public class BootImageBean extends BaseBean {

	public BootImages bootImages;

	public static class BootImages {
		public String boot_640x960;
		public String boot_640x1136;
		public String boot_750x1334;
		public String boot_1242x2208;
	}
}
