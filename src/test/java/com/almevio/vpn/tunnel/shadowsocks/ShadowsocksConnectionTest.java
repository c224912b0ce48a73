package com.almevio.vpn.tunnel.shadowsocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.proxy.core.tunnel.Tunnel;

// ss-server (shadowsocks-libev) on 127.0.0.1; a local listener whose connections are paired with a
// ShadowsocksConnection to a local echo server, on one selector loop.
public class ShadowsocksConnectionTest {

    private static final String METHOD = "aes-256-cfb";
    private static final String PASSWORD = "s3cret";

    private Process ssServer;
    private InetSocketAddress ssAddress;
    private ServerSocket echo;
    private ServerSocketChannel local;
    private Selector selector;
    private Thread loop;
    private volatile String clientPassword = PASSWORD;

    @Before
    public void setUp() throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ssAddress = new InetSocketAddress("127.0.0.1", probe.getLocalPort());
        }
        // -b 127.0.0.1: ss-server's outgoing connections can only reach this host
        ssServer = new ProcessBuilder("/usr/bin/ss-server", "-s", "127.0.0.1", "-p", "" + ssAddress.getPort(),
                "-k", PASSWORD, "-m", METHOD, "-b", "127.0.0.1")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        waitForPort(ssAddress);

        echo = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket s = echo.accept();
                daemon(() -> {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                    }
                    s.close();
                });
            }
        });

        selector = Selector.open();
        local = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
        local.configureBlocking(false);
        local.register(selector, SelectionKey.OP_ACCEPT);
        loop = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    selector.select(100);
                    for (SelectionKey key : selector.selectedKeys()) {
                        if (key.attachment() instanceof Tunnel) {
                            ((Tunnel) key.attachment()).onSelected();
                        } else if (key.isAcceptable()) {
                            Tunnel client = new Tunnel(local.accept(), selector);
                            ShadowsocksConnection remote = new ShadowsocksConnection(
                                    new ShadowsocksConfig(ssAddress, METHOD, clientPassword), selector);
                            client.pair(remote);
                            remote.connect(InetSocketAddress.createUnresolved("127.0.0.1", echo.getLocalPort()));
                        }
                    }
                    selector.selectedKeys().clear();
                }
            } catch (Exception ignored) {
            }
        });
        loop.start();
    }

    @After
    public void tearDown() throws Exception {
        if (ssServer != null) {
            ssServer.destroy();
            if (!ssServer.waitFor(5, TimeUnit.SECONDS)) {
                ssServer.destroyForcibly();
            }
        }
        if (loop != null) {
            loop.interrupt();
            loop.join(5000);
        }
        if (selector != null) {
            selector.close();
        }
        if (local != null) {
            local.close();
        }
        if (echo != null) {
            echo.close();
        }
    }

    @Test
    public void relaysBytesThroughShadowsocksServer() throws Exception {
        try (Socket s = connectLocal()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            for (String message : new String[] {"hello through shadowsocks", "a second exchange, longer than one AES block"}) {
                s.getOutputStream().write(message.getBytes());
                byte[] back = new byte[message.length()];
                in.readFully(back);
                assertEquals(message, new String(back));
            }
        }
    }

    @Test
    public void wrongPasswordGetsNothingBack() throws Exception {
        clientPassword = "wrong";
        try (Socket s = connectLocal()) {
            s.setSoTimeout(2000);
            s.getOutputStream().write("hello".getBytes());
            try {
                assertEquals(-1, s.getInputStream().read());
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void unknownMethodIsRefused() throws Exception {
        CryptFactory.get("aes-256-xyz", PASSWORD);
    }

    private Socket connectLocal() throws Exception {
        Socket s = new Socket();
        s.connect(local.getLocalAddress(), 2000);
        s.setSoTimeout(5000);
        return s;
    }

    private static void waitForPort(InetSocketAddress address) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(address, 200);
                return;
            } catch (Exception e) {
                assertTrue("ss-server did not start", System.currentTimeMillis() < deadline);
                Thread.sleep(100);
            }
        }
    }

    private interface Body {
        void run() throws Exception;
    }

    private static void daemon(Body body) {
        Thread t = new Thread(() -> {
            try {
                body.run();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
