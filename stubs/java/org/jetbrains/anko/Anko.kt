// Stand-in for the Anko library (org.jetbrains.anko), which is not served: the three extensions the app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("an ImageView keeps no resource id")
    set(value) = setImageResource(value)
