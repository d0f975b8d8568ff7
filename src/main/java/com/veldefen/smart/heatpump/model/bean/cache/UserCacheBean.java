package com.veldefen.smart.heatpump.model.bean.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.model.constant.SPConstant;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

/**
 * In-memory cache of the signed-in user: profile, houses and the rooms of the current house.
 */
public class UserCacheBean {
    private static final UserCacheBean INSTANCE = new UserCacheBean();

    public static UserCacheBean getInstance() {
        return INSTANCE;
    }

    /** Signs out locally: drops the caches, the stored session and the authorization. */
    public void clearAllCache() {
        // These are fresh empty containers rather than null, because the getters promise non-null
        // values.
        UserInfoBean.getInstance().profile = new JSONObject();
        HouseListBean.getInstance().houses = new JSONArray();
        RoomListBean.getInstance().rooms = new JSONArray();
        // The stored tokens and profile are removed too, not just the in-memory copies.
        SPStaticUtils.remove(SPConstant.ACCESS_TOKEN);
        SPStaticUtils.remove(SPConstant.REFRESH_TOKEN);
        SPStaticUtils.remove(SPConstant.USER_PROFILE);
        RetrofitSDK.getInstance().setAuthorization("");
    }

    /** The profile {userId, account, phone, email, nickname, avatar}. */
    public static class UserInfoBean {
        private static final UserInfoBean INSTANCE = new UserInfoBean();
        private volatile JSONObject profile = new JSONObject();

        public static UserInfoBean getInstance() {
            return INSTANCE;
        }

        /** Caches the profile and stores it (SP user_profile). */
        public void setUserProfile(String json) {
            JSONObject parsed = null;
            try {
                parsed = JSONObject.parseObject(json);
            } catch (Exception ignore) {
            }
            // Null or unparsable text leaves an empty profile, which is still stored as "{}";
            // getUserId() then reads 0.
            profile = parsed == null ? new JSONObject() : parsed;
            SPStaticUtils.put(SPConstant.USER_PROFILE, profile.toJSONString());
        }

        /** Never null; an empty object when nobody is signed in. */
        public JSONObject getUserProfileJSON() {
            return profile;
        }

        public long getUserId() {
            return profile.getLongValue("userId");
        }

        public String getUserAccount() {
            return profile.getString("account");
        }

        public String getUserPhone() {
            return profile.getString("phone");
        }

        public String getUserEmail() {
            return profile.getString("email");
        }
    }

    /** The user's houses [{id, name, rooms:[{id, name}]}] and the current one (stored per user). */
    public static class HouseListBean {
        private static final HouseListBean INSTANCE = new HouseListBean();
        private volatile JSONArray houses = new JSONArray();

        public static HouseListBean getInstance() {
            return INSTANCE;
        }

        /** Caches the houses; RoomListBean then holds the rooms of the current house. */
        public void setHouseList(JSONArray houses) {
            this.houses = houses == null ? new JSONArray() : houses;
            // The room list is rebuilt from the new house list at once. A stored house that is no
            // longer in the list falls back to the first house.
            RoomListBean.getInstance().setRoomList(getCurrentRooms());
        }

        public JSONArray getHouseList() {
            return houses;
        }

        /** The stored house if the user still has it, else the first house, else -1. */
        public long getCurrentHouseId() {
            // A stored id is used only while the list still holds it; -1 when nothing was stored.
            long stored = SPStaticUtils.getLong(spKey(), -1);
            if (find(stored) != null) {
                return stored;
            }
            // An empty list, or a null first entry, gives -1.
            JSONObject first = houses.isEmpty() ? null : houses.getJSONObject(0);
            return first == null ? -1 : first.getLongValue("id");
        }

        /** Null when the user has no house (or the list is not loaded yet). */
        public JSONObject getCurrentHouse() {
            return find(getCurrentHouseId());
        }

        public String getCurrentHouseName() {
            JSONObject house = getCurrentHouse();
            // A missing name gives an empty string, never null.
            return house == null || house.getString("name") == null ? "" : house.getString("name");
        }

        /** Never null. */
        public JSONArray getCurrentRooms() {
            JSONObject house = getCurrentHouse();
            JSONArray rooms = house == null ? null : house.getJSONArray("rooms");
            return rooms == null ? new JSONArray() : rooms;
        }

        private JSONObject find(long houseId) {
            for (int i = 0; i < houses.size(); i++) {
                JSONObject house = houses.getJSONObject(i);
                // A house without an id reads as 0 here.
                if (house != null && house.getLongValue("id") == houseId) {
                    return house;
                }
            }
            return null;
        }

        private static String spKey() {
            // There is one key per user: userId 42 is filled into the CURRENT_HOUSE_ID pattern.
            // With no profile loaded, the id is 0.
            return String.format(SPConstant.CURRENT_HOUSE_ID, UserInfoBean.getInstance().getUserId());
        }
    }

    /** Rooms of the current house [{id, name}], in tab order. */
    public static class RoomListBean {
        private static final RoomListBean INSTANCE = new RoomListBean();
        private volatile JSONArray rooms = new JSONArray();

        public static RoomListBean getInstance() {
            return INSTANCE;
        }

        public void setRoomList(JSONArray rooms) {
            this.rooms = rooms == null ? new JSONArray() : rooms;
        }

        public JSONArray getRoomList() {
            return rooms;
        }

        /** Index of the room, -1 when absent. */
        public int getRoomPositionId(long roomId) {
            // The index follows list order, which is also the tab order.
            for (int i = 0; i < rooms.size(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                if (room != null && room.getLongValue("id") == roomId) {
                    return i;
                }
            }
            return -1;
        }
    }
}
