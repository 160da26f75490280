/*
 * A shared (Boolean) -> Unit callback that ignores its argument.
 */
package com.dorsabex.htmusic.projectmodule.activity

object NoOpBooleanCallback: (Boolean) ->Unit {
    override fun invoke(model: Boolean) {

    }
}
