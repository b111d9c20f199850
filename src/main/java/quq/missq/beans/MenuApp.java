/*
 * Holds one menu entry's name and type, set once in the constructor. NewLeftFragment lists the
 * names.
 */
package quq.missq.beans;

/**
 * 首页菜单项
 */
public class MenuApp {

	private String name;
	private String type;

	public MenuApp(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
}
