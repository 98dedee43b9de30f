/*
 * Leaf of the category tree. It holds a numeric id and a name, read and set through accessors, and
 * has no children.
 */
package com.brinovan.app.bean.category;

import java.io.Serializable;

public class Children_Two implements Serializable {

    private long cat_id;
    private String catename;

    public long getCat_id() {
        return cat_id;
    }

    public void setCat_id(long cat_id) {
        this.cat_id = cat_id;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }
}
