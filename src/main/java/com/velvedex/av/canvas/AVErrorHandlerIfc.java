package com.velvedex.av.canvas;

/**
 * Receives error text meant for the user; the applet shows it in its status bar.
 */
public interface AVErrorHandlerIfc {

	/**
	 * Called to report an error message.
	 */
	public void handleError(String message_);
}
