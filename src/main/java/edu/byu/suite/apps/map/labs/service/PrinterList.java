/*
 * Holds the root list of printers for LabClient.findPrinters. A missing element list leaves the
 * field null, and getPrinters replaces it with an empty list kept for later calls.
 */
package edu.byu.suite.apps.map.labs.service;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "")
@Root(name = "ArrayOfPrinter")
public class PrinterList {

    @ElementList(inline = true, required = false)
    private List<Printer> printers;

    public List<Printer> getPrinters() {
        if (this.printers == null) {
            this.printers = new ArrayList<Printer>();
        }
        return this.printers;
    }
}
