package com.almevio.vpn.tunnel.shadowsocks;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// A Shadowsocks stream cipher (AES in CFB128 or CTR mode) over one connection: the first encrypted
// bytes are preceded by a random IV, the first decrypted ones by the peer's IV.
// JCE's AES/CFB holds back partial blocks, so both modes run their own keystream over JCE's AES.
public class CryptoCipher {

    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;
    private final boolean ctr;
    private Stream encryptor;
    private Stream decryptor;
    private byte[] peerIv = new byte[0];

    CryptoCipher(byte[] key, boolean ctr) {
        this.key = new SecretKeySpec(key, "AES");
        this.ctr = ctr;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        if (encryptor != null) {
            return encryptor.update(data, true);
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        encryptor = new Stream(iv.clone());
        return concat(iv, encryptor.update(data, true));
    }

    // The IV may arrive split across reads: nothing is returned until it is whole
    public byte[] decrypt(byte[] data) throws Exception {
        if (decryptor != null) {
            return decryptor.update(data, false);
        }
        peerIv = concat(peerIv, data);
        if (peerIv.length < IV_LENGTH) {
            return new byte[0];
        }
        decryptor = new Stream(Arrays.copyOf(peerIv, IV_LENGTH));
        return decryptor.update(Arrays.copyOfRange(peerIv, IV_LENGTH, peerIv.length), false);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private class Stream {

        private final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        private final byte[] register; // CFB: the last ciphertext block; CTR: the counter
        private byte[] keystream;
        private int pos = IV_LENGTH;

        Stream(byte[] iv) throws Exception {
            aes.init(Cipher.ENCRYPT_MODE, key);
            register = iv;
        }

        byte[] update(byte[] in, boolean encrypt) throws Exception {
            byte[] out = new byte[in.length];
            for (int i = 0; i < in.length; i++, pos++) {
                if (pos == IV_LENGTH) {
                    keystream = aes.doFinal(register);
                    pos = 0;
                    for (int j = IV_LENGTH - 1; ctr && j >= 0 && ++register[j] == 0; j--) {
                    }
                }
                out[i] = (byte) (in[i] ^ keystream[pos]);
                if (!ctr) {
                    register[pos] = encrypt ? out[i] : in[i];
                }
            }
            return out;
        }
    }
}
