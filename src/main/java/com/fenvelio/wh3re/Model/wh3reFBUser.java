/*
 * Holds profile fields of one user plus an app name. The method named like the class declares
 * void, so Java treats it as an ordinary method: a new object has every field null until it is
 * called.
 */
package com.fenvelio.wh3re.Model;

public class wh3reFBUser {
    private String id;
    private String name;
    private String email;
    private String gender;
    private String birthday;
    private String locale;
    private String ageRange;
    private String app;

    /**
     * Sets every field except app.
     */
    public void wh3reFBUser(String user_id, String user_name, String user_email, String user_gender, String user_birthday, String user_age_range, String user_locale) {
        id = user_id;
        name = user_name;
        email = user_email;
        gender = user_gender;
        birthday = user_birthday;
        ageRange = user_age_range;
        locale = user_locale;
    }


    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getEmail() {
        return email;
    }
    public String getGender() {
        return gender;
    }
    public String getBirthday() {
        return birthday;
    }
    public String getAgeRange() {
        return  ageRange;
    }
    public String getLocale() {
        return locale;
    }
    public String getApp() {
        return app;
    }
    /**
     * app is the only field with a setter.
     */
    public void setApp(String appName) {
        this.app = appName;
    }
}
