package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A top-level category: id, name, icon (code) and its sub-categories.
 */
public class Section implements Serializable {

    String id;
    String name;
    String code;
    List<SubItem> children = new ArrayList<SubItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<SubItem> getChildren() {
        return children;
    }

    /** The name, as a plain list (ArrayAdapter) shows it. */
    @Override
    public String toString() {
        return name;
    }
}
