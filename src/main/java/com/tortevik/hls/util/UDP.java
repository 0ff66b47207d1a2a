package com.tortevik.hls.util;

import java.util.regex.Pattern;

public class UDP {
    private String host = "";
    private int port = -1;

    public UDP(String url) {
        if (url != null) {
            if (url.contains(":")) {
                String[] parts = url.split(":");
                if (parts.length > 2) {
                    if (parts[1].startsWith("//") && parts[1].length() > 2) {
                        host = parts[1].substring(2);
                    }
                    if (parts[2] != null && parts[2].length() > 0) {
                        // The regex also accepts a lone sign, such as "-", and digit runs past the
                        // int range; parseInt throws on those and the port stays -1.
                        try {
                            port = isInteger(parts[2]) ? Integer.parseInt(parts[2]) : -1;
                        } catch (NumberFormatException e) {
                            port = -1;
                        }
                    }
                }
            }
        }
    }

    private boolean isInteger(String value) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(value).matches();
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
