/*
 * Runs a decaying fling: each update turns the velocity (units per second) into a move for the
 * elapsed milliseconds, reports it, then shrinks the velocity until both axes are at or below
 * threshold.
 */
package quq.missq.photoselector.polites;

/**
 * Handles projection.
 * 
 */
public class FlingAnimation  implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor = .95f;
	private float threshold = 10.0f;
	private FlingAnimationListener listener;

	public boolean update(GestureImageView view, long elapsed) {

		float moveX = velocityX * ( (float) elapsed / 1000f);
		float moveY = velocityY * ( (float) elapsed / 1000f);

		// The decay is applied per call, not per unit of time: with factor .95, a velocity of 1000
		// drops to 9.89 on the 90th update and stops there.
		velocityX *= factor;
		velocityY *= factor;

		boolean inProgress = (Math.abs(velocityX) > threshold)
			|| (Math.abs(velocityY) > threshold);

		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (!inProgress) {
				listener.onComplete();
			}
		}

		return inProgress;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
