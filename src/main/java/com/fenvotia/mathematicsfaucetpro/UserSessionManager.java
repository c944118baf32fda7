package com.fenvotia.mathematicsfaucetpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int private_mode = Context.MODE_PRIVATE;
    private static final String prefer_name = "AndroidPref";
    private static final String is_user_login = "IsUserLoggedIn";
    public static final String key_name = "name";
    public static final String key_email = "email";
    public static final String key_id = "id";
    public static final String key_ref_code = "ref_code";
    public static final String key_spin = "spin";

    // Constructor
    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(prefer_name, private_mode);
        editor = pref.edit();
    }

    //Create login session
    public void createUserLoginSession(String name, String email, String id, String ref_code){
        // Storing login value as TRUE
        editor.putBoolean(is_user_login, true);
        editor.putString(key_name, name);
        editor.putString(key_email, email);
        editor.putString(key_id, id);
        editor.putString(key_ref_code, ref_code);
        editor.commit();
    }

    public void createCheckSpin(String open){
        editor.putString(key_spin, open);
        editor.commit();
    }

    public boolean checkLogin(){
        // Check login status
        if(!this.isUserLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
            return true;
        }
        return false;
    }

    public HashMap<String, String> getUserDetails(){

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(key_name, pref.getString(key_name, null));
        user.put(key_email, pref.getString(key_email, null));
        user.put(key_id, pref.getString(key_id, null));
        user.put(key_ref_code, pref.getString(key_ref_code, null));
        user.put(key_spin, pref.getString(key_spin, null));
        return user;
    }

    //Clear session
    public void logoutUser(){
        editor.clear();
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    //Quick check for login
    public boolean isUserLoggedIn(){
        return pref.getBoolean(is_user_login, false);
    }
}
