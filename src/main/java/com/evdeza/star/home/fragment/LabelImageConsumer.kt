/*
 * Loads each label image URL that is emitted into the fragment's label_view, using the fragment's
 * context at the time of emission.
 */
package com.evdeza.star.home.fragment

import android.widget.ImageView

import com.evdeza.star.ui.utils.ImageLoadUtils
import com.evladex.star.R

import io.reactivex.functions.Consumer

internal class LabelImageConsumer<T>(private val outerFragment: MeFragment) : Consumer<String>{

    override fun accept(labelUrl: String?) {
        ImageLoadUtils.loadImage(outerFragment.getHostContext(), labelUrl, outerFragment.view?.findViewById<ImageView>(R.id.label_view))
    }
}
