/*
 * Declares Retrofit endpoints relative to ApiClient's base URL. register and the two inquiry sends
 * carry an api_key field, while the category and item fetches carry a token field instead. There
 * are two ways to send: contact posts a free message, and inquiry adds the chosen items.
 */
package com.lanlerio.parsing;

import com.lanlerio.model.CategoryResponse;
import com.lanlerio.model.CompanyResponse;
import com.lanlerio.model.ContactResponse;
import com.lanlerio.model.InquiryResponse;
import com.lanlerio.model.ItemResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls; each is a form-encoded POST whose reply Gson maps to the model named.
 */
public interface ContactApi {

    @FormUrlEncoded
    @POST("register")
    Call<CompanyResponse> register(@Field("api_key") String apiKey, @Field("token") String token);

    @FormUrlEncoded
    @POST("categories")
    Call<CategoryResponse> fetchCategories(@Field("token") String token);

    @FormUrlEncoded
    @POST("items")
    Call<ItemResponse> fetchItems(@Field("token") String token, @Field("category_id") String categoryId);

    @FormUrlEncoded
    @POST("contact")
    Call<ContactResponse> postInquiry(@Field("api_key") String apiKey, @Field("name") String name,
                                      @Field("contact_no") String contactNo, @Field("email") String email,
                                      @Field("message") String message);

    /**
     * ids and secondary_ids are parallel comma lists in the same order; InquiryTest expects
     * "101,103" alongside "25 kg,3 foot".
     */
    @FormUrlEncoded
    @POST("inquiry")
    Call<InquiryResponse> postInquiryWithIds(@Field("api_key") String apiKey, @Field("name") String name,
                                             @Field("number") String number, @Field("email") String email,
                                             @Field("message") String message, @Field("ids") String ids,
                                             @Field("secondary_ids") String secondaryIds);
}
