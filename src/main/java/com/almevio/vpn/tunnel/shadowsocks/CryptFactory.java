/*
 * Turns a Shadowsocks method name and a password into a CryptoCipher. The name picks the AES key
 * size and the CFB or CTR mode, and the key is derived from the password.
 */
package com.almevio.vpn.tunnel.shadowsocks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CryptFactory {

    private static final Pattern METHOD = Pattern.compile("aes-(128|192|256)-(cfb|ctr)");

    public static CryptoCipher get(String method, String password) throws Exception {
        Matcher m = METHOD.matcher(method);
        if (!m.matches()) {
            throw new NoSuchAlgorithmException("Unsupported method: " + method);
        }
        // Bits divided by eight give the key length: aes-256-ctr makes a 32-byte key in CTR mode.
        // matches() needs the whole name, so an extra suffix is rejected.
        return new CryptoCipher(key(password, Integer.parseInt(m.group(1)) / 8), m.group(2).equals("ctr"));
    }

    // EVP_BytesToKey with MD5, as Shadowsocks derives its key from the password
    private static byte[] key(String password, int length) throws Exception {
        byte[] key = new byte[length];
        byte[] digest = new byte[0];
        for (int i = 0; i < length; i += digest.length) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(digest);
            // Each round hashes the previous digest and then the password. For a 24-byte key,
            // round one fills bytes 0-15 and round two copies 8 of its 16 bytes.
            digest = md5.digest(password.getBytes(StandardCharsets.UTF_8));
            System.arraycopy(digest, 0, key, i, Math.min(digest.length, length - i));
        }
        return key;
    }
}
