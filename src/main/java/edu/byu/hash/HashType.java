package edu.byu.hash;

/**
 * The digests that a {@link Hasher} can compute.
 */
public enum HashType {
    /**
     * Constants get ordinals by position, so add new ones at the end to keep existing ordinals.
     */
    MD5,
    SHA1
}
