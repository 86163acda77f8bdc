/*
 * Creates the fragment binding delegate from the reified binding type and this fragment.
 */
package com.obrerix.history.commons

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> Fragment.viewBinding() = FragmentViewBindingDelegate(
    T::class.java, this
)
