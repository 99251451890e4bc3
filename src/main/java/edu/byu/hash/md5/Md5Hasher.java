/*
 * Supplies the MD5 algorithm to BaseHasher: getProvider returns a new MessageDigest for MD5 on
 * each call, and getHashType tags the hasher as HashType.MD5. It is declared as the SingBean named
 * md5Hasher.
 */
package edu.byu.hash.md5;

import edu.byu.hash.BaseHasher;
import edu.byu.hash.HashType;
import edu.byu.hash.Hasher;
import edu.byu.spring.SingBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides MD5 digesting capability
 */
@SingBean("md5Hasher")
public class Md5Hasher extends BaseHasher implements Hasher {

    @Override
    protected MessageDigest getProvider() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5");
    }

    @Override
    public HashType getHashType() {
        return HashType.MD5;
    }

}
