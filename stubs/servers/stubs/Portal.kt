/*
 * Stand-in for the rewards portal (API/api/<Controller>/TheLoyaltyCo/<Action>): answers each
 * endpoint from its in-memory state and the request, in the portal's envelope
 * {success, message, statusCode, systemType, data}. A refused request is HTTP 200 with
 * success:false; only a missing or ended token gets HTTP 401. Each area's endpoints are in its
 * own Portal*.kt file. It also serves the images its data names, each a plain placeholder from
 * stubs/servers/files/placeholders/ at the same path, and the profile photos members upload.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Base64
import java.util.UUID

class Portal(val seed: JsonObject) {
    /** The theme; its licence flag is always false, as any licence server stand-in must answer. */
    val theme: JsonObject = seed.getAsJsonObject("theme").apply { addProperty("isLicence", false) }

    /** Members by user id; each is the seed's JSON object, changed in place. */
    val users = LinkedHashMap<String, JsonObject>()
    /** Live bearer tokens and refresh tokens, each to its user id. */
    val tokens = HashMap<String, String>()
    val refreshTokens = HashMap<String, String>()

    val routes = HashMap<String, (Request) -> Reply>()
    /** Profile photos members uploaded on joining or in their account, by the profilePic path naming each. */
    val photos = HashMap<String, ByteArray>()

    init {
        seed.getAsJsonArray("users").forEach { users[it.asJsonObject["userId"].asString] = it.asJsonObject }
        routes["Account/TheLoyaltyCo/GetTheme"] = { ok(theme) }
        accountRoutes()
        homeRoutes()
        rewardRoutes()
        bookingRoutes()
        placeRoutes()
        cardRoutes()
    }

    /** An area's own seed data: stubs/servers/seed-<area>.json. */
    fun areaSeed(area: String): JsonObject =
        JsonParser.parseString(File(StubServer.seedFile.parentFile, "seed-$area.json").readText()).asJsonObject

    fun handle(request: Request): Reply {
        val action = request.path.removePrefix("/API/api/")
        val route = routes[action] ?: return Reply(404, "unknown portal endpoint $action".toByteArray(), "text/plain")
        return route(request)
    }

    /** A placeholder image at [path], or an uploaded photo at api/<profilePic> (the app's address for it); else null. */
    fun image(path: String): Reply? {
        photos[path.removePrefix("/api/")]?.let { return Reply(200, it, "image/jpeg") }
        val file = File(StubServer.seedFile.parentFile, "files/placeholders$path")
        return if (".." !in path && file.isFile) Reply.file(file) else null
    }

    /** Keeps a photo the app sent as Base64 JPEG (none when empty) and names it as [user]'s profilePic. */
    fun keepPhoto(user: JsonObject, base64: JsonElement?) {
        if (base64 == null || base64.asString.isEmpty()) return
        val path = "Uploads/Profile/${user["userId"].asString}-${photos.size + 1}.jpg"
        photos[path] = Base64.getMimeDecoder().decode(base64.asString)
        user.addProperty("profilePic", path)
    }

    fun userByEmail(email: String) = users.values.firstOrNull { it["email"].asString.equals(email.trim(), true) }

    /** The member whose bearer token the request carries, or null for a missing or ended one. */
    fun member(request: Request): JsonObject? =
        tokens[request.header("Authorization").orEmpty().removePrefix("bearer ")]?.let { users[it] }

    /** Registers an endpoint that needs a live token: without one it answers HTTP 401. */
    fun authed(action: String, answer: (Request, JsonObject) -> Reply) {
        routes[action] = { request ->
            member(request)?.let { answer(request, it) } ?: Reply(401, "token ended".toByteArray(), "text/plain")
        }
    }

    /** Starts a session for [user]: a new token and refresh token. */
    fun session(user: JsonObject): JsonObject {
        val userId = user["userId"].asString
        val token = "tok-" + UUID.randomUUID()
        val refToken = "ref-" + UUID.randomUUID()
        tokens[token] = userId
        refreshTokens[refToken] = userId
        return JsonObject().apply {
            addProperty("expiration", "2027-12-31T23:59:59")
            listOf("firstName", "lastName", "userId", "loyaltyMemberId", "memberMerchantReferenceId", "phone", "title", "email")
                .forEach { add(it, user[it]) }
            addProperty("token", token)
            addProperty("refToken", refToken)
        }
    }

    fun ok(data: JsonElement?, message: String = "Success") = envelope(true, message, 200, data)

    fun refused(message: String, statusCode: Int = 400) = envelope(false, message, statusCode, null)

    private fun envelope(success: Boolean, message: String, statusCode: Int, data: JsonElement?) =
        Reply.json(JsonObject().apply {
            addProperty("success", success)
            addProperty("message", message)
            addProperty("statusCode", statusCode)
            addProperty("systemType", seed["systemType"].asString)
            add("data", data)
        })
}

/** The member's own list [name] (claims, statement rows, requests), made empty on first use. */
fun JsonObject.ownList(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

/** A JSON array of [items]. */
fun jsonArray(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
