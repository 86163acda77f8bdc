@file:JvmName("ActivityViewBindingPropertyKt")

package com.obrerix.history.commons

import android.app.Activity

import androidx.viewbinding.ViewBinding

/**
 * Lets an activity declare its binding with by viewBinding<T>().
 */
inline fun <reified T : ViewBinding> Activity.viewBinding() = ActivityViewBindingProperty(
    T::class.java
)
