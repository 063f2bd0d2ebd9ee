/*
 * Stand-in for the outside services the app talks to: the rewards portal and the other hosts it
 * names. One HTTP server on 127.0.0.1 (the port of the system property tlc.outside.host, which also
 * points the app's outside addresses here) routes each path to its stand-in. State is in memory.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

/** One request as the stand-ins see it. */
class Request(val method: String, val path: String, val query: Map<String, String>,
              val headers: Map<String, String>, val body: ByteArray) {
    val text get() = String(body, Charsets.UTF_8)
    val json: JsonElement get() = if (text.isBlank()) JsonParser.parseString("{}") else JsonParser.parseString(text)
    fun header(name: String) = headers[name.lowercase()]
    /** Fields of an application/x-www-form-urlencoded body. */
    val form: Map<String, String> get() = parseQuery(text)
}

/** What a stand-in answers: status, body and content type. */
class Reply(val status: Int, val body: ByteArray, val type: String = "application/json") {
    companion object {
        fun json(value: Any?, status: Int = 200) =
            Reply(status, (if (value is JsonElement) value.toString() else Gson().toJson(value)).toByteArray())

        /** A file's bytes, typed by its extension. */
        fun file(file: File) = Reply(200, file.readBytes(),
            mapOf("pdf" to "application/pdf", "png" to "image/png", "jpg" to "image/jpeg")[file.extension] ?: "application/octet-stream")
    }
}

fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
    .associate { pair -> pair.substringBefore("=").let { URLDecoder.decode(it, "UTF-8") } to
            URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8") }

object StubServer {
    /** Seed data of every stand-in; each test starts from it again with [reset]. */
    val seedFile = File(System.getProperty("stubs.seed", "stubs/servers/seed.json"))

    lateinit var portal: Portal
    lateinit var dsp: Dsp
    lateinit var addressLookup: AddressLookup
    lateinit var emailCheck: EmailCheck
    lateinit var loyaltyConnect: LoyaltyConnect
    lateinit var invoiceService: InvoiceService

    private var server: HttpServer? = null

    /** Starts the server once (at the port of tlc.outside.host) and resets every stand-in's state. */
    @Synchronized
    fun start(): StubServer {
        reset()
        if (server == null) {
            val port = URI(System.getProperty("tlc.outside.host", "http://127.0.0.1:18089")).port
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                createContext("/") { exchange -> serve(exchange) }
                start()
            }
        }
        return this
    }

    @Synchronized
    fun reset() {
        val seed = JsonParser.parseString(seedFile.readText()).asJsonObject
        portal = Portal(seed.getAsJsonObject("portal"))
        dsp = Dsp(seed.getAsJsonObject("dsp"))
        addressLookup = AddressLookup(seed.getAsJsonObject("addressLookup"))
        emailCheck = EmailCheck(seed.getAsJsonObject("emailCheck"))
        val cards = portal.areaSeed("cards")
        loyaltyConnect = LoyaltyConnect(cards.getAsJsonObject("memberApi"))
        invoiceService = InvoiceService(cards.getAsJsonObject("invoiceService"))
    }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val request = Request(exchange.requestMethod, uri.path, parseQuery(uri.rawQuery),
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            exchange.requestBody.readBytes())
        val reply = try {
            synchronized(this) { route(request) }
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, e.toString().toByteArray(), "text/plain")
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(request: Request): Reply = portal.image(request.path) ?: when {
        request.path.startsWith("/API/api/") -> portal.handle(request)
        request.path == "/webservice" -> dsp.handle(request)
        request.path == "/Capture/Interactive/Find/v1.10/json3ex.ws" -> addressLookup.handle(request)
        request.path == "/emails.json" -> emailCheck.handle(request)
        request.path.startsWith("/images/") -> portal.documentFile(request.path)
        request.path.startsWith("/mlc/api/members") -> loyaltyConnect.handle(request)
        request.path == "/Loyaltyapp.php" -> invoiceService.handle(request)
        else -> Reply(404, "no stand-in for ${request.path}".toByteArray(), "text/plain")
    }
}
