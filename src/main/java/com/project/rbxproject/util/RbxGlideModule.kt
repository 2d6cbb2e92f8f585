/*
 * Sets up Glide's memory sizing, disk cache and image-load failure reporting. A memory calculator
 * with a screen factor of 6 is wrapped in ConfettiBounds, a disk cache factory is built over the
 * app's cache provider, and a ContentImageFailureReporter is appended to the builder's list.
 */
package com.project.rbxproject.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import app.core.ImageDiskCacheProvider
import imagecache.DiskCacheFactory
import imagecache.MemoryCalculatorBuilder
import imageloading.ResultKt
import app.monitor.ContentImageFailureReporter
import app.monitor.MixpanelEventQueue
import sizing.ConfettiBounds

class RbxGlideModule : ResultKt() {
    override fun configureGlide(context: Context, builder: GlideBuilder) {
        val calculator = MemoryCalculatorBuilder(context)
        calculator.screenFactor = 6.0f
        builder.j = ConfettiBounds(calculator)
        // 64 MB disk cache
        builder.i = DiskCacheFactory(ImageDiskCacheProvider(context), 64L * 1024 * 1024, 0)
        // The list is created only when null, so entries already on it are kept.
        if (builder.o == null) {
            builder.o = ArrayList()
        }
        builder.o.add(
            ContentImageFailureReporter(
                context.applicationContext,
                MixpanelEventQueue.pendingQueue,
            ),
        )
    }
}
