package com.veldefen.smart.heatpump.vm.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * Feedback submission.
 */
public class FeedbackViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> submitSuggestionLiveData = new MutableLiveData<>();

    public void submitSuggestion(String text) {
        call(HttpDataRepo.submitSuggestion(text),
                env -> submitSuggestionLiveData.postValue(true),
                e -> submitSuggestionLiveData.postValue(false));
    }

    public LiveData<Boolean> getSubmitSuggestionLiveData() {
        return submitSuggestionLiveData;
    }
}
