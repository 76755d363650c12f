package com.solvetor.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout that getLayout gives and binds its views with ButterKnife,
 * so the bound fields are ready once super.onCreate returns.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.bind(this);
    }
}
