/*
 * Serializable holder for an actor list response: a total and the actor entries.
 */
package com.norlelor.video.app.albumdetail.halfwindow.description;

import java.io.Serializable;
import java.util.List;

public class ActorResult implements Serializable {
    public int total;
    public List<ActorInfo> data;

    public static class ActorInfo implements Serializable {
        public String name;
        public String pic;
        public String characters;
        public String desc;
        /**
         * ActorAdapter matches this against director, host, guest and speaker.
         */
        public String role;
        public String promptdesc;
        public long id;
    }
}
