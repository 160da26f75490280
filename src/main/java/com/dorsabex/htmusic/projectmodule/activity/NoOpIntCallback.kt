/*
 * A shared (Int) -> Unit callback that ignores its argument.
 */
package com.dorsabex.htmusic.projectmodule.activity

object NoOpIntCallback: (Int)->Unit {
    override fun invoke(model: Int) {

    }
}
