/*
 * A plain holder for where a Shadowsocks server listens, plus the method and password that
 * CryptFactory.get takes to build the cipher.
 */
package com.almevio.vpn.tunnel.shadowsocks;

import java.net.InetSocketAddress;

public class ShadowsocksConfig {

    public InetSocketAddress serverAddress;
    public String method;
    public String password;

    public ShadowsocksConfig(InetSocketAddress serverAddress, String method, String password) {
        this.serverAddress = serverAddress;
        this.method = method;
        this.password = password;
    }
}
