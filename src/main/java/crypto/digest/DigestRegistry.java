/*
 * Runs once, when the class is loaded, and builds a series of message digest objects. It maps each
 * algorithm name to a new ServiceLocator. The instances filed under MD5, SHA-1, SHA-224 and
 * SHA-384 each get a word buffer where one is set, then pass through FunctionLevel.configure,
 * DigestSupport.init and reset in that order. The truncated SHA-512 and SHAKE instances are built
 * only so their names can be read through getAlgorithmName. DEFAULT_FLAGS is the only public value
 * and is 0.
 */
package crypto.digest;

import app.ble.ServiceLocator;

import common.FunctionLevel;

import crypto.digest.impl.Md5Digest;
import crypto.digest.impl.Sha1Digest;
import crypto.digest.impl.Sha256Digest;
import crypto.digest.impl.Sha512Digest;
import crypto.digest.impl.Sha512tDigest;
import crypto.digest.impl.ShakeDigest;
import crypto.util.DigestSupport;

import java.util.HashMap;

public abstract class DigestRegistry {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        // Each digest is set up once; the table built here is not kept.
        HashMap map = new HashMap<>();
        Md5Digest md5Digest = new Md5Digest();
        // MD5 works on 16 32-bit words per 512-bit block, so its buffer holds 16 entries.
        md5Digest.wordBuffer = new int[16];
        FunctionLevel.configure(md5Digest);
        DigestSupport.init();
        // reset comes after configuration, so each digest starts from its initial state.
        md5Digest.reset();
        map.put("MD5", new ServiceLocator());
        Sha1Digest sha1Digest = new Sha1Digest();
        // SHA-1 expands each block into an 80-word message schedule.
        sha1Digest.wordBuffer = new int[80];
        FunctionLevel.configure(sha1Digest);
        DigestSupport.init();
        sha1Digest.reset();
        map.put("SHA-1", new ServiceLocator());
        Sha256Digest sha224Digest = new Sha256Digest(0);
        // The 64 entries match the 64-word message schedule used by the SHA-224/SHA-256 family.
        sha224Digest.wordBuffer = new int[64];
        FunctionLevel.configure(sha224Digest);
        DigestSupport.init();
        sha224Digest.reset();
        map.put("SHA-224", new ServiceLocator());
        new Sha256Digest(1);
        map.put("SHA-256", new ServiceLocator());
        Sha512Digest sha384Digest = new Sha512Digest(0);
        FunctionLevel.configure(sha384Digest);
        DigestSupport.init();
        sha384Digest.reset();
        map.put("SHA-384", new ServiceLocator());
        new Sha512Digest(1);
        map.put("SHA-512", new ServiceLocator());
        // These keys come from each digest's own getAlgorithmName rather than from a literal
        // string.
        map.put(new Sha512tDigest(224, 0).getAlgorithmName(), new ServiceLocator());
        map.put(new Sha512tDigest(256).getAlgorithmName(), new ServiceLocator());
        map.put(new Sha512tDigest(384).getAlgorithmName(), new ServiceLocator());
        map.put(new Sha512tDigest(512).getAlgorithmName(), new ServiceLocator());
        map.put(new ShakeDigest(128, 0).getAlgorithmName(), new ServiceLocator());
        map.put(new ShakeDigest(256).getAlgorithmName(), new ServiceLocator());
    }
}
