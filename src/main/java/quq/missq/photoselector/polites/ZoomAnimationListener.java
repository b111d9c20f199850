/*
 * Callback for a zoom step with a scale and a point, plus completion.
 */
package quq.missq.photoselector.polites;

public interface ZoomAnimationListener {
	public void onZoom(float scale, float x, float y);
	public void onComplete();
}
