package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

/**
 * Password sign-in and the language list of the sign-in screen.
 */
public class LoginByPasswordViewModel extends PasswordLoginViewModel {
    /** JSON array string of [{key, val, andriodVersion}]. */
    public final MutableLiveData<String> supportLangLiveData = new MutableLiveData<>();
    /** JSON object string {spKey, text}. */
    public final MutableLiveData<String> langTextLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> langTextFailedLiveData = new MutableLiveData<>();

    public void getSupportLang() {
        call(HttpDataRepo.getSupportLang(), env -> {
            JSONArray langs = env.getJSONArray("data");
            // A null list is posted as "[]", so the screen always parses an array.
            supportLangLiveData.postValue(langs == null ? "[]" : langs.toJSONString());
        }, null);
    }

    /** spKey has the form key_val_version; the text of that version is requested and spKey echoed back. */
    public void getLangText(String langKey, String spKey) {
        // Example: spKey "en_English_3" requests version "3". A null spKey, or one with fewer than
        // three parts, sends an empty version.
        String[] parts = spKey == null ? new String[0] : spKey.split("_");
        String version = parts.length > 2 ? parts[2] : "";
        call(HttpDataRepo.getLangText(langKey, version), env -> {
            JSONObject result = new JSONObject();
            // spKey is echoed so the screen can store the text under the key it asked for.
            result.put("spKey", spKey);
            // When data is null, text is set to null.
            result.put("text", env.getJSONObject("data"));
            langTextLiveData.postValue(result.toJSONString());
        }, langTextFailedLiveData::postValue);
    }
}
