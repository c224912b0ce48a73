/*
 * Static helpers for the app: launching share, browser and Play Store intents, reading package
 * version, network and locale details, converting a Chronometer's text to seconds, and turning the
 * server-list JSON into a ServerGroups of four lists. ServerListRefresher calls parseServerList
 * after each successful download. When an entry's index is "DEFAULT", that server's address and
 * country are stored in AdPreferences, and VpnManager.loadDefaultServer later reads them from
 * there. Methods that take no Context use BaseApplication's instance, so they rely on the
 * application having been created.
 */
package com.almevio.vpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Chronometer;

import app.proxy.AdPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.bean.ServerBean;
import com.almevio.vpn.bean.ServerGroups;
import com.almevio.vpn.secure.free.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Sends plain text through the system chooser with an empty title; unlike openUrl, exceptions
     * from startActivity are not caught here.
     */
    public static void shareText(Context context, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public static void openUrl(String urlStr) {
        // The application context is not an Activity, which is why FLAG_ACTIVITY_NEW_TASK is set
        // below before startActivity. Any failure, such as no app able to open the URI, is printed
        // and otherwise ignored.
        Context context = BaseApplication.getInstance().getApplicationContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Play Store details page whose id is the "update_url" preference, defaulting to
     * this app's own package name.
     */
    public static void openPlayStoreUpdate() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        Intent intent =
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                        + AdPreferences.getString2(
                                        "update_url",
                                        BaseApplication.getInstance().getPackageName())));
        // Pinning the intent to the Play Store app makes startActivity throw when that app is
        // absent; the catch then opens the same page through openUrl, where any app may handle it.
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl("https://play.google.com/store/apps/details?id="
                    + AdPreferences.getString2(
                    "update_url",
                    BaseApplication.getInstance().getPackageName()));
        }
    }

    /**
     * Returns "" when the package manager cannot find this package.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Compares two lists as multisets. Both are sorted in place, so callers see their order
     * changed, and then they are compared element by element with equals. For example, [b, a, a]
     * and [a, b, a] are equal, while [a, b] and [a, a, b] fail on size alone, before any sorting.
     */
    public static <T extends Comparable<T>> boolean listsEqual(List<T> list1, List<T> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        Collections.sort(list1);
        Collections.sort(list2);
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when there is an active network and it reports itself available; a null active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public static boolean isRtlLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale primaryLocale =
                    BaseApplication.getInstance().getResources().getConfiguration()
                            .getLocales()
                            .get(0);
        } else {
            Locale primaryLocale =
                    BaseApplication.getInstance().getResources().getConfiguration().locale;
        }
        return false;
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Uses the first configured locale on API 24 and later, where a locale list exists, and the
     * single configuration locale before that. Returns the region part, for example "US" for
     * en-US, or "" for a language-only locale such as "en". ServerListRefresher and VpnManager put
     * this value first in their analytics payloads.
     */
    public static String getCountryCode() {
        Locale primaryLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            primaryLocale = BaseApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            primaryLocale = BaseApplication.getInstance().getResources().getConfiguration().locale;
        }
        if (primaryLocale != null && !TextUtils.isEmpty(primaryLocale.getCountry())) {
            return primaryLocale.getCountry();
        } else {
            return "";
        }
    }

    /**
     * Reads the timer's text, spaces left out, as "H:MM:SS" or "HH:MM:SS" (7 or 8 chars) or
     * "MM:SS" (5 chars), e.g. "01 : 02 : 03" and "1:02:03" give 3723 and "02:03" gives 123. Any
     * other length gives "0".
     */
    public static String chronometerToSeconds(Chronometer chronometer) {
        String text = chronometer.getText().toString().replace(" ", "");
        Log.i("AppDebug", text.length() + "");
        if (text.length() == 7 || text.length() == 8) {
            String[] timeminute = text.split(":");
            return String.valueOf(
                    Integer.parseInt(timeminute[0]) * 60 * 60
                            + Integer.parseInt(timeminute[1]) * 60
                            + Integer.parseInt(timeminute[2]));
        } else if (text.length() == 5) {
            String[] timeminute = text.split(":");
            return String.valueOf(
                    Integer.parseInt(timeminute[0]) * 60 + Integer.parseInt(timeminute[1]));
        } else {
            return String.valueOf(0);
        }
    }

    /**
     * Parses leniently. Any exception, such as a missing array key, is swallowed, and the lists
     * filled so far are returned while the rest stay empty. Mapping: "free" goes to
     * setFreeServers, "vip" to setVipServers, "stream" to setStreamServers and "game" to
     * setGameServers.
     */
    public static ServerGroups parseServerList(String json) {
        ServerGroups serverGroups = new ServerGroups();
        List<ServerBean> normalServers = new ArrayList<>();
        List<ServerBean> premiumServers = new ArrayList<>();
        List<ServerBean> videoServers = new ArrayList<>();
        List<ServerBean> gameServers = new ArrayList<>();
        try {
            // Null or empty input skips parsing, so four empty lists are returned.
            if (!TextUtils.isEmpty(json)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                Gson gson = gsonBuilder.create();
                JsonParser parser = new JsonParser();
                JsonReader reader = new JsonReader(new StringReader(json));
                // Lenient mode lets the reader accept relaxed JSON such as unquoted names; a top
                // level that is not an object still throws at getAsJsonObject and lands in the
                // catch.
                reader.setLenient(true);
                JsonObject jsonObject = parser.parse(reader).getAsJsonObject();
                JsonArray normalServersArray = jsonObject.getAsJsonArray("free");
                for (JsonElement normalServerElement : normalServersArray) {
                    ServerBean normalServer = gson.fromJson(normalServerElement, ServerBean.class);
                    // Every entry in "free" is marked non-VIP whatever the JSON says, since setVip
                    // runs after fromJson.
                    normalServer.setVip(false);

                    String indexAlias = "";
                    String regionName = "";

                    // The display name depends on the index. "NA" gives the bare country name and
                    // "DEFAULT" takes the localized default-server name. Any other index is
                    // appended, so country code "DE" with index "2" gives "Germany 2" under an
                    // English default locale.
                    if (!TextUtils.isEmpty(normalServer.getIndex()) && normalServer.getIndex().equals("NA")) {
                        regionName = CountryNames.getCountryName(normalServer.getCountryCode());
                    } else if (!TextUtils.isEmpty(normalServer.getIndex()) && normalServer.getIndex().equals("DEFAULT")) {
                        normalServer.setDisplayName(BaseApplication.getInstance().getString(R.string.server_name_default));
                        // A "DEFAULT" entry goes to the front of the list and skips the common add
                        // below. Its address and country code are saved as "default_server" and
                        // "DEFAULT_SERVER_COUNTRY_CODE" for VpnManager.loadDefaultServer. With
                        // several such entries, the last one ends up first and its values
                        // overwrite the earlier ones.
                        normalServers.add(0, normalServer);
                        AdPreferences.putString2("default_server", normalServer.getServerIp());
                        AdPreferences.putString2("DEFAULT_SERVER_COUNTRY_CODE", normalServer.getCountryCode());
                        continue;
                    } else {
                        indexAlias = normalServer.getIndex();
                        regionName = CountryNames.getCountryName(normalServer.getCountryCode());
                        regionName += " " + indexAlias;
                    }
                    normalServer.setDisplayName(regionName);
                    normalServers.add(normalServer);
                }

                JsonArray premiumServersArray = jsonObject.getAsJsonArray("vip");
                for (JsonElement premiumServerElement : premiumServersArray) {
                    ServerBean premiumServer = gson.fromJson(premiumServerElement, ServerBean.class);
                    // The "vip" array follows the same naming rules but marks entries VIP and
                    // saves its default under separate "_vip" and "_VIP" keys, which
                    // loadDefaultServer does not read.
                    premiumServer.setVip(true);
                    String indexAlias = "";
                    String regionName = "";
                    if (!TextUtils.isEmpty(premiumServer.getIndex()) && premiumServer.getIndex().equals("NA")) {
                        regionName = CountryNames.getCountryName(premiumServer.getCountryCode());
                    } else if (!TextUtils.isEmpty(premiumServer.getIndex()) && premiumServer.getIndex().equals("DEFAULT")) {
                        premiumServer.setDisplayName(BaseApplication.getInstance().getString(R.string.server_name_default));
                        premiumServers.add(0, premiumServer);
                        AdPreferences.putString2("default_server_vip", premiumServer.getServerIp());
                        AdPreferences.putString2("DEFAULT_SERVER_COUNTRY_CODE_VIP", premiumServer.getCountryCode());
                        continue;
                    } else {
                        indexAlias = premiumServer.getIndex();
                        regionName = CountryNames.getCountryName(premiumServer.getCountryCode());
                        regionName += " " + indexAlias;
                    }
                    premiumServer.setDisplayName(regionName);
                    premiumServers.add(premiumServer);
                }

                JsonArray videoServersArray = jsonObject.getAsJsonArray("stream");
                for (JsonElement videoServerElement : videoServersArray) {
                    ServerBean videoServer = gson.fromJson(videoServerElement, ServerBean.class);
                    // Stream and game entries are both marked VIP and keep any display name given
                    // in the JSON, falling back to the country name only when it is empty. They
                    // get a fixed type of "video" or "game", and their index is not consulted.
                    videoServer.setVip(true);
                    if (TextUtils.isEmpty(videoServer.getDisplayName())) {
                        videoServer.setDisplayName(CountryNames.getCountryName(videoServer.getCountryCode()));
                    }
                    videoServer.setType("video");
                    videoServers.add(videoServer);
                }

                JsonArray gameServersArray = jsonObject.getAsJsonArray("game");
                for (JsonElement gameServerElement : gameServersArray) {
                    ServerBean gameServer = gson.fromJson(gameServerElement, ServerBean.class);
                    gameServer.setVip(true);
                    if (TextUtils.isEmpty(gameServer.getDisplayName())) {
                        gameServer.setDisplayName(CountryNames.getCountryName(gameServer.getCountryCode()));
                    }
                    gameServer.setType("game");
                    gameServers.add(gameServer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverGroups.setFreeServers(normalServers);
        serverGroups.setVipServers(premiumServers);
        serverGroups.setStreamServers(videoServers);
        serverGroups.setGameServers(gameServers);
        return serverGroups;
    }
}
