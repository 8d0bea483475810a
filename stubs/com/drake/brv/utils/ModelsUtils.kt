// Small replacement for BRV's setModels (own file: its JVM name would clash with the models setter).
package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setModels(models: List<Any?>?) {
    bindingAdapter.models = models
}
