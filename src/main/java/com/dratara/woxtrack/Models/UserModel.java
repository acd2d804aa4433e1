/*
 * Reads the email of a user object; a missing email field throws JSONException.
 */
package com.dratara.woxtrack.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
    public String email;

    public UserModel(JSONObject object) throws JSONException {
        email = object.getString("email");
    }
}
