/*
 * Runs the app's first screen: loadData asks SplashPresenter for the remote config, and the answer
 * comes back through the SplashView callbacks. On success a new HomeFragment is swapped into
 * R.id.container. On failure the error text is shown as a toast and the container stays empty.
 * loadData uses the presenter that createPresenter builds, so createPresenter has to run first.
 */
package com.belvalor.index.activity;

import android.widget.Toast;

import com.belvalor.index.R;
import com.belvalor.index.base.BaseActivity;
import com.belvalor.index.fragment.HomeFragment;
import com.belvalor.index.presenter.SplashPresenter;
import com.belvalor.index.presenterimpl.SplashPresenterImpl;
import com.belvalor.index.view.SplashView;

/**
 * Launcher: loads the remote config, then shows the home screen.
 */
public class SplashScreenActivity extends BaseActivity implements SplashView {
    private SplashPresenter splashPresenter;

    @Override
    public int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public String initTag() {
        return SplashScreenActivity.class.getSimpleName();
    }

    @Override
    public void loadData() {
        splashPresenter.getConfig();
    }

    @Override
    public void getExtraData() {
    }

    @Override
    public void createPresenter() {
        // Passes this activity as the SplashView that gets the config result.
        splashPresenter = new SplashPresenterImpl(context, this);
    }

    @Override
    public void createAdapter() {
    }

    @Override
    public void configSuccess(String result) {
        // The config body is never read, so any successful answer shows home, even the {} the
        // tests send; replace() drops whatever the container held before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new HomeFragment())
                .commit();
    }

    @Override
    public void configError(String err) {
        Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
    }
}
