/*
 * Response read from an executeResponse root that carries no XML namespace.
 */
package edu.byu.suite.apps.deviceregistration.service;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "")
@Root(name = "executeResponse")
public class NoNamespaceResponse extends Response {
}
