/*
 * Holds a route IP and a time, both as strings.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class RouteInfo {
    public RouteInfo() {}

    public String routeIP;
    public String time;
}
