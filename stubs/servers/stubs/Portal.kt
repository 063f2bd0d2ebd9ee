/*
 * Stand-in for the rewards portal (API/api/<Controller>/TheLoyaltyCo/<Action>): answers each
 * endpoint from its in-memory state and the request, in the portal's envelope
 * {success, message, statusCode, systemType, data}. A refused request is HTTP 200 with
 * success:false; only an ended token gets HTTP 401.
 */
package stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class Portal(seed: JsonObject) {
    /** The theme; its licence flag is always false, as any licence server stand-in must answer. */
    val theme: JsonObject = seed.getAsJsonObject("theme").apply { addProperty("isLicence", false) }

    fun handle(request: Request): Reply {
        val action = request.path.removePrefix("/API/api/")
        return when (action) {
            "Account/TheLoyaltyCo/GetTheme" -> ok(theme)
            else -> Reply(404, "unknown portal endpoint $action".toByteArray(), "text/plain")
        }
    }

    fun ok(data: JsonElement?, message: String = "Success") = envelope(true, message, 200, data)

    fun refused(message: String, statusCode: Int = 400) = envelope(false, message, statusCode, null)

    private fun envelope(success: Boolean, message: String, statusCode: Int, data: JsonElement?) =
        Reply.json(JsonObject().apply {
            addProperty("success", success)
            addProperty("message", message)
            addProperty("statusCode", statusCode)
            addProperty("systemType", "Points-based")
            add("data", data)
        })
}
