/*
 * Plain data holder for one gallery folder, filled through setters and read through getters; the
 * date field has only a setter, so nothing here reads it back.
 */
package quq.missq.lib.entities;

import java.util.List;

/**
 * 图库里的一个图片文件夹：名称、封面图、其中所有图片的路径
 */
public class PicGalleryEntity
{
    private String name;
    
    /** 封面（第一张）图片路径 */
    private String path;
    
    /**
     * The list is stored as given, not copied.
     */
    private List<String> paths;
    
    /** 第一张图片的拍摄时间 */
    private String date;
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
    
    public List<String> getPaths()
    {
        return paths;
    }
    
    public void setPaths(List<String> paths)
    {
        this.paths = paths;
    }
    
    public void setDate(String date)
    {
        this.date = date;
    }
}
