package com.lanlerio.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Item kept in local Realm storage. Realm needs the public no-argument constructor, so it must
 * stay.
 */
public class InquiryItem extends RealmObject {

    private String name, size, weight, type, quantity;
    /**
     * The primary key: storing an item with an id already stored replaces that item.
     */
    @PrimaryKey
    private int id;

    public InquiryItem() {
    }

    /**
     * type and quantity are stored as text, such as "kg" and "25", not as numbers.
     */
    public InquiryItem(int id, String name, String size, String weight, String type, String quantity) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.weight = weight;
        this.type = type;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * What the customer asked for of this item, as its row shows it, such as "25 kg".
     */
    public String getSecondaryId() {
        return quantity + " " + type;
    }
}
