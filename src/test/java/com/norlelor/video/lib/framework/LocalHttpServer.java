package com.norlelor.video.lib.framework;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test server on 127.0.0.1: records each request line and answers 200 with the request's path
 * and query echoed back as the body.
 */
final class LocalHttpServer implements AutoCloseable {
    final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final ServerSocket server;

    LocalHttpServer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        String line = in.readLine();
                        String header;
                        while ((header = in.readLine()) != null && !header.isEmpty()) {
                            // headers are not needed
                        }
                        requests.add(line);
                        String target = line.split(" ")[1];
                        byte[] body = ("echo " + target).getBytes("UTF-8");
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(body);
                        out.flush();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "LocalHttpServer");
        thread.setDaemon(true);
        thread.start();
    }

    String hostAndPort() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
