/*
 * Receives each fling step's move amounts, then one call when the fling ends.
 */
package quq.missq.photoselector.polites;

public interface FlingAnimationListener {
	public void onMove(float moveX, float moveY);
	public void onComplete();
}
