/*
 * A locatable item that also reports whether it is currently open.
 */
package edu.byu.suite.apps.map.common;

public interface StatusAwareLocatable extends Locatable {
	public boolean isOpen();
}
