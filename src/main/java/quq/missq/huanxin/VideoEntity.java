package quq.missq.huanxin;

/**
 * Plain holder with public fields; callers fill and read them directly.
 */
public class VideoEntity {
	public int ID;
	public int duration;		//时长	
	public String title;		//标题
	public String filePath;		//路径
	public int size;			//文件大小
}
