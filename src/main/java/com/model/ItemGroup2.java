package com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The spec groups of a goods item (colour, size, ...), each with its values and the chosen one.
 */
public class ItemGroup2 implements Serializable {

    // the group's id ("id"), also set/read as setGoodsId/getGoodsId
    String id;
    String name;
    List<GoodsGroupItem> options = new ArrayList<GoodsGroupItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodsId() {
        return id;
    }

    public void setGoodsId(String goodsId) {
        this.id = goodsId;
    }

    public List<GoodsGroupItem> getOptions() {
        return options;
    }

    public GoodsGroupItem newOption() {
        return new GoodsGroupItem();
    }

    /**
     * One spec group: its id and name, the values it offers and the value chosen.
     */
    public static class GoodsGroupItem implements Serializable {

        String id;
        // the group's name ("name"), read as getName and getTitle
        String name;
        String value;
        List<String> values = new ArrayList<String>();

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

        public String getTitle() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
