/*
 * Loads the message centre page by page and handles share invitations. Each list page is posted on
 * its own, so the screen decides whether to replace or append. A failed page posts its page
 * number, and handling a message posts the resulting {id, status}.
 */
package com.veldefen.smart.heatpump.vm.me;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Message centre: paged list and share-invite handling.
 */
public class MessageCenterViewModel extends BaseViewModel {
    /**
     * Every page request asks for 20 records.
     */
    private static final int PAGE_SIZE = 20;

    /** Records of one page: {id, title, content, createTime, status, extAttr (JSON string)}. */
    private final MutableLiveData<List<JSONObject>> messageListLiveData = new MutableLiveData<>();
    /** The page that failed (1 = refresh). */
    private final MutableLiveData<Integer> messageListFailedLiveData = new MutableLiveData<>();
    /** Observed by the screen; clearing is done by MessageSettingActivity (MessageClearEvent). */
    private final MutableLiveData<Boolean> clearMessageLiveData = new MutableLiveData<>();
    /** {id, status} of the handled message. */
    private final MutableLiveData<JSONObject> updateMessageStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> updateMessageStateFailedLiveData = new MutableLiveData<>();

    /** page is 1-based. */
    public void getMessageList(int page) {
        // Failure posts the requested page number rather than the Throwable, so the screen can
        // tell a failed refresh (1) from a failed load-more.
        call(HttpDataRepo.getMessageList(page, PAGE_SIZE), env -> {
            JSONObject data = env.getJSONObject("data");
            // When "data" or "records" is missing, the loop is skipped and an empty list is
            // posted.
            JSONArray records = data == null ? null : data.getJSONArray("records");
            List<JSONObject> list = new ArrayList<>();
            // Copies the records into a List<JSONObject>, so observers get plain objects instead
            // of the JSONArray.
            for (int i = 0; records != null && i < records.size(); i++) {
                list.add(records.getJSONObject(i));
            }
            messageListLiveData.postValue(list);
        }, e -> messageListFailedLiveData.postValue(page));
    }

    /** extAttr carries the message id and the new status (1 join, 2 reject). */
    public void handleMessage(JSONObject extAttr) {
        // The Throwable of a failed request goes to a separate stream, without the message id.
        call(HttpDataRepo.handleMessage(extAttr), env -> {
            JSONObject data = env.getJSONObject("data");
            JSONObject result = new JSONObject();
            // Prefers the id in the response and falls back to extAttr; a response {status:1} with
            // no id uses extAttr's id.
            result.put("id", data != null && data.containsKey("id") ? data.getLongValue("id") : extAttr.getLongValue("id"));
            // The status uses the same fallback, so the posted object always has both keys.
            result.put("status", data != null && data.containsKey("status") ? data.getIntValue("status") : extAttr.getIntValue("status"));
            updateMessageStateLiveData.postValue(result);
        }, updateMessageStateFailedLiveData::postValue);
    }

    public LiveData<List<JSONObject>> getMessageListLiveData() {
        return messageListLiveData;
    }

    public LiveData<Integer> getMessageListFailedLiveData() {
        return messageListFailedLiveData;
    }

    public LiveData<Boolean> getClearMessageLiveData() {
        return clearMessageLiveData;
    }

    public LiveData<JSONObject> getUpdateMessageStateLiveData() {
        return updateMessageStateLiveData;
    }

    public LiveData<Throwable> getUpdateMessageStateFailedLiveData() {
        return updateMessageStateFailedLiveData;
    }
}
