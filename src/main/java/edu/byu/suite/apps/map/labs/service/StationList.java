/*
 * Maps an XML answer whose root is ArrayOfStationDetails onto a list of Station entries.
 */
package edu.byu.suite.apps.map.labs.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "")
@Root(name = "ArrayOfStationDetails")
public class StationList {

    /**
     * Inline, so station elements sit directly under the root; with required false, an answer
     * without any leaves the field null.
     */
    @ElementList(inline = true, required = false)
    private List<Station> stations;

    public List<Station> getStations() {
        // Never returns null, even when the response has no station elements.
        if (this.stations == null) {
            this.stations = new ArrayList<Station>();
        }
        return this.stations;
    }
}
