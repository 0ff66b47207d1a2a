package com.norlelor.video.lib.share.data.albumprovider.model;

import java.io.Serializable;
import java.util.List;

/**
 * A tag an album list is loaded by: its id, name and type (such as "-104" for a channel), and how
 * its posters are laid out; filter tags also carry the checked names and the sort tag.
 */
public class Tag implements Serializable {
    private final String id;
    private final String name;
    private final String type;
    private QLayoutKind layoutKind;
    private String resourceType;
    private String sortTagId;
    private List<String> nameList;

    public Tag(String id, String name, String type, QLayoutKind layoutKind) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.layoutKind = layoutKind;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public QLayoutKind getLayout() {
        return layoutKind;
    }

    public void setLayout(QLayoutKind layoutKind) {
        this.layoutKind = layoutKind;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getSortTagId() {
        return sortTagId;
    }

    public void setSortTagId(String sortTagId) {
        this.sortTagId = sortTagId;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }
}
