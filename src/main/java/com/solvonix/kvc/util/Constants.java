package com.solvonix.kvc.util;

/**
 * Shared request codes, preference keys, endpoint paths, menu titles and user type codes.
 */
public class Constants {

    /**
     * Request code for the storage permission; it only has to differ from other codes handled by
     * the same activity.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 100;
    public static final int FILE_SELECT_CODE = 1;

    /**
     * Keys for reading fields out of a push notification payload.
     */
    public static final String GCM_USER_ID = "notification_user_id";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String GCM_NOTIFICATION_TITLE = "notification_title";
    public static final String GCM_URL = "gemUrl";

    public static class URL {

        /**
         * Absolute endpoints are built on this base; entries without it are relative paths meant
         * to be joined to BASE_URL by the caller. The Java system property kvc.server.url sets it
         * (runs and tests point it at the server stand-in); it is read once, when this class loads.
         */
        public static final String BASE_URL = System.getProperty("kvc.server.url", "https://school-portal.example/api/");
        public static final String UPDATE_URL = BASE_URL + "mobile-versions?type=A";

        public static final String LOGIN_URL = "login";
        public static final String UPLOAD_FILE_URL = "file-add";
        public static final String UPLOAD_FILE_COMPLETE_URL = BASE_URL + "file-add";
        public static final String UPLOAD_REMARK = BASE_URL + "remark-addforparent";

        /**
         * Ends with "token=", so the session token must be appended directly.
         */
        public static final String MENU_URL = "user-getmenu?token=";

        public static final String CREATE_FOLDER_URL = "folder-add";
        public static final String LOGOYT_URL = "logout?token=";
        public static final String QRCODE_SCANNED_WEBVIEW_URL = BASE_URL + "user-publicview/";
        public static final String HOI_HEADER = BASE_URL + "hoi-image?token=";
        public static final String HOI_MESSAGE = BASE_URL + "hoi-message-list?token=";
        public static final String HOI_ABOUT = BASE_URL + "about-hoi?token=";
        public static final String FEE_HISTORY = BASE_URL + "mobile-transaction-history?token=";

        public static final String GCM_REGISTRATION_POST = "user-device-id";

        public static final String MOBILE_PAYMENT = "mobile-payment";

    }

    /**
     * SharedPreferences keys; renaming one loses the value already stored under the old key.
     */
    public static class PREFS {
        public static final String PREFS_GCM_REG_STATUS = "prefs_gcm_reg_status";
        public static final String PREFS_LOGIN_STATUS = "prefs_login_status";
        public static final String PREFS_EVENTS_AND_ACTIVITIES = "prefs_events_and_activities";
    }

    /**
     * Menu titles, presumably matched against menu names by text, so they must match the server's
     * titles exactly.
     */
    public static class MENUNAME {
        public static final String HOI_MENU = "Head of Institute";
        public static final String LOG_OUT_MENU = "Log Out";
        public static final String UPLOAD_FILE_MENU = "Upload Files";
        public static final String REMARKS = "Remarks";
        public static final String HOME_MENU = "TestHome";
        public static final String ADD_EVENT_ACTIVITIES = "Add Event & Activities";
        public static final String QR_CODE_MENU = "Read QR";
    }

    /**
     * User types are compared as strings: "2" for students and "5" for parents.
     */
    public static class USER {
        public static final String STUDENTS = "2";
        public static final String PARENTS = "5";
        public static final String PRIVATE = "private";
        public static final String PUBLIC = "public";
    }

    /**
     * View type codes for the fee history rows.
     */
    public static class FEE {
        public static final int HEADER = 1;
        public static final int TRANSATION = 2;
        public static final int OTHER = 3;
    }

}
