package edu.byu.hash;

import java.io.UnsupportedEncodingException;

/**
 * Standard (RFC 4648) Base64 of a string's UTF-8 bytes.
 */
public class Base64 {

    /**
     * @param lineBreaks whether to break the output into lines of 76 characters
     */
    public static String encode(String s, boolean lineBreaks) throws UnsupportedEncodingException {
        // The MIME encoder ends each 76-character line with CRLF. The basic encoder writes one
        // unbroken line.
        byte[] bytes = s.getBytes("UTF-8");
        return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(bytes) : java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
