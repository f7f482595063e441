/*
 * Holds the string keys used as request parameter names; as interface fields they are implicitly
 * public, static and final, so callers read them as constants.
 */
package com.peldano.util;

/**
 * The constants for the request params
 */
public interface RequestParam {
    String REQUEST_PARAM_APP_NAME = "appname";
    //    Android
    String REQUEST_PARAM_APP_PLATFORM = "appplatform";
    String REQUEST_PARAM_APP_VERSION = "appversion";
    /**
     * This key and REQUEST_PARAM_SCHOOL_ID differ only by the underscore; they are separate
     * parameter names, not aliases.
     */
    String REQUEST_PARAM_SCHOOLID = "schoolid";
    String REQUEST_PARAM_DEVICE_TOKEN = "devicetoken";
    String REQUEST_PARAM_DEVICE = "device";
    String REQUEST_PARAM_DEVICE_VERSION = "deviceversion";
    String REQUEST_PARAM_SCHOOL_ID = "school_id";

    String REQUEST_PARAM_VERSION = "version";
    String REQUEST_PARAM_DEVICE_MODEL = "devicemodel";
    String REQUEST_PARAM_DEVICE_NAME = "devicename";


    String REQUEST_PARAM_ID = "id";
    String REQUEST_PARAM_TYPE = "type";
    String REQUEST_PARAM_NAME = "name";
    String REQUEST_PARAM_EMAIL = "email";
    String REQUEST_PARAM_SUBJECT = "subject";
    String REQUEST_PARAM_MESSAGE = "message";
    String REQUEST_PARAM_FILE = "file";
    String REQUEST_PARAM_COMMENTS = "comments";

}
