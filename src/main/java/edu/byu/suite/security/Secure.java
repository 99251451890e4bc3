package edu.byu.suite.security;

/*
 * Marks an Activity as requiring a secure session.
 */
public interface Secure {}
