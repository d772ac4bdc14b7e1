/*
 * Retrofit service for the v3 API, covering content, playlists, collections, artists, categories,
 * library, search, polls, login, profiles, devices and stream logging. Most calls return an RxJava
 * Single or Completable. getRecommendedContent is a suspend call that takes a Continuation and
 * yields a Response. Most relative paths start with a contentType segment, so one method serves
 * each content kind. Retrofit leaves out @Query and @Field arguments that are null, so boxed
 * parameters such as Integer or Long are optional filters. Primitive int or long parameters are
 * always sent.
 */
package app.network;

import app.tfs.model.TfsBanner;
import app.tfs.model.TfsPoll;
import app.tfs.model.TfsProfile;
import app.tfs.model.TfsTile;
import app.tfs.web.requests.BulkStreamLogRequestBody;
import app.tfs.web.responses.ArtistLandingResponse;
import app.tfs.web.responses.CategoryLandingResponse;
import app.tfs.web.responses.CollectionLandingResponse;
import app.tfs.web.responses.ControlCenterResponse;
import app.tfs.web.responses.DownloadResponse;
import app.tfs.web.responses.LastUsedDeviceResponse;
import app.tfs.web.responses.LibraryCountsResponse;
import app.tfs.web.responses.LoginResponse;
import app.tfs.web.responses.MessageAndTileResponse;
import app.tfs.web.responses.MessageResponse;
import app.tfs.web.responses.MusicDashboardResponse;
import app.tfs.web.responses.PagedResponse;
import app.tfs.web.responses.PlaylistLandingResponse;
import app.tfs.web.responses.PollVoteResponse;
import app.tfs.web.responses.ProfilesForLoginResponse;
import app.tfs.web.responses.SearchResponse;
import app.tfs.web.responses.TfsRewindResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TfsApi {

    /**
     * Bridge for the Kotlin default argument of generateControlCenterUrl. Bit 1 of the mask marks
     * app as defaulted, and a non-null obj signals an unsupported super call.
     */
    abstract class DefaultImpls {
        public static Single generateControlCenterUrl(TfsApi instance, int app, int i, Object obj) {
            if (obj != null) {
                // A non-null obj fails immediately, before any request is built.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generateControlCenterUrl");
            }
            if ((i & 1) != 0) {
                // For example, generateControlCenterUrl(api, 0, 1, null) sends app=1, while a mask
                // of 0 keeps the passed app.
                app = 1;
            }
            return instance.generateControlCenterUrl(app);
        }
    }

    @FormUrlEncoded
    @POST("api/v3/content/{content_id}/log")
    Completable logStreamProgress(@Path("content_id") long contentId, @Field("seconds") long seconds, @Field("current") Long current, @Field("device_id") String deviceId, @Field("device_serial_number") String deviceSerialNumber, @Field("streamed_at") String streamedAt, @Field("is_offline") int isOffline);

    @GET("api/v3/solo")
    Single<List<TfsTile>> getSoloTiles();

    @FormUrlEncoded
    @POST("api/v3/{contentType}/search/quick")
    Single<ArrayList<TfsTile>> quickSearch(@Path("contentType") String contentType, @Field("q") String query, @Field("type[]") ArrayList<String> types, @Field("limit") Integer limit);

    @GET("api/v3/{contentType}/content/recent")
    Single<PagedResponse<TfsTile>> getRecentContent(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("keyword") String keyword, @Query("grouped") int grouped);

    @POST("api/v3/poll/{pollId}")
    Single<PollVoteResponse> votePoll(@Path("pollId") String pollId, @Body HashMap<String, List<String>> answers);

    @DELETE("api/v3/{contentType}/library/{type}/{id}")
    Single<MessageAndTileResponse> removeFromLibrary(@Path("contentType") String contentType, @Path("type") String type, @Path("id") Long id);

    @GET("api/v3/{contentType}/playlist")
    Single<PagedResponse<TfsTile>> getPlaylists(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("category_id") Long categoryId, @Query("public") Integer isPublic, @Query("library") Integer library, @Query("mine") Integer mine);

    @POST("api/v3/{contentType}/collection/{id}")
    Single<TfsTile> joinCollection(@Path("contentType") String contentType, @Path("id") Long id);

    @GET("api/v3/{contentType}/content")
    Single<PagedResponse<TfsTile>> getContent(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("category_id") Long categoryId, @Query("artist_id") Long artistId, @Query("featured_artist_id") Long featuredArtistId, @Query("library") Integer library, @Query("collection_id") Long collectionId, @Query("no_pagination") int noPagination, @Query("in_progress") Integer inProgress);

    @GET("api/v3/{contentType}/content/{id}")
    Single<TfsTile> getContent(@Path("contentType") String contentType, @Path("id") Long id);

    @FormUrlEncoded
    @POST("api/v3/profile/swap")
    Single<LoginResponse> unusedSwapProfile(@Field("profile_id") Long profileId, @Field("pin") String pin);

    @FormUrlEncoded
    @POST("api/v3/device")
    Single<LastUsedDeviceResponse> registerDevice(@Field("device_id") String deviceId, @Field("device_name") String deviceName, @Field("device_serial_number") String deviceSerialNumber);

    @GET("api/v3/{contentType}/category/{id}")
    Single<CategoryLandingResponse> getCategoryLanding(@Path("contentType") String contentType, @Path("id") Long id);

    @GET("api/v3/{contentType}/banner")
    Single<PagedResponse<TfsBanner>> getBanners(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage);

    @POST("api/v3/{contentType}/playlist/{id}")
    Single<TfsTile> submitPlaylist(@Path("contentType") String contentType, @Path("id") Long id);

    @GET("api/v3/{contentType}/playlist/{id}")
    Single<PlaylistLandingResponse> getPlaylist(@Path("contentType") String contentType, @Path("id") Long id);

    @POST("api/v3/{contentType}/collection/{id}/subscribe")
    Single<MessageResponse> subscribeCollection(@Path("contentType") String contentType, @Path("id") Long id);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/playlist")
    Single<TfsTile> createPlaylist(@Path("contentType") String contentType, @Field("name") String name, @Field("content[]") List<Long> contentIds);

    @FormUrlEncoded
    @POST("api/v3/forgot-password")
    Single<MessageResponse> forgotPassword(@Field("email") String email);

    @POST("api/v3/{contentType}/library/{type}/{id}")
    Single<MessageAndTileResponse> addToLibrary(@Path("contentType") String contentType, @Path("type") String type, @Path("id") Long id);

    @FormUrlEncoded
    @POST("api/v3/account/generate-url")
    Single<ControlCenterResponse> generateControlCenterUrl(@Field("app") int app);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/{type}/search")
    Single<PagedResponse<TfsTile>> searchContentByType(@Path("contentType") String contentType, @Path("type") String type, @Field("q") String query, @Field("page") int page, @Field("per_page") Integer perPage);

    @FormUrlEncoded
    @PATCH("api/v3/{contentType}/playlist/{id}")
    Single<TfsTile> updatePlaylist(@Path("contentType") String contentType, @Path("id") Long id, @Field("name") String name, @Field("content[]") ArrayList<Long> contentIds, @Field("force") int force);

    @GET("api/v3/profile/list")
    Single<ProfilesForLoginResponse> getProfilesForLogin();

    @FormUrlEncoded
    @POST("api/v3/{contentType}/search")
    Single<SearchResponse> searchContent(@Path("contentType") String contentType, @Field("q") String query, @Field("type[]") List<String> types, @Field("limit") Integer limit);

    @GET("api/v3/{contentType}/playlist/{id}/{shareHash}")
    Single<PlaylistLandingResponse> getSharedPlaylistLanding(@Path("contentType") String contentType, @Path("id") Long id, @Path("shareHash") String shareHash);

    /**
     * use_popularity_logic=1 is fixed in the relative URL, so it is sent on every call.
     */
    @GET("api/v3/{contentType}?use_popularity_logic=1")
    Single<MusicDashboardResponse> getMusicDashboard(@Path("contentType") String contentType);

    @POST("api/v3/{contentType}/artist/{id}/follow")
    Single<MessageResponse> followArtist(@Path("contentType") String contentType, @Path("id") Long id);

    @DELETE("api/v3/{contentType}/artist/{id}/follow")
    Single<MessageResponse> unfollowArtist(@Path("contentType") String contentType, @Path("id") Long id);

    @GET("api/v3/{contentType}/artist/{id}")
    Single<ArtistLandingResponse> getArtistLanding(@Path("contentType") String contentType, @Path("id") Long id);

    @DELETE("api/v3/{contentType}/collection/{id}/subscribe")
    Single<MessageResponse> unsubscribeCollection(@Path("contentType") String contentType, @Path("id") Long id);

    @DELETE("api/v3/{contentType}/playlist/{id}")
    Single<MessageResponse> deletePlaylist(@Path("contentType") String contentType, @Path("id") long id);

    @FormUrlEncoded
    @POST("api/v3/login")
    Single<LoginResponse> login(@Field("email") String email, @Field("password") String password, @Field("profile_id") Long profileId, @Field("pin") String pin, @Field("device_serial_number") String deviceSerialNumber, @Field("device_id") String deviceId);

    @GET("api/v3/device")
    Single<LastUsedDeviceResponse> getLastUsedDevice();

    @GET("api/v3/{contentType}/collection")
    Single<PagedResponse<TfsTile>> getCollections(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("category_id") Long categoryId, @Query("artist_id") Long artistId, @Query("featured_artist_id") Long featuredArtistId, @Query("library") Integer library, @Query("with_contents") int withContents, @Query("ids[]") List<Long> ids, @Query("use_popularity_logic") Integer usePopularityLogic);

    @GET("api/v3/{contentType}/{tileType}")
    Single<PagedResponse<TfsTile>> getTilesByType(@Path("contentType") String contentType, @Path("tileType") String tileType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("category_id") Long categoryId, @Query("artist_id") Long artistId, @Query("featured_artist_id") Long featuredArtistId, @Query("library") Integer library, @Query("with_contents") int withContents, @Query("ids[]") List<Long> ids);

    @GET("api/v3/{contentType}/collection/{id}")
    Single<CollectionLandingResponse> getCollectionLanding(@Path("contentType") String contentType, @Path("id") Long id);

    @GET("api/v3/{contentType}/library")
    Single<LibraryCountsResponse> getLibraryCounts(@Path("contentType") String contentType);

    @POST("api/v3/{contentType}/content/{content_id}")
    Single<TfsTile> addContent(@Path("contentType") String contentType, @Path("content_id") long contentId);

    @POST("api/v3/content/log-bulk")
    Completable logBulkStreams(@Body BulkStreamLogRequestBody bulkStreamLogRequestBody);

    @GET("api/v3/{contentType}/category")
    Single<PagedResponse<TfsTile>> getCategories(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("library") Integer library, @Query("parent_id") Integer parentId);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/rewind")
    Single<TfsRewindResponse> getRewind(@Path("contentType") String contentType, @Field("year") String year);

    @GET("api/v3/poll/{pollId}")
    Single<TfsPoll> getPoll(@Path("pollId") String pollId);

    @GET("api/v3/{contentType}/artist")
    Single<PagedResponse<TfsTile>> getArtists(@Path("contentType") String contentType, @Query("page") int page, @Query("per_page") Integer perPage, @Query("sort") String sort, @Query("keyword") String keyword, @Query("category_id") Long categoryId, @Query("similar_artist_id") Long similarArtistId, @Query("library") Integer library);

    @GET("api/v3/profile")
    Single<TfsProfile> getProfile(@Query("datetime") String datetime, @Query("device_id") String deviceId, @Query("device_serial_number") String deviceSerialNumber);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/playlist/{id}/add")
    Single<TfsTile> addToPlaylist(@Path("contentType") String contentType, @Path("id") Long id, @Field("content[]") ArrayList<Long> contentIds, @Field("force") int force);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/content/download")
    Single<ArrayList<DownloadResponse>> getDownloads(@Path("contentType") String contentType, @Field("ids[]") List<Long> ids);

    @FormUrlEncoded
    @POST("api/v3/profile-list")
    Single<ProfilesForLoginResponse> getProfilesByCredentials(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/v3/{contentType}/content/recommended")
    Object getRecommendedContent(@Path("contentType") String contentType, @Field("queue[]") List<Long> queue, @Field("limit") int limit, @Field("ai") int ai, Continuation<? super Response<List<TfsTile>>> continuation);
}
