/*
 * Holds the root list of labs for LabClient.findLabs. getLabs returns an empty list instead of
 * null when the XML has no lab elements, and keeps it for later calls.
 */
package edu.byu.suite.apps.map.labs.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "")
@Root(name = "ArrayOfLabUsage")
public class LabList {

    @ElementList(inline = true, required = false)
    private List<Lab> labs;

    public List<Lab> getLabs() {
        if (this.labs == null) {
            this.labs = new ArrayList<Lab>();
        }
        return this.labs;
    }
}
