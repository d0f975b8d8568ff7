package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Common base of the view models: keeps the request subscriptions and drops them in onCleared.
 */
public abstract class BaseViewModel extends ViewModel {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    /** Subscribes to a request; HttpDataRepo has already toasted any failure, so onError may ignore it. */
    protected void call(Observable<JSONObject> request, Consumer<JSONObject> onSuccess, Consumer<Throwable> onError) {
        // Without an error consumer, RxJava would send failures to RxJavaPlugins and crash the
        // app. That is why a no-op consumer stands in for a null onError.
        disposables.add(request.subscribe(onSuccess, onError != null ? onError : e -> { /* toasted by HttpDataRepo */ }));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing the subscriptions stops later callbacks of the dead screen. clear() keeps the
        // container usable, unlike dispose().
        disposables.clear();
    }
}
