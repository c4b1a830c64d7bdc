package com.android.swapface.myapp.utils;

import android.content.Context;

import com.android.swapface.myapp.model.EffectModels;
import com.android.swapface.omoshiroilib.R;
import com.appsflyer.adx.utils.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class InitCategory {
    public interface InitCallback {
        void onSuccess(String response);

        void onFail();
    }

    private ArrayList<EffectModels> effects = new ArrayList<>();

    /**
     * Turns the catalogue stored under "cf_category" into the effect list, then gives onSuccess
     * the stored catalogue. onFail when none is stored or it doesn't parse.
     */
    public void init(Context context, InitCallback callback) {
        String category = new Prefs(context).getString("cf_category", "");
        try {
            effects = parse(category, context.getString(R.string.category_url));
        } catch (JSONException | MalformedURLException e) {
            callback.onFail();
            return;
        }
        callback.onSuccess(category);
    }

    public ArrayList<EffectModels> getEffects() {
        return effects;
    }

    /**
     * The catalogue is a JSON array of {title, type, preview, link}; preview and link may be
     * relative to the catalogue's URL, so they are resolved against it.
     */
    private static ArrayList<EffectModels> parse(String json, String catalogueUrl) throws JSONException, MalformedURLException {
        JSONArray array = new JSONArray(json);
        URL base = new URL(catalogueUrl);
        ArrayList<EffectModels> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            list.add(new EffectModels(item.getString("title"), item.getString("type"),
                    new URL(base, item.getString("preview")).toString(),
                    new URL(base, item.getString("link")).toString()));
        }
        return list;
    }
}
