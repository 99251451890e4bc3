/*
 * Holds the root list of lab collections parsed from XML. LabClient.findAllCollectionTypes reads
 * it and sorts the returned list in place.
 */
package edu.byu.suite.apps.map.labs.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "")
@Root(name = "ArrayOfLabCollection")
public class CollectionList {
    @ElementList(inline = true, required = false)
    private List<LabCollection> collections;

    /**
     * A missing element list leaves the field null, so it is replaced with an empty list that
     * later calls also return.
     */
    public List<LabCollection> getCollections() {
        if (this.collections == null) {
            this.collections = new ArrayList<LabCollection>();
        }
        return this.collections;
    }
}
