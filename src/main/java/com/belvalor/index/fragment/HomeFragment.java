/*
 * Shows the stations around the last saved position. loadData turns that position into a box,
 * stores its corners in PreferencesHelper, asks the presenter for the stations in the box and
 * starts WidgetNotiService, which polls the same stored box. The presenter answers through success
 * or error, and both hide the progress bar. success parses the JSON array, sorts it by distance
 * and adds a ListView of formatted lines to the content layout. Views are bound in onCreateView
 * and released in onDestroyView.
 */
package com.belvalor.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvalor.index.R;
import com.belvalor.index.base.BaseFragment;
import com.belvalor.index.model.AirQualityModel;
import com.belvalor.index.model.DialogItem;
import com.belvalor.index.presenter.HomeFragmentPresenter;
import com.belvalor.index.presenterimpl.HomeFragmentPresenterImpl;
import com.belvalor.index.service.WidgetNotiService;
import com.belvalor.index.util.JsonUtil;
import com.belvalor.index.util.PreferencesHelper;
import com.belvalor.index.view.HomeFragmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: the stations around the last position, nearest first, with their AQI.
 */
public class HomeFragment extends BaseFragment implements HomeFragmentView {
    /** Degrees of latitude and longitude from the last position to each side of the box. */
    private static final double HALF_SPAN = 0.2;
    /** WidgetNotiService's pinRatio at its default zoom 14. */
    private static final double PIN_RATIO = 0.1352657004830918;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.adview)
    LinearLayout AdView;
    @BindView(R.id.content)
    RelativeLayout contentLayout;

    private HomeFragmentPresenter homeFragmentPresenter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views; after unbind,
        // ButterKnife leaves the bound fields null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void initVariables() {
        // Kept across rotation with the retained instance, so it holds no activity.
        homeFragmentPresenter = new HomeFragmentPresenterImpl(mContext.getApplicationContext(), this);
    }

    @Override
    public void loadData() {
        PreferencesHelper preferences = PreferencesHelper.getInstance().init(mContext);
        // The stored last position must be numeric text, because Double.parseDouble throws
        // NumberFormatException otherwise.
        double lat = Double.parseDouble(preferences.getLastLat());
        double lng = Double.parseDouble(preferences.getLastLng());
        // North-west is up and left: for a last position of 10, 20 the box runs from nwLat 10.2,
        // nwLng 19.8 to seLat 9.8, seLng 20.2.
        double nwLat = lat + HALF_SPAN, nwLng = lng - HALF_SPAN, seLat = lat - HALF_SPAN, seLng = lng + HALF_SPAN;
        // The corners are stored before the service is started because the service reads the
        // stored box when it polls.
        preferences.setNwLat(String.valueOf(nwLat));
        preferences.setNwLng(String.valueOf(nwLng));
        preferences.setSeLat(String.valueOf(seLat));
        preferences.setSeLng(String.valueOf(seLng));
        progressBar.setVisibility(View.VISIBLE);
        // The result arrives later in success or error, which hide the bar shown just above.
        homeFragmentPresenter.getMoreCurrentInBox(nwLat, nwLng, PIN_RATIO, seLat, seLng);
        // The service polls the stored box only when its intent carries an action.
        mContext.startService(new Intent(mContext, WidgetNotiService.class).setAction("com.action.widget.air"));
    }

    @Override
    public void success(String result) {
        // The bar is hidden first, so it is also hidden when parsing fails below.
        progressBar.setVisibility(View.GONE);
        List<AirQualityModel> stations;
        try {
            // The answer is a bare JSON array, and parseAirQuality reads it under the key air, so
            // the array is wrapped first. The distances it returns are in km from the last saved
            // position. On a JSONException nothing is added to the screen.
            stations = JsonUtil.parseAirQuality(new JSONObject().put("air", new JSONArray(result)), mContext);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Sorts by ascending distance, so the nearest station is the first row. With the tests'
        // stations, AQI 30 at 1.11 km comes before AQI 120 at 11.12 km, although the server lists
        // it second.
        Collections.sort(stations, (s1, s2) -> Double.compare(s1.getDistance(), s2.getDistance()));
        List<DialogItem> items = new ArrayList<>();
        for (AirQualityModel station : stations) {
            // station_item formats the AQI and the distance; the tests expect the distance with
            // two decimals.
            items.add(new DialogItem(getString(R.string.station_item, station.getAqi(), station.getDistance())));
        }
        ListView listView = new ListView(mContext);
        // ArrayAdapter shows each DialogItem's toString(), which the tests read back as the
        // formatted line.
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
        // Each success adds a new list on top of the layout's existing children, filling it; the
        // tests find it as child 1 of content.
        contentLayout.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void error(String err) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
    }
}
