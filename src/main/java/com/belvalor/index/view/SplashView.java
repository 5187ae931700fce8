package com.belvalor.index.view;

/**
 * Callback for loading configuration: one method for the result string, one for the error.
 */
public interface SplashView {

    void configSuccess(String result);

    void configError(String err);
}
