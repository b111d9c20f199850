package quq.missq.photoselector.polites;

/**
 * Listener for monitoring changes to the view's orientation.
 * 
 */
public interface GestureImageViewListener {
	
	void onPosition(float x, float y);

	void onTouch(float x, float y);
	
	void onScale(float scale);
}
