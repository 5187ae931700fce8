package com.belvalor.index.view;

/**
 * Callback for a home-screen request: success receives the result string, error receives the
 * error.
 */
public interface HomeFragmentView {

    void success(String result);

    void error(String err);
}
