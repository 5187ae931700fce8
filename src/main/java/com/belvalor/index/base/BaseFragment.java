/*
 * Abstract fragment base that keeps the host as mContext and runs initVariables once per onCreate.
 * It runs loadData each time a view is created and marks the instance retained.
 */
package com.belvalor.index.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mParent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained instance is attached to each new activity, after rotation too.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the context from onAttach with getActivity(), the activity this fragment is
        // attached to.
        mContext = getActivity();
        initVariables();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on every view creation. With retention, loadData runs again for each new view while
        // onCreate is not repeated.
        this.setRetainInstance(true);
        loadData();
    }

    public abstract void initVariables();

    public abstract void loadData();
}
