/*
 * Stand-in for the upload server that tool.PIC sends pictures to (192.168.1.101:9999 in the
 * app). The JVM's socksProxyHost/socksProxyPort send PIC's socket here: this server answers the
 * SOCKS5 greeting and connect itself, then reads the upload (int 1, the file name as UTF, the
 * file's bytes) and keeps the file under that name in its folder. Nothing connects onward.
 */
package stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadServer {
    private final File dir;
    private final ServerSocket serverSocket;

    public UploadServer(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    receive(socket);
                } catch (IOException e) {
                    // a broken upload leaves nothing behind; wait for the next one
                }
            }
        }, "upload-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    private void receive(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        // SOCKS5 greeting: version, method count, methods; answer "no authentication"
        in.readUnsignedByte();
        in.skipBytes(in.readUnsignedByte());
        out.write(new byte[] { 5, 0 });
        // SOCKS5 connect: version, command, reserved, address type, address, port; answer "granted"
        in.skipBytes(3);
        int type = in.readUnsignedByte();
        in.skipBytes((type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()) + 2);
        out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
        out.flush();
        // the upload itself
        in.readInt();
        String name = new File(in.readUTF()).getName();
        File part = new File(dir, name + ".part");
        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(part.toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
