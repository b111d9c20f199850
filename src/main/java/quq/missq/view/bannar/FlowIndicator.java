package quq.missq.view.bannar;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/** 
	 * Set the viewFlow so the indicator can be attached to it 
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);
	
	/**
	 * Receives the current and previous horizontal and vertical scroll offsets of the attached
	 * ViewFlow.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
