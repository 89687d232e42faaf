/*
 * Creates the Retrofit service for the app's API. Every call to create shares one OkHttp client
 * and one Moshi instance but reads the base URL again.
 */
package com.example.core.network

import android.content.Context
import com.example.R
import com.example.data.remote.SkulexApiService
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the API client. The base URL is the api_base_url string resource; the system property
 * skulex.baseUrl overrides it (tests point it at a local server). Moshi finds the hand-written
 * adapters of data/remote/model by name, as their classes are marked @JsonClass(generateAdapter).
 */
object RetrofitClient {
    /**
     * Built lazily on the first create, then reused, so all services share its connection pool.
     */
    private val okHttp: OkHttpClient by lazy { OkHttpClient() }

    private val moshi: Moshi = Moshi.Builder().build()

    fun create(context: Context): SkulexApiService {
        val baseUrl = System.getProperty("skulex.baseUrl") ?: context.getString(R.string.api_base_url)
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(okHttp)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(SkulexApiService::class.java)
    }
}
