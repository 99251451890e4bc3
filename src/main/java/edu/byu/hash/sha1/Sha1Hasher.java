/*
 * Supplies SHA1 to BaseHasher: getProvider asks MessageDigest for the SHA1 algorithm on each call,
 * and getHashType reports HashType.SHA1. It is declared as the SingBean named sha1Hasher.
 */
package edu.byu.hash.sha1;

import edu.byu.hash.BaseHasher;
import edu.byu.hash.HashType;
import edu.byu.hash.Hasher;
import edu.byu.spring.SingBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides SHA1 digesting capability.
 */
@SingBean("sha1Hasher")
public class Sha1Hasher extends BaseHasher implements Hasher {

    @Override
    protected MessageDigest getProvider() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA1");
    }

    @Override
    public HashType getHashType() {
        return HashType.SHA1;
    }

}
