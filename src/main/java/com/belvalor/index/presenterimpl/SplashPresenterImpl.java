/*
 * Fetches configuration and hands it to SplashView. The request runs on the io scheduler and the
 * callbacks on the main thread; the reply's JSON text goes to configSuccess and any failure to
 * configError.
 */
package com.belvalor.index.presenterimpl;

import android.content.Context;

import com.belvalor.index.network.APIRequests;
import com.belvalor.index.presenter.SplashPresenter;
import com.belvalor.index.view.SplashView;
import com.apkfuns.logutils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenterImpl implements SplashPresenter {
    private Context context;
    private SplashView splashView;

    public SplashPresenterImpl(Context context, SplashView splashView) {
        this.context = context;
        this.splashView = splashView;
    }
    @Override
    public void getConfig() {
        APIRequests.trapConfig(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            LogUtils.d("success" + response);
                            // The JsonElement is passed on as its JSON text.
                            splashView.configSuccess(response.toString());
                        },
                        throwable -> {
                            LogUtils.e("Error" + throwable);
                            throwable.printStackTrace();
                            // Whatever the cause, configError gets the same fixed message, and the
                            // details go only to the log.
                            splashView.configError("Mất kết nối");
                        }
                );
    }
}
