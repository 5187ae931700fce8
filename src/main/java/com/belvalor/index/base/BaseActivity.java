/*
 * Abstract activity base that inflates the subclass layout, binds its views with ButterKnife, then
 * runs a fixed setup sequence through abstract hooks.
 */
package com.belvalor.index.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity {
    public String TAG;
    protected Context context;
    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        // The hooks then run in order, so loadData can use the presenter and adapter.
        setContentView(initLayout());
        context = this;
        unbinder = ButterKnife.bind(this);
        TAG = initTag();
        getExtraData();
        createPresenter();
        createAdapter();
        loadData();
    }

    public abstract int initLayout();

    public abstract String initTag();

    public abstract void loadData();

    public abstract void getExtraData();

    public abstract void createPresenter();

    public abstract void createAdapter();

}
