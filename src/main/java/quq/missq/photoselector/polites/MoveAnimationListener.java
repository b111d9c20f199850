/*
 * Callback receiving a move amount on each axis.
 */
package quq.missq.photoselector.polites;

public interface MoveAnimationListener {
	public void onMove(float moveX, float moveY);
}
