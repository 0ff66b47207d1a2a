package org.cybergarage.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One client connection of the HTTP server: reads its request and writes the response.
 */
public class HTTPSocket {
    private final Socket socket;

    public HTTPSocket(Socket socket) {
        this.socket = socket;
    }

    public HTTPRequest read() throws IOException {
        HTTPRequest request = new HTTPRequest();
        return request.read(socket.getInputStream()) ? request : null;
    }

    public void post(int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
