/*
 * A pass-through activity: on creation it starts ActivityMain and finishes itself at once, and its
 * init hooks are empty.
 */
package com.valnorix.higo.ui.main;

import android.content.Intent;
import android.os.Bundle;

public class ActivityRoot extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews() {

    }

    protected void initData() {

    }

    protected void initListeners() {

    }
}
