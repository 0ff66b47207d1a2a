/*
 * Plain field holder with six strings and a list of objects.
 */
package com.landerel.gala.qimo;

import java.util.List;

public class QimoParams {
    public String id;
    public String name;
    public String extra;
    public String url;
    public String title;
    public String cover;
    public List<Object> enabled;
}
