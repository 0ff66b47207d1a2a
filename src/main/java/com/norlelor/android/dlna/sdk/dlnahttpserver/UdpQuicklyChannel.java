/*
 * Receives HTTP-formatted requests on a UDP socket from a background thread. It forwards those
 * that pass MessageRacingFilter's short-message check to every registered HTTP listener. Callers
 * bind first with bindPort or bindAddress and then call start. stop only clears the thread field,
 * which the receive loop polls after each receive returns. When a receive fails, the socket is
 * closed and rebound to the last stored address and port. channelListeners is only added to and
 * removed from in this class.
 */
package com.norlelor.android.dlna.sdk.dlnahttpserver;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.dlna.renderer.StateListener;

import org.cybergarage.http.HTTPRequest;
import org.cybergarage.http.HTTPRequestListener;
import org.cybergarage.util.ListenerList;
import org.cybergarage.util.Debug;

public class UdpQuicklyChannel implements Runnable {
    private DatagramSocket socket = null;
    private InetAddress localAddress  = null;
    private int          port          = 0;
    /**
     * Each accepted request goes to these listeners in registration order, on the receiver thread.
     */
    private ListenerList httpListeners = new ListenerList();


    private ListenerList channelListeners = new ListenerList();
    private Thread thread = null;
    public  UdpQuicklyChannel() {
        
        socket = null;
    }
    
    /**
     * Unlike close, this keeps localAddress and port so run can rebind to them.
     */
    private boolean closeSocket()
    {
        if (socket == null)
            return true;

        try {
            socket.close();
            socket = null;
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    
    public void addChannelListener(StateListener listener)
    {
        channelListeners.add(listener);
    }
    
    
    public void addHttpListener(HTTPRequestListener listener)
    {
    	httpListeners.add(listener);
    }
    
    public boolean close()
    {
        if (socket == null)
            return true;

        try {
            socket.close();
            socket = null;
            localAddress = null;
            port         = 0;
            return true;
        }
        catch (Exception e) {
            Debug.warning(e);
            return false;
        }
    }
    
    public boolean isOpen()
    {
        return socket != null ? true : false;
    }
    
    /**
     * Already open means success without rebinding, even for a different port. The wildcard
     * address is stored as localAddress for later rebinds.
     */
    public boolean bindPort(int p) {
        if (socket != null)
            return true;

        try {
            InetSocketAddress sockAddr = new InetSocketAddress(p);
            localAddress = sockAddr.getAddress();
            port         = p;
            socket = new DatagramSocket(sockAddr);
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
    

    /**
     * Returns false for a null address. run also uses this to reopen after a failed receive.
     */
    public boolean bindAddress(InetAddress bindAddress, int port) {
        if (socket != null)
            return true;

        if (bindAddress == null)
            return false;

        try {
        	InetSocketAddress sockAddr = new InetSocketAddress(bindAddress.getHostAddress(), port);
            localAddress = bindAddress;
            this.port    = port;
            socket = new DatagramSocket(sockAddr);
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
    
    
    public void notifyHttpListeners(HTTPRequest req){
    	int n = httpListeners.size();
    	for(int i=0; i<n; i++){
    		HTTPRequestListener listener = (HTTPRequestListener)httpListeners.get(i);
    		listener.httpRequestReceived(req);
    	}
    }
    
    
    public void removeChannelListener(StateListener listener)
    {
    	channelListeners.remove(listener);
    }
    
    
    /**
     * Needs a bound socket, since it reads the local address for the thread name. Calling it again
     * starts a new thread, and the old one exits because the thread field no longer matches it.
     */
    public boolean start() {
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("gala.QuicklyHTTPServer");
        buffer.append("/" + socket.getLocalSocketAddress());
        
        thread = new Thread(this, buffer.toString());
        thread.start();
        return true;
    }
    
    /**
     * Does not close the socket, so a blocked receive still waits for a datagram before the loop
     * sees the cleared field.
     */
    public boolean stop() {
    	
        thread = null;
        return true;
    }
    
    
    public void run() {
        if (isOpen() == false)
            return;

        Thread thisThread = Thread.currentThread();
        // The loop runs only while this thread is the one stored in the field, which is how stop
        // and a restart end it.
        while (thread == thisThread) {
            Thread.yield();
            while (thread == thisThread) {
            	HTTPRequest httpReq = new HTTPRequest();
                if (httpReq.receive(this.socket) == false) {
                    // reading failed: reopen the socket on the last bound address, unless stopped
                    closeSocket();
                    // The stop check comes first, so a stopped channel does not reopen its socket.
                    if (thread != thisThread || bindAddress(localAddress, port) == false) {
                        Debug.warning("UDP Quickly Channel Died!");
                        break;
                    }
                    
                }
                
                // Empty requests are skipped. The value 2 is used by the filter only in its log
                // lines.
                if (httpReq.isContentEmpty() == false) {
                    if(MessageRacingFilter.filterShortMessage(httpReq, 2)){
                    	this.notifyHttpListeners(httpReq);
                    }
                    
                }
            }
        }
    }
}
