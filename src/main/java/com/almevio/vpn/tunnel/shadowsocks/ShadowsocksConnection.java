/*
 * Wraps a Tunnel so that bytes received from the server are decrypted in place and bytes about to
 * be sent are encrypted. Both directions and the connect step share one cipher, built from the
 * configured method and password. On connect, an encrypted destination-address header is written
 * before anything else, and the resulting handshake flag is what isTunnelEstablished reports.
 * onDispose drops the config and cipher.
 */
package com.almevio.vpn.tunnel.shadowsocks;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;

import app.proxy.core.tunnel.Tunnel;

public class ShadowsocksConnection extends Tunnel {

    private ShadowsocksConfig config;
    private CryptoCipher cipher;
    private boolean handshakeDone;

    public ShadowsocksConnection(ShadowsocksConfig config, Selector selector) throws Exception {
        super(config.serverAddress, selector);
        this.config = config;
        this.cipher = CryptFactory.get(this.config.method, this.config.password);
    }

    @Override
    protected void afterReceived(ByteBuffer byteBuffer) throws Exception {
        // The copy is sized by limit and read from the current position, so the buffer must arrive
        // flipped with position 0; otherwise get underflows.
        byte[] data = new byte[byteBuffer.limit()];
        byteBuffer.get(data);
        byte[] dataDecrypt = this.cipher.decrypt(data);
        // Clear, put and flip replace the buffer's contents with the plaintext, ready for the
        // caller to read. If the plaintext exceeds the buffer's capacity, put throws
        // BufferOverflowException.
        byteBuffer.clear();
        byteBuffer.put(dataDecrypt);
        byteBuffer.flip();
    }

    @Override
    protected void beforeSend(ByteBuffer byteBuffer) throws Exception {
        // This mirrors afterReceived with encrypt, under the same preconditions. The ciphertext
        // must also fit within the buffer's capacity.
        byte[] data = new byte[byteBuffer.limit()];
        byteBuffer.get(data);
        byte[] dataEncrypt = this.cipher.encrypt(data);
        byteBuffer.clear();
        byteBuffer.put(dataEncrypt);
        byteBuffer.flip();
    }

    @Override
    protected void onConnected(ByteBuffer byteBuffer) throws Exception {
        // Address header: type 0x03 (host name), length, host bytes, port
        byteBuffer.clear();
        // Example header for host "a.com" and port 443: 0x03, 5, the five host bytes, then 0x01
        // 0xBB, for 9 bytes in all. The length cast keeps only the low 8 bits.
        byteBuffer.put((byte) 0x03);
        byte[] host = destAddress.getHostName().getBytes();
        byteBuffer.put((byte) host.length);
        byteBuffer.put(host);
        // putShort writes the port big-endian. Ports above 32767 become negative shorts, but the
        // two bytes written still match the unsigned value.
        byteBuffer.putShort((short) destAddress.getPort());
        byteBuffer.flip();
        // The header is flipped and copied out so that it is encrypted as a single block, then
        // written back into the cleared buffer.
        byte[] data = new byte[byteBuffer.limit()];
        byteBuffer.get(data);
        byteBuffer.clear();
        byte[] dataEncrypt = this.cipher.encrypt(data);
        byteBuffer.put(dataEncrypt);
        byteBuffer.flip();
        // handshakeDone is set on both branches, so isTunnelEstablished returns true once the
        // header has been handed to write. Only a true result calls onTunnelEstablished here;
        // otherwise the tunnel registers for write instead.
        if (write(byteBuffer, true)) {
            handshakeDone = true;
            onTunnelEstablished();
        } else {
            handshakeDone = true;
            registerForWrite();
        }
    }

    @Override
    protected void onDispose() {
        this.config = null;
        this.cipher = null;
    }

    @Override
    protected boolean isTunnelEstablished() {
        return handshakeDone;
    }
}
