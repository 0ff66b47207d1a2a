/*
 * The two roster kinds; getValue gives their lowercase names, "group" and "user".
 */
package com.dorrolia.hcim.entity;

public enum RecentRoster$RecentRosterType {
    GROUP, USER ;

    public String getValue() {
        return name().toLowerCase();
    }
}
