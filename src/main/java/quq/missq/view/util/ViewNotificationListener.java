/*
 * Callback for components asked to show or hide a notification view.
 */
package quq.missq.view.util;

public interface ViewNotificationListener {
	public void setNotificationVisiable(boolean isShow);
}
