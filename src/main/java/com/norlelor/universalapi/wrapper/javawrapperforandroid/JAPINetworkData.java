/*
 * Carries the details of one transfer: HTTP status and message, received headers, body,
 * destination IP, connection count, a breakdown of phase timings, redirect count, content type,
 * header and response sizes, and SSL details. The single constructor copies every argument into
 * the field of the same name, and all fields stay public and writable.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.ArrayList;

public class JAPINetworkData {
    
    public int httpcode;
    public String message;
    
    /**
     * The list is stored by reference, so later changes by whoever built it show through here.
     */
    public ArrayList<String> recvheader;
    public String response;
    public String ip_dest;
    
    public int nums_connects;
    
    /**
     * Durations of the name lookup, connect, pre-transfer, first-byte, redirect and total phases,
     * each taken as given by the constructor.
     */
    public long connect_time_ms;
    public long namelookup_time_ms;    
    public long pretransfer_time_ms;    
    public long starttransfer_time_ms;    
    public long total_time_ms;    
    public long redirect_time_ms;    
    public int redirect_count;
    public String content_type;
    public int header_size;
    public int response_size;
    
    /**
     * isSSL and ssl_item are set independently, so check ssl_item for null before reading it.
     */
    public boolean isSSL;    
    public JAPISSLData ssl_item;

    public JAPINetworkData(int httpcode, String message,
                    ArrayList<String> recvheader, String response,
                    String ip_dest, int nums_connects, long connect_time_ms,
                    long namelookup_time_ms, long pretransfer_time_ms,
                    long starttransfer_time_ms, long total_time_ms,
                    long redirect_time_ms, int redirect_count,
                    String content_type, int header_size, int response_size,
                    boolean isSSL, JAPISSLData ssl_item) {
        // Calls Object's constructor and has no other effect.
        super();
        this.httpcode = httpcode;
        this.message = message;
        this.recvheader = recvheader;
        this.response = response;
        this.ip_dest = ip_dest;
        this.nums_connects = nums_connects;
        this.connect_time_ms = connect_time_ms;
        this.namelookup_time_ms = namelookup_time_ms;
        this.pretransfer_time_ms = pretransfer_time_ms;
        this.starttransfer_time_ms = starttransfer_time_ms;
        this.total_time_ms = total_time_ms;
        this.redirect_time_ms = redirect_time_ms;
        this.redirect_count = redirect_count;
        this.content_type = content_type;
        this.header_size = header_size;
        this.response_size = response_size;
        this.isSSL = isSSL;
        this.ssl_item = ssl_item;
    }
}
