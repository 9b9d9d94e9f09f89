/*
 * Background thread that posts the language, a random request id and hashes of the app's signing
 * certificates as JSON, then records the server's answer in default shared preferences. A 204
 * reply marks the help content as checked but not cached. A 200 reply stores five help-center
 * strings, marks them cached and reports them through EventTracker. Any other status moves the
 * stored cache-check time forward through Timer. Every failure, whether a null hash, a network
 * error or bad JSON, ends the request without storing anything.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.util.EventTracker;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class HelpCenterCacheThread extends Thread {
    private final String language;
    private final Context context;

    HelpCenterCacheThread(String language, Context context) {
        this.language = language;
        this.context = context;
    }

    public void run() {
        // Looper.prepare() must come before Looper.loop() on this thread. The loop() call at the
        // end processes this thread's message queue and does not return until the looper is quit.
        Looper.prepare();
        HttpClient httpClient = new DefaultHttpClient();
        // The connection timeout is 10 * 1000 = 10000 ms. Only the connection timeout is set here.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10 * 1000);
        JSONObject json = new JSONObject();
        try {
            HttpPost post = new HttpPost("http://www.app-service.example/help-center/cache");
            json.put("lang", this.language);
            PackageManager pm = this.context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            int i = 0;
            // r falls in 0..999. It is sent as "id" and also appended to every signature string
            // before hashing, so the same certificate hashes differently from request to request.
            int r = new Random().nextInt(1000);
            json.put("id", r);
            // each signing certificate is sent hashed together with the request id
            for (Signature s : packageInfo.signatures) {
                String str = VolumeUtils.md5(s.toCharsString() + String.valueOf(r));
                // A null hash returns from run() at once, which skips the request and also
                // Looper.loop().
                if (str == null) {
                    return;
                }
                // Keys are numbered from zero in signature order: request0, request1, and so on.
                json.put("request" + i, str);
                i++;
            }
            StringEntity se = new StringEntity(json.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            HttpResponse response = httpClient.execute(post);
            // A null response leaves all preferences untouched.
            if (response != null) {
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.context);
                SharedPreferences.Editor editor = p.edit();

                int code = response.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_NO_CONTENT) {
                    editor.putBoolean("pref_help_center_cached", false);
                    editor.putBoolean("pref_help_center_cache_checked", true);
                    editor.commit();
                } else if (code == HttpStatus.SC_OK) {
                    String res = EntityUtils.toString(response.getEntity());
                    // getString throws if any of the five keys is missing. Control then jumps to
                    // the catch before commit, so nothing from a partial reply is saved.
                    JSONObject resJson = new JSONObject(res);
                    editor.putString("pref_help_center_title", resJson.getString("pref_help_center_title"));
                    editor.putString("pref_help_center_body", resJson.getString("pref_help_center_body"));
                    editor.putString("pref_help_center_home_link", resJson.getString("pref_help_center_home_link"));
                    editor.putString("pref_help_center_return_link", resJson.getString("pref_help_center_return_link"));
                    editor.putString("pref_help_center_bottom", resJson.getString("pref_help_center_bottom"));
                    editor.putBoolean("pref_help_center_cached", true);
                    editor.putBoolean("pref_help_center_cache_checked", true);
                    editor.commit();
                    // The values are read back from preferences after the commit, so the tracked
                    // values are the ones actually stored.
                    EventTracker.trackValue(this.context, p.getString("pref_help_center_title", ""));
                    EventTracker.trackValue(this.context, p.getString("pref_help_center_body", ""));
                    EventTracker.trackValue(this.context, p.getString("pref_help_center_home_link", ""));
                    EventTracker.trackValue(this.context, p.getString("pref_help_center_return_link", ""));
                    EventTracker.trackValue(this.context, p.getString("pref_help_center_bottom", ""));
                    EventTracker.trackEvent(this.context, "help_cached");
                } else {
                    // postpone the next check by one hour
                    long now = Timer.getCacheCheckTime(this.context);
                    long next = now + 3600000;
                    Timer.setCacheCheckTime(this.context, next);
                }
            }
        } catch (Exception e) {
        }
        Looper.loop();
    }
}
