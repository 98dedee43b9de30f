/*
 * Pairs a display name with its list of brand entries, and is Serializable.
 */
package com.brinovan.app.bean.search;

import com.brinovan.app.bean.Brand_bean;

import java.io.Serializable;
import java.util.List;

public class Tab_Brand implements Serializable {

    public String name;
    public List<Brand_bean>brand_beens;
}
