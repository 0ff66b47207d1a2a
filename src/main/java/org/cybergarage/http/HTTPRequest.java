package org.cybergarage.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP request: read from a TCP stream, or taken whole from one UDP datagram (the quick channel
 * sends its short messages as the bare content).
 */
public class HTTPRequest {
    private String method = "";
    private String uri = "";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String content = "";

    /** Receives one datagram as this request's content; false when the socket fails. */
    public boolean receive(DatagramSocket socket) {
        try {
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            content = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Reads the request line, headers and a Content-Length body; false at the end of the stream. */
    public boolean read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return false;
        }
        String[] parts = line.split(" ");
        method = parts[0];
        uri = parts.length > 1 ? parts[1] : "/";
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        String length = getHeader("Content-Length");
        long size;
        try {
            size = length.isEmpty() ? 0 : Long.parseLong(length);
        } catch (NumberFormatException ex) {
            throw new IOException("Invalid Content-Length: " + length);
        }
        if (size < 0) {
            throw new IOException("Invalid Content-Length: " + length);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        long read = 0;
        while (read < size) {
            int n = in.read(chunk, 0, (int) Math.min(chunk.length, size - read));
            if (n < 0) {
                break;
            }
            body.write(chunk, 0, n);
            read += n;
        }
        content = new String(body.toByteArray(), StandardCharsets.UTF_8);
        return true;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return (c < 0 && line.size() == 0) ? null : line.toString("UTF-8");
    }

    /** True when the request carries no content. */
    public boolean isContentEmpty() {
        return content.isEmpty();
    }

    public String getContentString() {
        return content;
    }

    public String getMethod() {
        return method;
    }

    public String getURI() {
        return uri;
    }

    public String getHeader(String name) {
        String value = headers.get(name.toUpperCase(Locale.US));
        return value == null ? "" : value;
    }
}
