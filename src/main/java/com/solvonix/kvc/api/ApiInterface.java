/*
 * Declares the Retrofit endpoints the app calls, with paths relative to the Retrofit base URL.
 * Creating an event or activity has three forms: multipart with image file parts, a request body
 * built by the caller, and a form post that carries the images as one encoded string field. Other
 * calls fetch dropdown data, the students of a class and section, and payment details, or post a
 * message. Two GET calls take their whole path from the caller. Most calls send the auth token as
 * a plain form field or query parameter named token.
 */
package com.solvonix.kvc.api;

import com.solvonix.kvc.BuildConfig;
import com.solvonix.kvc.ServerResponseForAddEvent;
import com.solvonix.kvc.model.eventhelper.EventActivitiesDropDownHelper;
import com.solvonix.kvc.model.filterstudenthelper.StudentsHelper;
import com.solvonix.kvc.util.Constants;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @Multipart
    @POST("eventactivity-new-add")
    Call<List<ServerResponseForAddEvent>> createEventsAndActivities(
            @Part("class_filter") RequestBody classFilter,
            @Part("other_details") RequestBody otherDetails,
            @Part("student_list") RequestBody studentList,
            @Part List<MultipartBody.Part> file
    );

    /**
     * The path is passed encoded, so slashes survive; the college id is appended after it.
     */
    @GET("{url}" + BuildConfig.COLLEGE_ID)
    Call<String> loadPublicProfileData(@Path(value = "url", encoded = true) String endtUrl);

    /**
     * The caller's path is used exactly as given, with no college id appended.
     */
    @GET("{url}")
    Call<String> loadGallaryDetails(@Path(value = "url", encoded = true) String endtUrl);

    /**
     * The token goes in the query string as token=....
     */
    @GET("get-eventactivities-dropdown")
    Call<List<EventActivitiesDropDownHelper>> loadDropDownData(@Query("token") String token);

    /**
     * All six values are sent as form fields. Retrofit leaves out any field whose argument is
     * null.
     */
    @FormUrlEncoded
    @POST("eventactivities-class-section")
    Call<List<StudentsHelper>> getStudentList(@Field("class_id") String class_id, @Field("section_id") String section_id,
                                              @Field("faculty_id") String faculty_id, @Field("course_id") String course_id,
                                              @Field("level_id") String level_id, @Field("token") String token);

    /**
     * Same endpoint as createEventsAndActivities, but the caller builds the whole body, including
     * its content type.
     */
    @POST("eventactivity-new-add")
    Call<List<ServerResponseForAddEvent>> createEventsAndActivitiesBody(@Body RequestBody params);

    /**
     * The path comes from a compile-time constant.
     */
    @FormUrlEncoded
    @POST(Constants.URL.MOBILE_PAYMENT)
    Call<String> getPaymentDetails(@Field("user_id") String user_id, @Field("token") String token);


    /**
     * Asks for a JSON reply.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("eventactivity-add")
    Call<ServerResponseForAddEvent> sendDataToServer(@Field("class_filter") String class_filter, @Field("other_details") String other_details,
                                                     @Field("images") String images_encoded_string, @Field("student_list") String student_list);

    /**
     * The images go to the server as one string field, imagesList, next to the title and the
     * token.
     */
    @FormUrlEncoded
    @POST("hoi-message-post")
    Call<List<ServerResponseForAddEvent>> sendPostDataToServer(@Field("title") String title, @Field("token") String token, @Field("imagesList") String imagesList);

}
