/*
 * Logs a user in and loads that user's menu tree, both off the main thread, storing the results as
 * model records and reporting to listeners. doLogin posts the email and password through
 * MasterIdClient. On a "success" status, parseUserData updates the stored user whose email matches
 * or saves a new one, and then the main thread sets an alarm and calls mLoginStatusListener. Any
 * failure leaves a LoginFailure in mLoginFailure for the listener. getMenuForLoginedUser fetches
 * the menu for the current active user, clears that user's stored menus, and uses parseMenuData
 * and parseSubMenus to save a two-level MainMenu/SubMenu tree before telling mMenuHttpListener.
 */
package com.solvonix.kvc.view.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.kvc.BuildConfig;
import com.solvonix.kvc.model.LoginFailure;
import com.solvonix.kvc.model.LoginStatusListener;
import com.solvonix.kvc.model.MainMenu;
import com.solvonix.kvc.model.MenuHttpListener;
import com.solvonix.kvc.model.ResponseType;
import com.solvonix.kvc.model.SubMenu;
import com.solvonix.kvc.model.User;
import com.solvonix.kvc.util.AlertAlarm.AlarmReceiver;
import com.solvonix.kvc.util.Constants;
import com.solvonix.kvc.util.Util;
import com.solvonix.kvc.util.http.MasterIdClient;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpService {

    /**
     * Set to true when a stored user matches the login being parsed; reset for each login.
     */
    private boolean alreadyPreviousUser = false;

    /**
     * Every failure path of doLogin sets this before onPostExecute reads it; a success does not
     * clear it, so it may still hold an earlier failure.
     */
    private LoginFailure mLoginFailure;
    public LoginStatusListener mLoginStatusListener;
    public MenuHttpListener mMenuHttpListener;
    /**
     * Used only to schedule the alarm after a successful login.
     */
    private Context context;

    private static final String TAG = "LoginHttpService";


    public LoginHttpService(Context context) {
        this.context = context;
    }

    /**
     * Depends on Util.getCurrentActiveUser returning a user; the URL is MENU_URL followed by that
     * user's key, and the result reaches mMenuHttpListener on the main thread.
     */
    public void getMenuForLoginedUser() {

        try {

            class GetMenuAsync extends AsyncTask<Void, Void, ResponseType> {

                @Override
                protected ResponseType doInBackground(Void... params) {

                    ResponseType responseType;

                    try {
                        User user = Util.getCurrentActiveUser();

                        String getMenuUrl = Constants.URL.MENU_URL;

                        // The key appended here is the token that parseUserData stored at login.
                        getMenuUrl = getMenuUrl + user.getKey();
                        Response getMenuResponse = MasterIdClient.get(getMenuUrl);

                        if (getMenuResponse.isSuccessful()) {

                            // Old menus are cleared only after a successful HTTP status but before
                            // parsing, so a JSONException in parseMenuData leaves just the items
                            // saved up to that point.
                            Util.clearUserMenus(user);

                            String responseBody = getMenuResponse.body().string();
                            JSONObject responseJSon = new JSONObject(responseBody);

                            // A body without a "menu" array throws JSONException and is reported
                            // as a failure.
                            JSONArray menuArray = responseJSon.getJSONArray("menu");

                            parseMenuData(menuArray);

                            //Append the school/college details menu item
                            new MainMenu(Util.getCurrentActiveUser(), BuildConfig.VIEW_SCHOOL_COLLEGE_DETAIL, false, "", "").save();

                            responseType = ResponseType.SUCCESS;

                        } else {
                            getMenuResponse.body().close();
                            responseType = ResponseType.FAILURE;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;
                    }

                    // SUCCESS is returned only when every menu item and the extra entry were
                    // saved.
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    // Every non-success result maps to setMenuFailure, with no reason passed.
                    if (responseType == ResponseType.SUCCESS) {
                        mMenuHttpListener.setMenuSuccess();
                    } else {
                        mMenuHttpListener.setMenuFailure();
                    }
                }
            }

            new GetMenuAsync().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves to SUCCESS only when the HTTP status is successful and the body's "status" equals
     * "success", ignoring case; every other path sets mLoginFailure before returning FAILURE.
     */
    public void doLogin(final String userName, final String password) {

        try {

            class DoLoginAsync extends AsyncTask<Void, Void, ResponseType> {

                private ResponseType responseType;

                @Override
                protected ResponseType doInBackground(Void... params) {

                    try {

                        JSONObject json = new JSONObject();

                        json.put("email",userName);
                        json.put("password",password);

                        Response response = MasterIdClient.post(Constants.URL.LOGIN_URL,json.toString());
                        // toString logs the body object rather than its text, so the content is
                        // still unread for the string() call below.
                        Log.d(TAG, response.body().toString());
                        if (response.isSuccessful()) {

                            String jsonResponse = response.body().string();
                            Log.v(TAG, "login success");

                            JSONObject jsonObject = new JSONObject(jsonResponse);

                            String status = jsonObject.getString("status");

                            if (status.equalsIgnoreCase("success")) {

                                // parseLoginResponse writes the user to storage before SUCCESS is
                                // set; if it throws partway, the catch below reports the generic
                                // connection failure.
                                parseLoginResponse(jsonObject);
                                responseType = ResponseType.SUCCESS;
                            } else {

                                // A server failure that gives a reason keeps both the status and
                                // the reason: for example {"status":"error","reason":"bad
                                // password"} becomes LoginFailure("error","bad password").
                                if (jsonObject.has("reason")) {
                                    String errorReason = jsonObject.getString("reason");
                                    mLoginFailure = new LoginFailure(status,errorReason);
                                } else {
                                    generateLoginError();
                                }

                                responseType = ResponseType.FAILURE;
                            }
                        } else {

                            if (response == null) {

                                generateLoginError();

                            } else {

                                // Non-2xx bodies are parsed too; a non-JSON body throws
                                // JSONException and gets the generic connection message.
                                JSONObject jsonObject = new JSONObject(response.body().string());

                                // Both keys must be present; with only one, the generic connection
                                // message is used.
                                if (jsonObject.has("status") && jsonObject.has("reason")) {

                                    String status = jsonObject.getString("status");
                                    String errorReason = jsonObject.getString("reason");

                                    mLoginFailure = new LoginFailure(status,errorReason);
                                } else {
                                    generateLoginError();
                                }
                            }

                            responseType = ResponseType.FAILURE;
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "Json exception : " + e.getMessage());
                        e.printStackTrace();
                        generateLoginError();
                        responseType = ResponseType.FAILURE;
                    } catch (IOException e) {
                        Log.d(TAG, "I/O exception : " + e.getMessage());
                        e.printStackTrace();
                        generateLoginError();
                        responseType = ResponseType.FAILURE;
                    }

                    // A caught exception reports the generic connection message as a failure.
                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    try {
                        if (responseType == ResponseType.FAILURE) {
                            // Passes mLoginFailure, which each failure path in doInBackground has
                            // set.
                            mLoginStatusListener.setLoginFailure(mLoginFailure);
                        } else if (responseType == ResponseType.SUCCESS) {

                            // If setAlarm throws, the catch below swallows the exception and
                            // setLoginSuccess is never called.
                            new AlarmReceiver().setAlarm(context);
                            mLoginStatusListener.setLoginSuccess();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            new DoLoginAsync().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to parseUserData.
     */
    private void parseLoginResponse(JSONObject jsonObject) throws JSONException {

        parseUserData(jsonObject);
    }

    /**
     * Requires "email", "package", "hoi", "token", "user_type_id", "user_id" and a non-empty
     * "logo_details" array; if one is missing, JSONException is thrown before any record is
     * touched. Optional fields that are absent or JSON null become empty strings.
     */
    private void parseUserData(JSONObject jsonObject) throws JSONException {

        String email = jsonObject.getString("email");
        String packageType = jsonObject.getString("package");
        boolean hoi = jsonObject.getBoolean("hoi");
        String tocken = jsonObject.getString("token");

        String name = "";
        String dob = "";
        String photoName = "";
        String photoUrl = "";
        String logo = "";

        if (!jsonObject.isNull("name")) {
                name = jsonObject.getString("name");
        }

        if (!jsonObject.isNull("dob")) {
             dob = jsonObject.getString("dob");
        }

        if (!jsonObject.isNull("photo")) {
            photoName = jsonObject.getString("photo");
        }

        if (!jsonObject.isNull("photo_url")) {
            photoUrl = jsonObject.getString("photo_url");
        }

        if (!jsonObject.isNull("logo")) {
            logo = jsonObject.getString("logo");
        }

        int user_type_id =  jsonObject.getInt("user_type_id");
        int user_id = jsonObject.getInt("user_id");

        JSONArray logo_details = jsonObject.getJSONArray("logo_details");

        // Only the first logo_details entry is read; an empty array throws JSONException.
        JSONObject logo_details_obj = logo_details.getJSONObject(0);

        String logoGpo = "";
        String logoAddress = "";
        String logoPhone = "";
        String logoFax = "";
        String logoEmail = "";
        String logoWebsite = "";

        if (!logo_details_obj.isNull("gpo")) {
            logoGpo = logo_details_obj.getString("gpo");
        }

        if (!logo_details_obj.isNull("address")) {
            logoAddress = logo_details_obj.getString("address");
        }

        if (!logo_details_obj.isNull("phone")) {
            logoPhone = logo_details_obj.getString("phone");
        }

        if (!logo_details_obj.isNull("fax")) {
            logoFax = logo_details_obj.getString("fax");
        }

        if (!logo_details_obj.isNull("email")) {
            logoEmail = logo_details_obj.getString("email");
        }

        if (!logo_details_obj.isNull("website")) {
            logoWebsite = logo_details_obj.getString("website");
        }

        List<User> userList = User.getAll();

        alreadyPreviousUser = false;
        for (User user : userList) {

            // Emails are compared exactly, so an address that differs only in case creates a
            // second user record.
            if (user.getEmail().equals(email)) {

                alreadyPreviousUser = true;

                // The stored user gets the new token and profile fields; user_type_id and user_id
                // keep their stored values.
                user.setKey(tocken);
                user.setDob(dob);
                user.setHoi(hoi);
                user.setLogo(logo);
                user.setLogoAddress(logoAddress);
                user.setLogoEmail(logoEmail);
                user.setLogoFax(logoFax);
                user.setLogoGpo(logoGpo);
                user.setLogoPhone(logoPhone);
                user.setLogoWebsite(logoWebsite);
                user.setName(name);
                user.setPackage_type(packageType);
                user.setPhotoName(photoName);
                user.setPhotoUrl(photoUrl);

                user.save();

                Util.updateAllUser(user);
                // Stops at the first match, so only one stored user with this email is updated.
                break;
            }
        }

        if (!alreadyPreviousUser) {
            // A user not seen before is saved with every parsed field, including the two ids.
            User loginedUser = new User(email,packageType,
                    hoi,tocken,name,dob,
                    photoName,photoUrl,user_type_id,
                    user_id,logo,logoGpo,logoAddress,
                    logoPhone,logoFax,logoEmail,logoWebsite,true);
            loginedUser.save();

            Util.updateAllUser(loginedUser);
        }
    }

    /**
     * Each element needs "name", "icon" and "is_leaf"; is_leaf 0 means the item has children, and
     * any other value means it is a page that also needs "url". For example,
     * {"name":"Home","icon":"h","is_leaf":1,"url":"u"} is saved as a MainMenu with url "u" and no
     * submenus.
     */
    private void parseMenuData(JSONArray menuArray) throws JSONException {

        int menuLenght = menuArray.length();

        // An empty array saves nothing, yet the task still appends the extra entry and reports
        // success.
        if (menuLenght > 0) {

            for (int i=0;i<menuLenght;i++) {

                JSONObject menuObject = menuArray.getJSONObject(i);
                String mainMenuName = menuObject.getString("name");

                String menuIcon = menuObject.getString("icon");
                String webPageUrl = "";

                boolean hasSubMenu = false;
                int isLeaf = menuObject.getInt("is_leaf");

                if (isLeaf == 0) {
                    hasSubMenu = true;
                } else {
                    hasSubMenu = false;
                }

                MainMenu mainMenuObj;

                // Every item is attached to the user who is active now, the same user whose menus
                // were cleared.
                User currentActiveUser = Util.getCurrentActiveUser();

                if (!hasSubMenu) {
                    webPageUrl = menuObject.getString("url");

                    mainMenuObj = new MainMenu(currentActiveUser, mainMenuName,hasSubMenu,webPageUrl,menuIcon);
                    mainMenuObj.save();

                } else {

                    mainMenuObj = new MainMenu(currentActiveUser, mainMenuName,hasSubMenu,menuIcon);
                    mainMenuObj.save();

                    // A parent without "children" is saved with no SubMenu rows.
                    if (menuObject.has("children")) {

                        JSONArray submenuArray = menuObject.getJSONArray("children");
                        parseSubMenus(submenuArray,mainMenuObj);
                    }
                }
            }
        }
    }

    /**
     * Saves one SubMenu per element under mainMenu; an element with is_leaf 0 is saved without a
     * url and its own "children" are not read, so the stored tree stops at two levels.
     */
    private void parseSubMenus(JSONArray subMenuArray, MainMenu mainMenu) throws JSONException {

        int menuLenght = subMenuArray.length();

        if (menuLenght > 0) {

            for (int i=0;i<menuLenght;i++) {

                JSONObject menuObject = subMenuArray.getJSONObject(i);
                String subMenuName = menuObject.getString("name");
                int isLeaf = menuObject.getInt("is_leaf");
                String subMenuIcon = menuObject.getString("icon");
                boolean hasChild = false;

                if (isLeaf == 0) {
                    hasChild = true;
                }  else {
                    hasChild = false;
                }

                SubMenu subMenu;

                if (!hasChild) {

                    // Leaf entries must carry "url", or the JSONException aborts the rest of the
                    // menu load.
                    String webPageUrl = menuObject.getString("url");
                    subMenu = new SubMenu(mainMenu,subMenuName,hasChild,webPageUrl,subMenuIcon);
                } else {
                    subMenu = new SubMenu(mainMenu,subMenuName,hasChild,subMenuIcon);
                }

                subMenu.save();
            }
        }

    }

    private void generateLoginError() {
        // Used for network errors, unparsable responses and server failures that give no reason.
        mLoginFailure = new LoginFailure("Failure", "Connection problem. Check your internet and try again");
    }
}
