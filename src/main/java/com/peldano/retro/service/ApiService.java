/*
 * Retrofit interface for the CMS HTTP endpoints; each method returns a Call that runs only when
 * executed or enqueued. Most content methods hit the same download script and differ only in the
 * result type Gson decodes into and the file argument the caller passes. All requests are GETs,
 * with inputs carried as query parameters, a path segment or a header.
 */
package com.peldano.retro.service;

import com.peldano.model.Intramural.IntramuralCategories;
import com.peldano.model.ads.Ads;
import com.peldano.model.closures.ClosureReasons;
import com.peldano.model.clubs.Clubs;
import com.peldano.model.facilities.Facilities;
import com.peldano.model.notifications.Notifications;
import com.peldano.model.programs.ProgramCategories;
import com.peldano.model.response.RssSchedule;
import com.peldano.model.schedulev2.Schedules;
import com.peldano.model.textrss.TextRSS;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Callers select the content with the file query; for example, CmsDataDownloader passes "Ads"
     * here and "Schedule" for getSchedules.
     */
    @GET("/schools/download.php")
    Call<Ads> getAds(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<ClosureReasons> getClosures(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<Clubs> getClubs(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    /**
     * Returns the unparsed body so the caller can decode the ID list itself; the auth value is
     * sent as the Authorization header as given.
     */
    @GET("/sso/api/barcode.php")
    Call<ResponseBody> getCmsIDs(@Query("id") String id
            , @Header("Authorization") String auth);

    @GET("/schools/download.php")
    Call<Facilities> getFacilities(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<IntramuralCategories> getIntramural(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<Notifications> getNotifications(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<ProgramCategories> getPrograms(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    @GET("/schools/download.php")
    Call<Schedules> getSchedules(@Query("schoolid") String schoolid
            , @Query("version") String version
            , @Query("device") String device
            , @Query("file") String file);

    /**
     * Sent as a GET, so name, email, subject and comments travel URL-encoded in the query string,
     * and the reply is converted to String.
     */
    @GET("/schoolsubmitfeedback.php")
    Call<String> postFeedBack(@Query("school_id") String schoolid
            , @Query("name") String name
            , @Query("email") String email
            , @Query("subject") String subject
            , @Query("comments") String comments);

    /**
     * Also a GET; the int school ID is written into the query as decimal text.
     */
    @GET("/api2/logevent.php")
    Call<ResponseBody> postLogEvent(@Query("message") String messageString
            , @Query("type") String typeString
            , @Query("schoolid") int schoolID);

    /**
     * Both schedule-JSON methods target the same URL, with the school ID substituted into the
     * path; they differ only in the type the body is decoded into.
     */
    @GET("/api/getschedulejson/{SCHOOL_ID}")
    Call<RssSchedule> getRssSchedules(@Path("SCHOOL_ID") String schoolid);

    @GET("/api/getschedulejson/{SCHOOL_ID}")
    Call<TextRSS> getTextRssSchedules(@Path("SCHOOL_ID") String schoolid);
}
