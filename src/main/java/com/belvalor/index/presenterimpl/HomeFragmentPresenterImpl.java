/*
 * Fetches readings for a map box and reports the outcome to HomeFragmentView. The request runs on
 * the io scheduler and both callbacks run on the main thread, so the view can update widgets
 * directly. Success passes the reply as JSON text; failure passes a fixed message.
 */
package com.belvalor.index.presenterimpl;

import android.content.Context;

import com.belvalor.index.network.APIRequests;
import com.belvalor.index.presenter.HomeFragmentPresenter;
import com.belvalor.index.view.HomeFragmentView;
import com.apkfuns.logutils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeFragmentPresenterImpl implements HomeFragmentPresenter {
    private Context context;
    private HomeFragmentView homeFragmentView;

    public HomeFragmentPresenterImpl(Context context, HomeFragmentView homeFragmentView) {
        this.context = context;
        this.homeFragmentView = homeFragmentView;
    }

    @Override
    public void getMoreCurrentInBox(double nwLat,double nwLng,double pinRatio,double seLat,double seLng) {
        APIRequests.moreCurrentInBox(context,nwLat,nwLng,pinRatio,seLat,seLng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            LogUtils.d("success" + response);
                            // toString on the JsonElement yields the JSON text the view receives.
                            homeFragmentView.success(response.toString());
                        },
                        throwable -> {
                            LogUtils.e("Error" + throwable);
                            throwable.printStackTrace();
                            // Every kind of failure, network or conversion, reaches the view as
                            // the same fixed message; the throwable itself is only logged.
                            homeFragmentView.error("Mất kết nối");
                        }
                );
    }

}
