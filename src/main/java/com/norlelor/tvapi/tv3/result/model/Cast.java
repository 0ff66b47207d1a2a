/*
 * Serializable grouping of people by role, each role a separate list of Person; any list stays
 * null when absent, so callers must check before iterating.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class Cast implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<Person> actor;
    public List<Person> director;
    public List<Person> dubber;
    public List<Person> maker;
    public List<Person> producer;
    public List<Person> star;
    public List<Person> writer;
    public List<Person> composer;
    public List<Person> guest;
    public List<Person> host;
    public List<Person> mainActor;
    public List<Person> songWriter;
}
