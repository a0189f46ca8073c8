package org.cj.model;

import java.io.Serializable;

/**
 * Base of the items a web page is opened for (IBrower reads the id); two items are equal when they
 * are of one class and have one id.
 */
public class OrderDetail implements Serializable {

    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass() || id == null)
            return false;
        return id.equals(((OrderDetail) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
