/*
 * Keeps a foreground notification showing the air quality index of the nearest reading inside a
 * stored map box. A start intent that carries an action launches a single-thread scheduler, which
 * calls requestAQI at once and then every stored number of seconds. requestAQI reads the box
 * corners from preferences and fetches readings through APIRequests on the io scheduler. The reply
 * is handled on the main thread: the readings are parsed and sorted by distance, and the nearest
 * value goes to showNotification, which builds custom views and calls startForeground. Unbinding,
 * task removal and destruction remove the notification, but only onDestroy stops the scheduler.
 */
package com.belvalor.index.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.belvalor.index.R;
import com.belvalor.index.activity.SplashScreenActivity;
import com.belvalor.index.model.AirQualityModel;
import com.belvalor.index.network.APIRequests;
import com.belvalor.index.util.JsonUtil;
import com.belvalor.index.util.NotificationUtil;
import com.belvalor.index.util.PreferencesHelper;
import com.apkfuns.logutils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetNotiService extends Service {

    /**
     * Holds the running poller. It stays null until the first start with an action, is replaced on
     * each such start and is shut down in onDestroy.
     */
    ScheduledExecutorService scheduler;
    private NotificationUtil mNotificationUtil;
    /**
     * These three fields are reassigned on every showNotification call. On API 26 and up only
     * builderChannel is set; below that only builder is set.
     */
    Notification.Builder builderChannel = null;
    NotificationCompat.Builder builder = null;
    Notification notification = null;
    @Override
    public boolean onUnbind(Intent intent) {
        // Passing true also removes the notification as the service leaves the foreground state.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a run in progress and cancels all later runs, so no further
        // fetches get scheduled.
        if (scheduler != null) scheduler.shutdownNow();
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Only the notification is removed here. The scheduler keeps running, so the next
        // non-empty reading calls startForeground again and the notification returns.
        stopForeground(true);
    }
    @Override
    public void onCreate() {
        // Created before any start command is delivered, so showNotification can rely on it.
        mNotificationUtil = new NotificationUtil(this);
        Log.e("serviceAIR","ok");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        // After killing the service, the system does not recreate it unless start intents are
        // pending, so polling resumes only with a new start.
        return Service.START_NOT_STICKY;
    }
    private void handleIntent(Intent intent) {
        // An intent without an action is ignored and leaves any running poller untouched.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // A new start replaces the running poller.
        if (scheduler != null) scheduler.shutdownNow();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the first fetch at once. The period is the stored refresh
        // time in seconds and must be positive, or scheduleAtFixedRate throws
        // IllegalArgumentException. If a run throws, the executor suppresses every later run.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                requestAQI();
            }
        }, 0,PreferencesHelper.getInstance().init(this).getTimeRefeshWidget(), TimeUnit.SECONDS);
    }
    private void showNotification(int aqi) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_notification);
        String status = "";
        // These defaults stay when aqi is negative, since that matches no band below: an empty
        // status, the marker_a icon and colorMarkerA.
        int color = getResources().getColor(R.color.colorMarkerA);
        int icon = R.drawable.marker_a;
        // The bands are separate ifs but do not overlap, so at most one applies. For example, aqi
        // 120 falls only in 101 to 150 and gets level3 and colorMarkerC.
        if(aqi >= 0 && aqi <= 50){
            status = getResources().getString(R.string.air_status_a);
            icon = R.drawable.level1;
            color = getResources().getColor(R.color.colorMarkerA);
        }
        if(aqi >= 51 && aqi <= 100){
            status = getResources().getString(R.string.air_status_b);
            icon = R.drawable.level2;
            color = getResources().getColor(R.color.colorMarkerB);
        }
        if(aqi >= 101 && aqi <= 150){
            status = getResources().getString(R.string.air_status_c);
            icon = R.drawable.level3;
            color = getResources().getColor(R.color.colorMarkerC);
        }
        if(aqi >= 151 && aqi <= 200){
            status = getResources().getString(R.string.air_status_d);
            icon = R.drawable.level4;
            color = getResources().getColor(R.color.colorMarkerD);
        }
        if(aqi >= 201 && aqi <= 300){
            status = getResources().getString(R.string.air_status_e);
            icon = R.drawable.level5;
            color = getResources().getColor(R.color.colorMarkerE);
        }
        // There is no upper bound, so any value from 301 up gets level6.
        if(aqi >= 301){
            status = getResources().getString(R.string.air_status_f);
            icon = R.drawable.level6;
            color = getResources().getColor(R.color.colorMarkerF);
        }
        // The same icon is set on the custom view and later as notification.icon.
        remoteViews.setImageViewResource(R.id.icon, icon);
        remoteViews.setTextViewText(R.id.tvAQI,String.valueOf(aqi));
        remoteViews.setTextViewText(R.id.tvCity,status);
        remoteViews.setTextColor(R.id.tvCity,color);
        // The address is filled only when a last latitude is stored; otherwise tvAddress keeps
        // what the layout shows, because the RemoteViews is new on each call.
        if(!TextUtils.isEmpty(PreferencesHelper.getInstance().init(this).getLastLat())){
            try {
                double mLat = Double.parseDouble(PreferencesHelper.getInstance().init(this).getLastLat());
                double mLng = Double.parseDouble(PreferencesHelper.getInstance().init(this).getLastLng());
                Geocoder geocoder = new Geocoder(this);

                // Can throw or return an empty list. In either case the catch skips the rest, so
                // the address stays unset.
                List<Address> addresses = geocoder.getFromLocation(mLat, mLng, 1);

                String address = addresses.get(0).getAddressLine(0);
                remoteViews.setTextViewText(R.id.tvAddress,address);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // API 26 and later use the Notification.Builder from builderChannel; older versions use
        // NotificationCompat.Builder. The same check below picks which one to build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderChannel = mNotificationUtil.builderChannel();
            builderChannel.setCustomContentView(remoteViews);
        }else {
            builder = mNotificationUtil.builder();
            builder.setCustomContentView(remoteViews);
        }
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.setAction("com.action.main.air");
        // Tapping the notification opens SplashScreenActivity with the action set above; request
        // code and flags are both 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builderChannel.build();
        }else {
            notification = builder.build();
        }
        // The icon and tap intent are set directly on the built notification, after build.
        notification.icon = icon;
        notification.contentIntent = pendingIntent;
        // The fixed id 101 means each reading replaces the same notification instead of adding
        // another.
        startForeground(101, notification);
    }

    private void requestAQI() {
        // Runs on the scheduler thread. parseDouble throws if a stored corner is null or not
        // numeric, which ends the polling as described in handleIntent.
        final double mNwLatD = Double.parseDouble(PreferencesHelper.getInstance().init(this).getNwLat());
        final double mNwLngD = Double.parseDouble(PreferencesHelper.getInstance().init(this).getNwLng());
        final double mSeLatD = Double.parseDouble(PreferencesHelper.getInstance().init(this).getSeLat());
        final double mSeLngD = Double.parseDouble(PreferencesHelper.getInstance().init(this).getSeLng());
        double zoomDefault = 14;
        // With zoomDefault at 14, floor(14 - 14) is 0, so pinRatio comes out as
        // 0.1352657004830918.
        double pinRatio = Math.floor(zoomDefault - 14) * 0.002415458937198106 + 0.1352657004830918;
        // Caps the ratio. 0.1352657004830918 is below the cap, so it is left unchanged.
        pinRatio = pinRatio > 0.1545893719806763 ? 0.1545893719806763 : pinRatio;
        getMoreCurrentInBox(this,mNwLatD,mNwLngD,pinRatio,mSeLatD,mSeLngD);
    }

    public void getMoreCurrentInBox(Context context,double nwLat , double nwLng, double pinRatio, double seLat, double seLng) {
        // Results are delivered on the main thread, so showNotification runs there rather than on
        // the scheduler thread.
        APIRequests.moreCurrentInBox(context,nwLat,nwLng,pinRatio,seLat,seLng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            LogUtils.d("aqi_success" + response);
                            try {
                                String data = response.toString();
                                // An empty array reply is skipped, which leaves the current
                                // notification as it is.
                                if(!data.equals("[]")){
                                    JSONObject dataObj = new JSONObject();
                                    // The top-level array is wrapped under the key air for
                                    // JsonUtil.parseAirQuality. A reply that is not a JSON array
                                    // throws JSONException here and is only logged.
                                    dataObj.put("air",new JSONArray(data));
                                    List<AirQualityModel> mListAir = JsonUtil.parseAirQuality(dataObj, this);
                                    // Sorts by ascending distance, so index 0 is the nearest
                                    // reading.
                                    Collections.sort(mListAir, new Comparator<AirQualityModel>() {
                                        @Override
                                        public int compare(AirQualityModel s1, AirQualityModel s2) {
                                            return Double.compare(s1.getDistance(), s2.getDistance());
                                        }
                                    });
                                    // A parse that yields no readings shows nothing.
                                    if(mListAir.size() > 0){
                                        showNotification(mListAir.get(0).getAqi());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        throwable -> {
                            // Failures are only logged. The notification keeps its last value and
                            // the poller keeps running.
                            LogUtils.e("Error" + throwable);
                            throwable.printStackTrace();
                        }
                );
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives clients no binder; the service works only through start intents.
        return null;
    }
}
