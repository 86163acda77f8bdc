/*
 * A delegated property that binds an existing fragment view through the generated class's static
 * bind method, found once by reflection, and caches the result. Each uncached read also hooks
 * observers, so when a view lifecycle is destroyed the cache is emptied and the next read binds
 * the new view.
 */
package com.obrerix.history.commons

import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    bindingClass: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null
    private val bindMethod = bindingClass.getMethod("bind", View::class.java)

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }

        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        // isAtLeast(INITIALIZED) fails only in DESTROYED, so a read after the view lifecycle has
        // ended throws instead of binding.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
        }

        // An observer added late is brought up to the fragment's current state, so onCreate still
        // fires, and the LiveData then hands over each view lifecycle owner as it appears.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(
                    fragment
                ) { viewLifecycleOwner ->
                    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })

        // requireView throws if the fragment has no view yet.
        return (bindMethod.invoke(null, thisRef.requireView()) as T)
            .also { binding = it }
    }

}
