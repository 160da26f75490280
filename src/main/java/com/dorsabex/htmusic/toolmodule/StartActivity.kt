package com.dorsabex.htmusic.toolmodule

import android.content.Intent
import android.os.Bundle
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import kotlinx.android.synthetic.main.activity_start.*

/**
 * The guide shown on the first launch; it ends at the home screen.
 */
class StartActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        btn_start.setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }
}
