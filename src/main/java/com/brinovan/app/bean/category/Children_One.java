/*
 * Holds one first-level category: its id, name and image, plus the list of second-level
 * Children_Two entries beneath it. The tree goes two levels deep.
 */
package com.brinovan.app.bean.category;

import java.io.Serializable;
import java.util.List;

public class Children_One implements Serializable {
    /**
     * Fixed, so Java-serialized instances stay readable after class changes that keep this value.
     */
    private static final long serialVersionUID = 128289259L;
    private long cat_id;
    private String catename;
    private String cat_img;
    private List<Children_Two> children;

    public long getCat_id() {
        return cat_id;
    }

    public void setCat_id(long cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_img() {
        return cat_img;
    }

    public void setCat_img(String cat_img) {
        this.cat_img = cat_img;
    }

    public List<Children_Two> getChildren() {
        return children;
    }

    public void setChildren(List<Children_Two> children) {
        this.children = children;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }
}
