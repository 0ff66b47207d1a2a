/*
 * Holds SSL details of a connection: a certificate count with the certificate strings, a
 * verification result code and a version string, all set by the single constructor.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.ArrayList;

public class JAPISSLData {
    public int certinfo_count;
    /**
     * Stored by reference, and certinfo_count is taken as given rather than derived from this
     * list's size.
     */
    public ArrayList<String> certinfos;
    public int verify_result;
    public String version;

    public JAPISSLData(int certinfo_count, ArrayList<String> certinfos,
                    int verify_result, String version) {
        super();
        this.certinfo_count = certinfo_count;
        this.certinfos = certinfos;
        this.verify_result = verify_result;
        this.version = version;
    }

}
