/*
 * Makes Gson skip every field named id or work_type_name in any class, and it never skips a whole
 * class.
 */
package com.dorsabex.htmusic.projectmodule.activity

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class ProjectDetailsExclusionStrategy:ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return f != null && (f.name == "id" || f.name == "work_type_name")
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
