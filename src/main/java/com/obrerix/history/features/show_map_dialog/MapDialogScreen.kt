package com.obrerix.history.features.show_map_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

import com.obrerix.history.AppLoader
import com.obrerix.history.R
import com.obrerix.history.commons.gone
import com.obrerix.history.commons.viewBinding
import com.obrerix.history.databinding.MapDialogScreenBinding

/**
 * Shows the map in AppLoader.bitmapCachedMap. Opened before a download ends, it waits with a
 * progress bar until showMap is called.
 */
class MapDialogScreen : DialogFragment() {

    private val binding by viewBinding<MapDialogScreenBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.map_dialog_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (AppLoader.bitmapCachedMap != null) showMap()
    }

    /** Shows the downloaded map; before the view exists, onViewCreated shows it instead. */
    fun showMap() {
        // Without a view there is nothing to update yet; onViewCreated calls this again once the
        // map is cached.
        if (view == null) return
        binding.imageMap.setImageBitmap(AppLoader.bitmapCachedMap)
        binding.progressMap.gone()
    }

    fun closeDialog() {
        // Unlike dismiss(), this does not throw after the state has been saved, so it can be
        // called while the host is in the background.
        dismissAllowingStateLoss()
    }
}
