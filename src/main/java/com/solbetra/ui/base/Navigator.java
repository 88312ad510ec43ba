package com.solbetra.ui.base;

/**
 * Moves between screens. A url is a route path with its params as query, e.g. "/player?id=5".
 */
public interface Navigator {
	/**
	 * navigateTo adds the screen to the back stack; navigateToTop clears the stack and shows it as
	 * the root.
	 */
	void navigateTo(BaseFragment fragment);

	void navigateTo(String url);

	void navigateToTop(BaseFragment fragment);

	void navigateToTop(String url);

	/**
	 * Replaces the current screen, giving the new one a title and subtitle of its own.
	 */
	void navigateReplace(String url, String title, String subtitle);
}
