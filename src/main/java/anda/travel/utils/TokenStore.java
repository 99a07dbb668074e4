package anda.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in passenger's token, kept in the app's preferences. Empty while nobody is signed in.
 */
public class TokenStore {
    private final SharedPreferences preferences;

    public TokenStore(Context context) {
        preferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }
}
