/*
 * Holds the item list reply parsed by Gson, with the "result" array turned into the Item objects
 * that ItemAdapter lists.
 */
package com.lanlerio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("result")
    public ArrayList<Item> items = null;

    public ItemResponse() {

    }

    /**
     * Size and weight are strings shown as sent. The id is an Integer that ItemAdapter uses to
     * look the item up in local storage.
     */
    public class Item {
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("size")
        public String size;
        @Expose
        @SerializedName("weight")
        public String weight;

        public Item() {
        }
    }
}
