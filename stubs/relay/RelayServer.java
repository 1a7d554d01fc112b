/*
 * Stand-in for the relay server that the app reaches over TCP for "GPRS" devices, with the
 * controller stand-in behind it. It listens on 127.0.0.1 (port 65100 unless told another), answers
 * the login line "<id>DEVICE_PASSWORD" of the ids it was given with 18 bytes and any other line
 * with a shorter refusal, then hands the connection to the controller.
 *
 * java -cp target/classes relay.RelayServer <data file> [--port=N] <id>...
 */
package relay;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

public class RelayServer implements Closeable {
    public static final int PORT = 65100;
    static final byte[] ACCEPTED = "LOGIN OK         \n".getBytes(StandardCharsets.US_ASCII);
    static final byte[] REFUSED = "LOGIN REFUSED\n".getBytes(StandardCharsets.US_ASCII);
    private final ServerSocket server;
    private final Thread accept;
    private final Controller controller;
    private final Set<String> ids;
    private final List<Socket> connections = Collections.synchronizedList(new ArrayList<Socket>());

    public RelayServer(int port, Controller controller, String... ids) throws IOException {
        this.controller = controller;
        this.ids = new HashSet<>();
        Collections.addAll(this.ids, ids);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        accept = new Thread("relay-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        connections.add(socket);
                        new Thread("relay-connection") {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    }
                } catch (IOException closed) {
                    // the server was closed
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
                line.write(b);
            }
            String login = new String(line.toByteArray(), StandardCharsets.US_ASCII).trim();
            String suffix = "DEVICE_PASSWORD";
            if (login.endsWith(suffix) && ids.contains(login.substring(0, login.length() - suffix.length()))) {
                out.write(ACCEPTED);
                out.flush();
                controller.serve(in, out);
            } else {
                out.write(REFUSED);
                out.flush();
            }
        } catch (IOException gone) {
            // the app closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        try {
            accept.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: RelayServer <data file> [--port=N] <id>...");
            System.exit(2);
        }
        int port = PORT;
        List<String> ids = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--port=")) {
                port = Integer.parseInt(args[i].substring("--port=".length()));
            } else {
                ids.add(args[i]);
            }
        }
        new RelayServer(port, Controller.load(Paths.get(args[0])), ids.toArray(new String[0]));
        System.out.println("relay stand-in on 127.0.0.1:" + port + " for " + ids);
        // The accept thread is a daemon: keep the program alive until it is stopped.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
