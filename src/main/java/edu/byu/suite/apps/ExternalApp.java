package edu.byu.suite.apps;

/** Marker interface for any App that acts as a link to an external site. */
public interface ExternalApp {
}
