/*
 * Holds the category list reply parsed by Gson. Each SerializedName maps a JSON key to a field,
 * and the "result" array becomes Category objects.
 */
package com.lanlerio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("result")
    public ArrayList<Category> categories = null;

    public CategoryResponse() {

    }

    /**
     * The id is an Integer, so a missing id stays null rather than zero.
     */
    public class Category {
        @Expose
        @SerializedName("id")
        public Integer id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("type")
        public String type;

        public Category() {
        }
    }
}
