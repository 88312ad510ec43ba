/*
 * Post-load hook that lets a model fill derived fields and enhance its children.
 */
package com.solbetra.model.base;

public interface Enhancable {

	public void enhance();
}
