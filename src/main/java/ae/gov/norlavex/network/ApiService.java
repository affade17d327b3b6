/*
 * Declares the Retrofit HTTP endpoints the app calls: one GET that fetches the menu using query
 * parameters, and four POST calls whose request objects are sent as the body through the converter
 * configured on the Retrofit instance. Each method returns an unexecuted Call, which the caller
 * must execute or enqueue to get the typed response.
 */
package ae.gov.norlavex.network;

import ae.gov.norlavex.model.CommunityDetailsRequest;
import ae.gov.norlavex.model.CommunityDetailsResponse;
import ae.gov.norlavex.model.Gallery360Item;
import ae.gov.norlavex.model.Gallery360Request;
import ae.gov.norlavex.model.MaintenanceRequest;
import ae.gov.norlavex.model.MaintenanceResponse;
import ae.gov.norlavex.model.MenuResponse;
import ae.gov.norlavex.model.ReqUpdateToken;
import ae.gov.norlavex.model.ResUpdateToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The three arguments become query-string parameters, and Retrofit leaves out any parameter
     * whose argument is null.
     */
    @GET("szhpappmenu/api/app/app_menu")
    Call<MenuResponse> getMenudata(@Query("qs_userid") String userId, @Query("qs_usertype") String userType , @Query("lang") String lang);

    @POST("szhprst/api/app/CommunityProjects")
    Call<CommunityDetailsResponse> getCommunityChatDetails(@Body CommunityDetailsRequest communityDetailsRequest);

    /**
     * The response body is a bare list of items rather than a wrapper object.
     */
    @POST("szhprst/api/app/Get360Gallery")
    Call<List<Gallery360Item>> get360GalleryList(@Body Gallery360Request  gallery360Request);

    @POST("szhprst/api/app/MaintenanceReqSave")
    Call<MaintenanceResponse> requestMaintenance(@Body MaintenanceRequest maintenanceRequest);

    @POST("szhppush/api/app/device_id")
    Call<ResUpdateToken> updateToken(@Body ReqUpdateToken reqUpdateToken);
}
