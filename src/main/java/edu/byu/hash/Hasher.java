package edu.byu.hash;

/**
 * Computes one kind of digest of a string.
 */
public interface Hasher {

    HashType getHashType();

    /**
     * The raw digest bytes. hashToString gives the same digest as text.
     */
    byte[] hash(String contents);

    String hashToString(String contents);
}
