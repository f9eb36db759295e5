/*
 * Holds a user profile that is read from and written back to JSON with snake_case keys.
 * getUserEntity parses a string into an instance, getJsonObject and getJsonString serialize every
 * field except relation, and getUpdateJsonObject builds a smaller object with the editable fields
 * only. Parsing never throws, because a blank string or any error yields an empty instance.
 * configServer and configClient start as empty maps, while config, games and relation start null.
 */
package com.netease.ntunisdk.ingamechat.models;

import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.tools.JsonTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserEntity implements JSONProtol {

    private String name;
    private String icon;
    private String intro;
    private String extra;

    private String gender;
    private String region;
    private int fansCount;
    private int followCount;
    private int friendsCount;
    private String nationalArea;
    private String aid = null;

    /**
     * The map fields are filled from nested JSON objects through JsonTools.toMap in getUserEntity.
     */
    private Map<String, String> config;
    private Map<String, String> configServer;
    private Map<String, String> configClient;

    private Map<String, Map<String, String>> games;
    /**
     * A raw Map that getUserEntity fills but getJsonObject never writes, so it does not survive a
     * round trip.
     */
    private Map relation;

    private boolean isOnline;

    /**
     * Scalar keys use opt* calls, so a missing one becomes an empty string, 0 or false. The five
     * nested objects use getJSONObject, so if any of them is missing the exception is caught and a
     * new empty instance is returned. That drops the scalars already read: {"name":"a"} with no
     * "config" key returns an entity whose name is null.
     */
    public static UserEntity getUserEntity(String event) {
        try {
            if (!TextUtils.isEmpty(event)) {
                JSONObject jsonObjects = new JSONObject(event);
                UserEntity userEntity = new UserEntity();
                userEntity.setName(jsonObjects.optString("name"));
                userEntity.setIcon(jsonObjects.optString("icon"));
                userEntity.setFansCount(jsonObjects.optInt("fans_count"));
                userEntity.setFollowCount(jsonObjects.optInt("follow_count"));
                userEntity.setFriendsCount(jsonObjects.optInt("friends_count"));

                userEntity.setNationalArea(jsonObjects.optString("national_area"));
                userEntity.setIntro(jsonObjects.optString("intro"));
                userEntity.setGender(jsonObjects.optString("gender"));
                userEntity.setAid(jsonObjects.optString("aid"));
                userEntity.setIsOnline(jsonObjects.optBoolean("is_online"));
                userEntity.setExtra(jsonObjects.optString("extra"));
                userEntity.setRegion(jsonObjects.optString("region"));


                // The raw Map results are passed to typed setters unchecked, so the value types
                // inside are whatever JsonTools.toMap produced.
                Map c = JsonTools.toMap(jsonObjects.getJSONObject("config"));
                Map game = JsonTools.toMap(jsonObjects.getJSONObject("games"));
                Map relation = JsonTools.toMap(jsonObjects.getJSONObject("relation"));
                Map configServer = JsonTools.toMap(jsonObjects.getJSONObject("config_server"));
                Map configClient = JsonTools.toMap(jsonObjects.getJSONObject("config_client"));

                userEntity.setConfig(c);
                userEntity.setGames(game);
                userEntity.setRelation(relation);
                userEntity.setConfigClient(configClient);
                userEntity.setConfigServer(configServer);

                return userEntity;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for blank input and after any exception, so callers get an empty entity rather
        // than null.
        return new UserEntity();

    }


    /**
     * Empty maps here mean getJsonObject writes config_server and config_client as {} even when
     * they were never set.
     */
    public UserEntity() {
        configServer = new HashMap<>();
        configClient = new HashMap<>();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public void setNationalArea(String nationalArea) {
        this.nationalArea = nationalArea;
    }

    public void setGames(Map<String, Map<String, String>> games) {
        this.games = games;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRelation(Map<String, String> relation) {
        this.relation = relation;
    }

    /**
     * Passing null makes getJsonObject leave the config_server key out.
     */
    public void setConfigServer(Map<String, String> configServer) {
        this.configServer = configServer;
    }

    /**
     * Passing null makes getJsonObject leave config_client out, and makes getUpdateJsonObject fall
     * back to an empty object.
     */
    public void setConfigClient(Map<String, String> configClient) {
        this.configClient = configClient;
    }



    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public String getExtra() {
        return extra;
    }

    public String getGender() {
        return gender;
    }

    public String getNationalArea() {
        return nationalArea;
    }

    public boolean isIsOnline() {
        return isOnline;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public Map getConfigClient() {
        return configClient;
    }

    public Map getConfigServer() {
        return configServer;
    }

    public String getAid() {
        return aid;
    }


    public Map<String, String> getConfig() {
        return config;
    }

    public String getRegion() {
        return region;
    }

    public Map getGames() {
        return games;
    }

    public Map getRelation() {
        return relation;
    }
    @Override
    public String getJsonString() {
        // Builds a new JSONObject on every call, so the text reflects the current field values.
        return getJsonObject().toString();
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so unset string fields are
            // simply absent from the output.
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            jsonObject.put("fans_count", fansCount);
            jsonObject.put("follow_count", followCount);
            jsonObject.put("friends_count", friendsCount);

            jsonObject.put("national_area", nationalArea);
            jsonObject.put("intro", intro);
            jsonObject.put("gender", gender);
            jsonObject.put("aid", aid);
            jsonObject.put("is_online", isOnline);
            jsonObject.put("extra", extra);
            jsonObject.put("region", region);

            // Null maps are skipped. Unlike getUserEntity, this means a missing nested object does
            // not make the result empty.
            if (config != null) {
                JSONObject obj = new JSONObject(config);
                jsonObject.put("config", obj);
            }

            if (configServer != null) {
                JSONObject obj = new JSONObject(configServer);
                jsonObject.put("config_server", obj);
            }

            if (configClient != null) {
                JSONObject obj = new JSONObject(configClient);
                jsonObject.put("config_client", obj);
            }

            if (games != null) {
                JSONObject obj = new JSONObject(games);
                jsonObject.put("games", obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty object rather than a partly filled one if any put fails.
            return new JSONObject();
        }


        return jsonObject;
    }

    /**
     * Writes only name, icon, national_area, intro, gender, extra, config_client and config.
     * Counts, aid, is_online, region, games and config_server are left out. config and
     * configClient must both be non-null: the JSONObject map constructor fails on null, and then
     * the catch returns an empty object.
     */
    public JSONObject getUpdateJsonObject(){
        JSONObject jsonObject = new JSONObject();
        JSONObject obj;
        try {
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            jsonObject.put("national_area", nationalArea);
            jsonObject.put("intro", intro);
            jsonObject.put("gender", gender);
            jsonObject.put("extra", extra);

            obj = new JSONObject(config);
            JSONObject obj1 = new JSONObject(configClient);
            jsonObject.put("config_client", obj1);
            jsonObject.put("config", obj);
            return jsonObject;

        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        // Gives the same text as getJsonString.
        return getJsonObject().toString();
    }

}
