package com.example.iptvplayer.api

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val httpClient = OkHttpClient()

    /**
     * The server URL is taken as typed, so a missing trailing slash is added before Retrofit
     * resolves player_api.php against it. Callbacks are posted to the main thread, where the
     * screens touch their views.
     */
    fun getClient(serverUrl: String): ApiService {
        val baseUrl = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
