/*
 * Contract with a single call that fetches configuration.
 */
package com.belvalor.index.presenter;

public interface SplashPresenter {
    void getConfig();
}
