/*
 * Keeps one process-wide `UserManager` whose `curUser` mirrors a JSON copy in the "user"
 * preferences. Every write (`saveUser`, `logout`) updates memory and disk together, and `init`
 * refills memory from disk. A fresh instance therefore reports logged out until `init` runs.
 */
package com.zendetix.photograph.translate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendetix.photograph.translate.App;
import com.zendetix.photograph.translate.loginAndVip.model.User;

/**
 * The logged-in user. It is kept as JSON in SharedPreferences, so it survives app starts;
 * LauncherActivity reads it back through init.
 */
public final class UserManager {

    private static final String PREFS_NAME = "user";
    private static final String KEY_USER = "curUser";

    /**
     * Created lazily by `getInstance`; until `init` is called on it, `curUser` is null, whatever
     * is stored on disk.
     */
    private static UserManager instance;

    private final Gson gson = new Gson();
    private User curUser;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    // Reads the user saved by an earlier start, if any
    public void init() {
        String json = prefs().getString(KEY_USER, null);
        // A missing key leaves the user null, which `isLoggedIn` and `isVip` report as logged out
        // and not a VIP.
        curUser = json == null ? null : gson.fromJson(json, User.class);
    }

    public boolean isLoggedIn() {
        return curUser != null;
    }

    // isVip 0 means not a VIP, as the login screens read it
    public boolean isVip() {
        return curUser != null && curUser.getIsVip() != 0;
    }

    public User getCurUser() {
        return curUser;
    }

    /**
     * Same as `saveUser`: the new user is written to disk as well as kept in memory.
     */
    public void setCurUser(User user) {
        saveUser(user);
    }

    public void saveUser(User user) {
        curUser = user;
        // `apply` updates the in-memory preferences at once and writes the disk in the background,
        // so a later `init` in the same process already sees the new JSON.
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void logout() {
        curUser = null;
        // Removing the key, rather than storing an empty value, makes the next `init` yield null.
        prefs().edit().remove(KEY_USER).apply();
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
