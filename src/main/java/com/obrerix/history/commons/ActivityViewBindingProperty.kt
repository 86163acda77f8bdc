/*
 * A delegated property that, on first read, inflates a generated binding through its static
 * inflate method found by reflection, makes the binding's root the activity's content view, and
 * caches it for later reads.
 */
package com.obrerix.history.commons

import android.app.Activity
import android.view.LayoutInflater

import androidx.viewbinding.ViewBinding

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingProperty<T : ViewBinding>(
    private val bindingClass: Class<T>
) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        binding?.let { return it }

        val bindMethod = bindingClass.getMethod("inflate", LayoutInflater::class.java)
        // The null receiver works because inflate is static; the first read must come once the
        // activity's layoutInflater is usable.
        val newBinding = bindMethod.invoke(null, thisRef.layoutInflater) as T

        thisRef.setContentView(newBinding.root)
        binding = newBinding
        return newBinding
    }

}

inline fun <reified T : ViewBinding> Activity.viewBinding() = ActivityViewBindingProperty(
    T::class.java
)
