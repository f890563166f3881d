/*
 * Holds the company reply parsed by Gson. The "result" key is a single object with version data,
 * while "companydetail" is an array of contact and about entries.
 */
package com.lanlerio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompanyResponse {

    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("result")
    public VersionInfo versionInfo;
    @Expose
    @SerializedName("companydetail")
    public ArrayList<CompanyDetail> companyDetails = null;

    public CompanyResponse() {

    }

    public class CompanyDetail {

        /**
         * Contact fields map underscored JSON keys, such as "contact_1" to contact1, and every
         * value is kept as text.
         */
        @Expose
        @SerializedName("contact_1")
        public String contact1;
        @Expose
        @SerializedName("contact_2")
        public String contact2;
        @Expose
        @SerializedName("whatsapp")
        public String whatsapp;
        @Expose
        @SerializedName("landline")
        public String landline;
        @Expose
        @SerializedName("email")
        public String email;
        @Expose
        @SerializedName("address")
        public String address;
        @Expose
        @SerializedName("about")
        public String about;

        public CompanyDetail() {
        }

    }

    /**
     * All three values are kept as the strings sent, so a reader must parse the version code or
     * force-update flag before comparing it.
     */
    public class VersionInfo {
        @Expose
        @SerializedName("version_code")
        public String versionCode;
        @Expose
        @SerializedName("force_update")
        public String forceUpdate;
        @Expose
        @SerializedName("email")
        public String email;

        public VersionInfo() {
        }
    }

}
