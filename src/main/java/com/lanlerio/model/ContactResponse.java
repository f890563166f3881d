/*
 * Holds only the status and message of the contact reply, mapped from JSON by Gson.
 */
package com.lanlerio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;

    public ContactResponse() {

    }

}
