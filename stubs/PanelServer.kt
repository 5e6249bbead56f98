// Stand-in for the IPTV panel server, which cannot be had here. It serves the panel's player API
// (GET player_api.php with username, password and action) and the stream paths from a catalogue
// file, for the tests and the README's start. Streams answer with a short text body, no media.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class PanelServer(catalogueFile: File, port: Int) {

    private val catalogue = JsonParser().parse(catalogueFile.readText()).asJsonObject
    val username: String = catalogue.getAsJsonObject("account")["username"].asString
    val password: String = catalogue.getAsJsonObject("account")["password"].asString
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** How long to hold back the answer to a request (given its path and query), so answers can arrive out of order. */
    var delayMillis: (String) -> Long = { 0 }

    init {
        server.createContext("/") { exchange ->
            println("${exchange.requestMethod} ${exchange.requestURI}")
            Thread.sleep(delayMillis(exchange.requestURI.toString()))
            val (status, body) = try {
                answer(exchange)
            } catch (e: Exception) {
                400 to "bad request: ${e.message}"
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body.startsWith("[") || body.startsWith("{")) "application/json" else "text/plain")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    private fun answer(exchange: HttpExchange): Pair<Int, String> {
        val path = exchange.requestURI.path
        if (path == "/player_api.php") {
            val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
                val (k, v) = it.split("=", limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            if (query["username"] != username || query["password"] != password) return 401 to "unauthorized"
            return playerApi(query)
        }
        // <kind>/<user>/<pass>/<id>.<ext>
        val parts = path.trim('/').split("/")
        if (parts.size == 4 && parts[1] == username && parts[2] == password) {
            val id = parts[3].substringBeforeLast(".")
            // Only a live path ending in .m3u8 can match here, so a .ts live request gets 404,
            // whereas the panel also serves live streams as .ts.
            val known = when (parts[0]) {
                "live" -> parts[3].endsWith(".m3u8") && items("live_streams").any { it["stream_id"].asString == id }
                "movie" -> items("vod_streams").any { it["stream_id"].asString == id }
                "series" -> items("series").any { s ->
                    s.getAsJsonObject("episodes").entrySet().any { season -> season.value.asJsonArray.any { it.asJsonObject["id"].asString == id } }
                }
                else -> false
            }
            if (known) return 200 to "stand-in ${parts[0]} stream $id\n"
        }
        return 404 to "not found"
    }

    private fun playerApi(query: Map<String, String>): Pair<Int, String> {
        val categoryId = query["category_id"].orEmpty()
        // A request with no action gets 400 here, whereas the panel's player API answers a request
        // that has only a valid username and password with the account and server details.
        return when (query["action"]) {
            "get_live_categories" -> 200 to catalogue["live_categories"].toString()
            "get_vod_categories" -> 200 to catalogue["vod_categories"].toString()
            "get_series_categories" -> 200 to catalogue["series_categories"].toString()
            "get_live_streams" -> 200 to listing("live_streams", categoryId)
            "get_vod_streams" -> 200 to listing("vod_streams", categoryId)
            "get_series" -> 200 to listing("series", categoryId)
            "get_vod_info" -> {
                val movie = items("vod_streams").find { it["stream_id"].asString == query["vod_id"] }
                    ?: return 404 to "unknown vod_id"
                val movieData = JsonObject()
                listOf("stream_id", "name", "container_extension").forEach { movieData.add(it, movie[it]) }
                val answer = JsonObject()
                answer.add("info", movie["info"])
                answer.add("movie_data", movieData)
                200 to answer.toString()
            }
            "get_series_info" -> {
                val series = items("series").find { it["series_id"].asString == query["series_id"] }
                    ?: return 404 to "unknown series_id"
                val info = series.getAsJsonObject("info").deepCopy()
                info.add("name", series["name"])
                info.add("cover", series["cover"])
                val answer = JsonObject()
                answer.add("info", info)
                answer.add("episodes", series["episodes"])
                200 to answer.toString()
            }
            else -> 400 to "unknown action"
        }
    }

    private fun items(key: String): List<JsonObject> = catalogue.getAsJsonArray(key).map { it.asJsonObject }

    /** The list as the panel gives it: filtered by a non-empty category, without the detail fields. */
    private fun listing(key: String, categoryId: String): String {
        val result = JsonArray()
        items(key).filter { categoryId.isEmpty() || it["category_id"].asString == categoryId }.forEach { item ->
            val entry = item.deepCopy()
            entry.remove("info")
            entry.remove("episodes")
            result.add(entry)
        }
        return result.toString()
    }

    companion object {
        /** Arguments: the catalogue file and the port (0 picks a free one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = PanelServer(File(args[0]), args.getOrElse(1) { "0" }.toInt())
            println("Stand-in panel server at ${server.url} (username ${server.username}, password ${server.password})")
        }
    }
}
