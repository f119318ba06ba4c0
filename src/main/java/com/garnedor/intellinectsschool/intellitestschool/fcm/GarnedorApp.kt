package com.garnedor.intellinectsschool.intellitestschool.fcm

import android.app.Application
import android.content.Context

/**
 * The Application: keeps the application context for the classes that read it while they load
 * (root Network, teacher Network and teacher Constants).
 */
class GarnedorApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }
}
