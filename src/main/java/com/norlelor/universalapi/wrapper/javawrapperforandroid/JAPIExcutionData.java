/*
 * Plain holder describing one execution: its name, effective URL, network try count, destination
 * and local IPs, and a list of network data items.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.ArrayList;

public class JAPIExcutionData {
    public JAPIExcutionData(String name_, String effective_url_, int network_try_count_, String ip_dest_,
                            String ip_local_, ArrayList<JAPINetworkData> networkDataItems_)
    {
        name = name_;
        effective_url = effective_url_;
        network_try_count = network_try_count_;
        ip_dest = ip_dest_;
        ip_local = ip_local_;
        // Stores the caller's list reference, not a copy, so later changes to that list show here.
        networkDataItems = networkDataItems_;
    }

    public String name;
    public String effective_url;
    public int network_try_count;
    public String ip_dest;
    public String ip_local;
    public ArrayList<JAPINetworkData> networkDataItems;
}
