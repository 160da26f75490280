package com.dorsabex.htmusic.util

object StringSecretUtils {
    /** A card number with all but its last four digits hidden: "**** **** **** 1234". */
    fun reBankCard(cardNo: String): String = "**** **** **** " + OtherUtil.getEnd4Str(cardNo.trim())
}
