/*
 * Fetches a remote configuration string, cuts it down to the text between the first "{" and the
 * last "}", and parses it as JSON. Each entry of its "list" array is copied into the shared
 * AdConfigStore as an app_key / app_value pair. Any exception ends the run silently, so nothing
 * reports a failure.
 */
package cn.casee.adsdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

class AdConfigLoader implements Runnable {
    private final String appId;
    private final String configParam;
    private final Context context;

    AdConfigLoader(Context ctx, String appId, String configParam) {
        context = ctx;
        this.appId = appId;
        this.configParam = configParam;
    }

    @Override
    public void run() {
        try {
            String jsonString = CaseeAdView.fetchConfig(context, appId, configParam);
            // An empty reply or one with no "{" leaves the store untouched.
            if (jsonString.equals("") || jsonString.indexOf("{") == -1)
                return;
            // This drops any text around the object, so a reply of cb({"list":[]}) parses as
            // {"list":[]}. If there is no "}", the substring call or the parser throws, and the
            // catch ends the run.
            jsonString = jsonString.substring(jsonString.indexOf("{"),
                    jsonString.lastIndexOf("}") + 1);
            JSONObject jsonObj = new JSONObject(jsonString);
            if (jsonObj.isNull("list"))
                return;
            JSONArray jsonArray = jsonObj.getJSONArray("list");
            // Entries are stored in order. An entry without app_key or app_value throws and stops
            // the loop, and the entries already stored stay in the store.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject adjsonObj = jsonArray.getJSONObject(i);
                AdConfigStore.getInstance(context).put(adjsonObj.getString("app_key"),
                        adjsonObj.getString("app_value"));
            }
        } catch (Exception e) {
        }
    }

}
