package com.veldefen.smart.heatpump.vm.main;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * Main screen: refreshes the cached profile.
 */
public class VeldefenMainViewModel extends BaseViewModel {

    /**
     * Nothing is posted; the screen gets no result, and a failure is only toasted by HttpDataRepo.
     */
    public void getUserProfile() {
        // HttpDataRepo caches the profile it gets.
        call(HttpDataRepo.getUserProfile(), env -> {
        }, null);
    }
}
