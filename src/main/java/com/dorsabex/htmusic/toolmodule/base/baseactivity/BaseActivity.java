package com.dorsabex.htmusic.toolmodule.base.baseactivity;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen every activity extends. It sets no content of its own.
 */
public class BaseActivity extends AppCompatActivity {
}
