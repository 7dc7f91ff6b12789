// Stand-in for the sign-in service: writes the data file's account into the app's local store,
// as the login sync would.
package com.syvero.standin;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SignIn {

    public static JsonObject signIn(Context context, File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject account = data.getAsJsonObject("account");
        SharedPreferencesUtil.getInstance().putUserId(account.get("userId").getAsString());
        RealNameAuthUtil.getInstance().saveRealNameStatus(account.get("realNameStatus").toString());
        return data;
    }
}
