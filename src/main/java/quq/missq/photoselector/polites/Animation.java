/*
 * Contract for one frame step on a GestureImageView; update returns whether the animation keeps
 * running.
 */
package quq.missq.photoselector.polites;

public interface Animation {
	boolean update(GestureImageView view, long elapsed);
}
