package app.proxy.core.tunnel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

// One side of a relayed TCP connection on a Selector: what one side reads is written to its pair.
// The key's attachment is the tunnel; the selector loop calls its onSelected for each selected key.
public class Tunnel {

    private final SocketChannel channel;
    private final InetSocketAddress serverAddress;
    private final SelectionKey key;
    private final ByteBuffer buffer = ByteBuffer.allocate(0x10000);
    protected InetSocketAddress destAddress;
    private Tunnel brother;
    private ByteBuffer remainder;

    // A tunnel that connects to serverAddress (see connect)
    public Tunnel(InetSocketAddress serverAddress, Selector selector) throws Exception {
        this(SocketChannel.open(), serverAddress, selector);
    }

    // A tunnel over an already connected channel, e.g. an accepted local connection
    public Tunnel(SocketChannel channel, Selector selector) throws Exception {
        this(channel, null, selector);
    }

    private Tunnel(SocketChannel channel, InetSocketAddress serverAddress, Selector selector) throws Exception {
        this.channel = channel;
        this.serverAddress = serverAddress;
        channel.configureBlocking(false);
        this.key = channel.register(selector, 0, this);
    }

    public void pair(Tunnel brother) {
        this.brother = brother;
        brother.brother = this;
    }

    public void connect(InetSocketAddress destAddress) throws Exception {
        this.destAddress = destAddress;
        if (channel.connect(serverAddress)) {
            onConnected(buffer);
        } else {
            interest(SelectionKey.OP_CONNECT, 0);
        }
    }

    public void onSelected() {
        try {
            if (key.isConnectable() && channel.finishConnect()) {
                interest(0, SelectionKey.OP_CONNECT);
                onConnected(buffer);
            }
            if (key.isValid() && key.isWritable()) {
                onWritable();
            }
            if (key.isValid() && key.isReadable()) {
                onReadable();
            }
        } catch (Exception e) {
            dispose();
        }
    }

    protected void onConnected(ByteBuffer byteBuffer) throws Exception {
        onTunnelEstablished();
    }

    protected void afterReceived(ByteBuffer byteBuffer) throws Exception {
    }

    protected void beforeSend(ByteBuffer byteBuffer) throws Exception {
    }

    protected boolean isTunnelEstablished() {
        return true;
    }

    protected void onDispose() {
    }

    // Starts (or resumes) the relay: both sides read
    protected void onTunnelEstablished() throws Exception {
        interest(SelectionKey.OP_READ, 0);
        brother.interest(SelectionKey.OP_READ, 0);
    }

    // Writes the bytes as they are; what the channel doesn't take is kept for registerForWrite
    protected boolean write(ByteBuffer byteBuffer, boolean copyRemainder) throws Exception {
        while (byteBuffer.hasRemaining() && channel.write(byteBuffer) > 0) {
        }
        if (!byteBuffer.hasRemaining()) {
            return true;
        }
        remainder = copyRemainder ? ByteBuffer.allocate(byteBuffer.remaining()).put(byteBuffer).flip() : byteBuffer;
        return false;
    }

    protected void registerForWrite() {
        interest(SelectionKey.OP_WRITE, 0);
    }

    private void onWritable() throws Exception {
        if (write(remainder, false)) {
            remainder = null;
            interest(0, SelectionKey.OP_WRITE);
            if (isTunnelEstablished()) {
                onTunnelEstablished();
            }
        }
    }

    private void onReadable() throws Exception {
        buffer.clear().limit(buffer.capacity() / 2); // room for what the hooks add (an IV)
        if (channel.read(buffer) < 0) {
            dispose();
            return;
        }
        buffer.flip();
        afterReceived(buffer);
        brother.beforeSend(buffer);
        if (!brother.write(buffer, true)) {
            interest(0, SelectionKey.OP_READ);
            brother.registerForWrite();
        }
    }

    private void interest(int on, int off) {
        key.interestOps(key.interestOps() & ~off | on);
    }

    public void dispose() {
        if (!channel.isOpen()) {
            return;
        }
        try {
            channel.close();
        } catch (IOException ignored) {
        }
        onDispose();
        if (brother != null) {
            brother.dispose();
        }
    }
}
