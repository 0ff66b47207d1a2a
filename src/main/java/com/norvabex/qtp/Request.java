/*
 * Collects the URL, headers and body of one request and forwards each value to QTP.set_opt against
 * requestHandle as soon as it is set, so the Java fields mirror options already sent. The setters
 * use whatever handle is current, which is 0 until setReqpuestHandle runs, so that call needs to
 * come first. method starts at 1 and becomes 2 once a body is accepted.
 */
package com.norvabex.qtp;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final  class Request {
    private String url;
    @Nullable private Map<String, String> headers;
    private byte[] body;
    private int bodyLen;
    private int method;
    private RequestConf requestConf;
    /**
     * Handle passed to every set_opt call and also copied into requestConf.
     */
    private long requestHandle;
    @Nullable private String host;

    public  Request() {
        this.requestConf = new RequestConf();
        this.headers = null;
        this.method = 1;
        this.bodyLen = 0;
    }

    public  Request(RequestConf requestConf) {
        this.requestConf = requestConf;
        this.headers = null;
        this.method = 1;
        this.bodyLen = 0;
    }

    public Request body( byte[] body , int bodyLen ) {
        // A null body or negative length leaves the request unchanged, so body((byte[]) null) and
        // body((String) null) do nothing.
        if ( bodyLen < 0 || body == null) {
            return this;
        }
        this.method = 2;
        this.body = body;
        this.bodyLen = bodyLen;

        QTP.set_opt( this.requestHandle , 27 , bodyLen );
        QTP.set_opt( this.requestHandle , 10028 , body );

        return this;
    }

    public Request body( byte[] body ) {
        this.body( body , body == null ? 0 : body.length );
        return this;
    }

    public Request body( String body ) {
        this.body( body == null ? null : body.getBytes(StandardCharsets.UTF_8) );
        return this;
    }

    public byte[] getBody() {
        return this.body;
    }

    public int getBodyLen() {
        return this.bodyLen;
    }

    public String getBodyString() {
        if ( this.body == null ) {
            return "";
        }
        // Decodes only the first bodyLen bytes as UTF-8, since the array may be longer than the
        // length that was given.
        return new String( this.body,0, this.bodyLen, StandardCharsets.UTF_8 );
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Nullable
    public String getHost() {
        // Host is derived lazily from url when unset or empty and then cached; a malformed or null
        // url leaves it as it was.
        if ( this.host == null || this.host.equals("") ) {
            try {
                URL temp = new URL(this.url);
                this.host = temp.getHost();
            } catch ( MalformedURLException e ) {
                e.printStackTrace();
            }
        }

        return this.host;
    }

    public int getMethod() {
        return this.method;
    }

    public RequestConf getRequestConf() {
        return this.requestConf;
    }

    public String getUrl() {
        return this.url;
    }

    public Request header( String key, String value ) {
        if ( this.headers == null ) {
            this.headers = new HashMap<String, String>();
        }
        // The first value for a key wins: a repeated key is neither stored nor sent again. Headers
        // go out as "key: value".
        if ( !this.headers.containsKey(key) ) {
            this.headers.put(key, value);
            String header = key + ": " + value;

            QTP.set_opt( this.requestHandle , 10022 , header );
        }
        return this;
    }

    public Request headers( @Nullable Map<String, String> headers ) {
        // Applies only when no headers exist yet; the caller's map becomes the headers field
        // itself, so later header calls add to that same map.
        if ( this.headers == null ) {
            if ( headers != null ) {
                this.headers = headers;
                Set<String> keys = headers.keySet();
                for ( String key : keys ) {
                    String value = headers.get(key);
                    String header = key + ": " + value;
                    QTP.set_opt(this.requestHandle, 10022, header);
                }
            }
        }
        return this;
    }

    public void setHost( @Nullable String host ) {
        this.host = host;
    }

    public void setReqpuestHandle( long requestHandle ) {
        this.requestHandle = requestHandle;
        this.requestConf.setRequestHandle(requestHandle);
    }

    public void setRequestConf( RequestConf requestConf ) {
        this.requestConf = requestConf;
        // The handle is passed on only once one has been set, since 0 is the unset value.
        if ( requestConf != null && this.requestHandle != 0 ) {
            requestConf.setRequestHandle( this.requestHandle );
        }
    }

    public Request url( String url ) {
        this.url = url;
        QTP.set_opt( this.requestHandle , 10017 , this.url );
        return this;
    }
}
