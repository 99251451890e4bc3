/*
 * Simple XML converter between Date fields and text in year-month-day hours:minutes:seconds form,
 * using the default time zone.
 */
package edu.byu.suite.apps.deviceregistration.service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DateConverter implements Converter<Date> {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public Date read(InputNode inputNode) throws Exception {
        String value = inputNode.getValue();
        // Missing text maps to null; text that does not fit the pattern makes parse throw, which
        // fails the whole read.
        return value == null ? null : DATE_FORMAT.parse(value);
    }

    @Override
    public void write(OutputNode outputNode, Date date) throws Exception {
        outputNode.setValue(DATE_FORMAT.format(date));
    }
}
