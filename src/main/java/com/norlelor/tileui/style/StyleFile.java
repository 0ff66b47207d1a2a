/*
 * Describes a local style JSON file by its path and a name. The file name after the last slash
 * must start with local_ and end with .json. The constructors check this through isLocalStyle;
 * when a name is passed, it must start with the same prefix. The one-argument constructor derives
 * the name with getLocalStyleName. Input that fails a check raises IllegalArgumentException.
 */
package com.norlelor.tileui.style;

import android.text.TextUtils;

public class StyleFile {

    public static final String PREFIX_LOCAL = "local_";

    public static final String SUFFIX_JSON = ".json";


    public final String name;

    public final String path;

    @Deprecated
    public StyleFile(String path, String name, boolean validate) {
        // With validate false no check runs, so path and name are stored as given, including null.
        if (validate) {
            if (!isLocalStyle(path) || TextUtils.isEmpty(name) || !name.startsWith(PREFIX_LOCAL)) {
                throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, path = " + path + " , name = " + name);
            }
        }
        this.path = path;
        this.name = name;
    }

    public StyleFile(String path, String name) {
        if (!isLocalStyle(path) || TextUtils.isEmpty(name) || !name.startsWith(PREFIX_LOCAL)) {
            throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, path = " + path + " , name = " + name);
        }
        this.path = path;
        this.name = name;
    }

    public StyleFile(String path) {
        if (!isLocalStyle(path)) {
            throw new IllegalArgumentException("instance styleFile error, path must be local_xxxx.json, path = " + path);
        }
        this.path = path;
        this.name = getLocalStyleName(path);
    }


    /**
     * Example: "styles/local_home.json" becomes "local_home". The prefix is not checked here, and
     * a null path throws NullPointerException at contains.
     */
    public static String getLocalStyleName(String path) {
        // local_xxxx.json
        String localName = path;
        if (localName.contains("/")) { // 路径
            localName = localName.substring(localName.lastIndexOf("/") + 1);
        }
        // Because the name ends with .json, lastIndexOf finds that suffix, and only the final
        // ".json" is stripped.
        if (localName.endsWith(SUFFIX_JSON)) {
            localName = localName.substring(0, localName.lastIndexOf(SUFFIX_JSON));
        }
        return localName;
    }

    /**
     * Only the segment after the last slash needs the prefix: "dir/local_a.json" passes, while
     * "local_dir/a.json" fails because its segment is "a.json".
     */
    public static boolean isLocalStyle(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!path.endsWith(SUFFIX_JSON)) { //需要以.json结尾
            return false;
        }
        // local_xxxx.json
        String localName = path;
        if (localName.contains("/")) { // 路径
            localName = localName.substring(localName.lastIndexOf("/") + 1);
        }
        return !TextUtils.isEmpty(localName) && localName.startsWith(PREFIX_LOCAL);
    }

    @Override
    public String toString() {
        // Builds {"name":"…","path":"…"} by plain concatenation of the two fields.
        StringBuilder sb = new StringBuilder();
        sb.append("{\"name\":\"").append(name).append("\"").append(',');
        sb.append("\"path\":\"").append(path).append("\"").append("}");
        return sb.toString();
    }
}
