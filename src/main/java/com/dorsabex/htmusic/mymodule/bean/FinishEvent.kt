/*
 * Event carrying an activity's simple name, and open so it can be subclassed.
 */
package com.dorsabex.htmusic.mymodule.bean

open class FinishEvent(val simpleActivityName: String)
