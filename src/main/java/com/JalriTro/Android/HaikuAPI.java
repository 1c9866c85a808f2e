/*
 * Keeps the signed-in session (user id, token, domain, browser cookie and class list) in static
 * fields and mirrors each one into the default SharedPreferences so it survives restarts. Every
 * setter commits to preferences first and then updates the field. loadAuthInformation rebuilds all
 * fields from preferences, and logout resets them and then wipes preferences. The class list is
 * stored as a JSON string through Jackson. getAuthHeader joins the key, user id and token into one
 * colon-separated value.
 */
package com.JalriTro.Android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.JalriTro.Android.POJOs.EClasses;

import java.io.StringWriter;
import java.io.Writer;

import org.codehaus.jackson.map.ObjectMapper;

public class HaikuAPI {

    /**
     * First colon-separated part of the value built by getAuthHeader.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * -1 means no user; loadAuthInformation treats a stored -1 the same way.
     */
    private static int user_id = -1;
    private static String domain;
    private static EClasses eClasses;
    private static String browserCookie;
    private static String auth_token;


    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String domain, Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("domain", domain).commit();
        HaikuAPI.domain = domain;
    }

    public static void setUser_id(int user_id, Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("user_id",user_id).commit();
        HaikuAPI.user_id = user_id;
    }

    public static void setAuth_token(String auth_token, Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("auth_token", auth_token).commit();
        HaikuAPI.auth_token = auth_token;
    }

    /**
     * With user 42 and token abc this gives the key followed by ":42:abc"; before any load it ends
     * in ":-1:null", since string concatenation prints a null token as null.
     */
    public static String getAuthHeader() {
        return API_KEY + ":" + user_id + ":" + auth_token;
    }

    /**
     * The exception signals that no user id was ever saved. Otherwise each setter writes back the
     * value it just read, which keeps fields and preferences in step.
     */
    public static void loadAuthInformation(Context c) throws Resources.NotFoundException {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        int userId = sharedPrefs.getInt("user_id", -1);
        if(userId == -1) {
            throw new Resources.NotFoundException();
        } else {
            setUser_id(userId,c);
            setAuth_token(sharedPrefs.getString("auth_token",""),c);
            setDomain(sharedPrefs.getString("domain",""),c);
            setBrowserCookie(sharedPrefs.getString("browser_cookie", ""), c);
            ObjectMapper mapper = new ObjectMapper();
            String jsonString = sharedPrefs.getString("eClasses","");
            // An empty string means no class list was stored, so the field becomes null.
            if(jsonString.matches("")) {
                seteClasses(null,c);
            }else {
                try {
                    // If parsing fails, the field keeps its previous value, which is null on a
                    // fresh start.
                    seteClasses(mapper.readValue(jsonString, EClasses.class), c);
                } catch (Exception e) {

                }
            }
        }
    }

    public static void logout(Context c) {
        // The setters reset the in-memory fields, and the clear that follows also removes every
        // other stored key, such as the saved email.
        setUser_id(-1, c);
        setAuth_token("", c);
        setDomain("", c);
        seteClasses(null, c);
        setBrowserCookie("", c);
        PreferenceManager.getDefaultSharedPreferences(c).edit().clear().commit();
    }

    public static EClasses geteClasses() {
        return eClasses;
    }

    public static void seteClasses(EClasses eClasses, Context c) {
        ObjectMapper mapper = new ObjectMapper();
        Writer strWriter = new StringWriter();
        try {
            // A null list is written as the JSON text null, which readValue turns back into null
            // on the next load.
            mapper.writeValue(strWriter,eClasses);
            String jsonString = strWriter.toString();
            PreferenceManager.getDefaultSharedPreferences(c).edit().putString("eClasses",jsonString).commit();
        }catch (Exception e) {

        }
        // The field is assigned even when serialization fails, so memory can then hold a list that
        // preferences lack.
        HaikuAPI.eClasses = eClasses;
    }

    public static String getBrowserCookie() {
        return browserCookie;
    }

    public static void setBrowserCookie(String browserCookie, Context c) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString("browser_cookie",browserCookie).commit();
        HaikuAPI.browserCookie = browserCookie;
    }

}
