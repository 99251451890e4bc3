/*
 * Turns a string into a digest: hash encodes it as UTF-8 and runs it through the MessageDigest a
 * subclass supplies, and hashToString renders those bytes as hex. Subclasses still implement
 * getHashType.
 */
package edu.byu.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests a string's UTF-8 bytes with the provider of the subclass.
 */
public abstract class BaseHasher implements Hasher {

    /**
     * Called on every hash call; a missing algorithm surfaces there as IllegalStateException.
     */
    protected abstract MessageDigest getProvider() throws NoSuchAlgorithmException;

    public byte[] hash(String contents) {
        try {
            return getProvider().digest(contents.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The digest as lower-case hex.
     */
    public String hashToString(String contents) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hash(contents)) {
            // Each byte becomes exactly two digits, for example -1 gives "ff" and 10 gives "0a",
            // so a 16-byte digest yields 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
