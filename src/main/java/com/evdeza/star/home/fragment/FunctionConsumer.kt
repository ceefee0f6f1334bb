/*
 * Wraps a Kotlin lambda as an Rx Consumer and hands each item to it unchanged.
 */
package com.evdeza.star.home.fragment

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (t:Any?) -> Unit) : Consumer<Any> {

    override fun accept(t: Any?) {
        function(t)
    }

}
