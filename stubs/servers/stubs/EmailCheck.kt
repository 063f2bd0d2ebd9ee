/*
 * Stand-in for the e-mail validation service (GET emails.json?apikey&address): an address is
 * invalid when it is malformed or its domain is one this stand-in knows takes no mail.
 */
package stubs

import com.google.gson.JsonObject

class EmailCheck(seed: JsonObject) {
    private val deadDomains = seed.getAsJsonArray("deadDomains").map { it.asString }

    fun handle(request: Request): Reply {
        val address = request.query["address"].orEmpty()
        val domain = address.substringAfter("@", "")
        val error = when {
            !Regex("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$").matches(address) -> "Email address is invalid"
            domain.lowercase() in deadDomains -> "Email domain is invalid"
            else -> null
        }
        return Reply.json(JsonObject().apply {
            addProperty("address", address)
            addProperty("account", address.substringBefore("@"))
            addProperty("domain", domain)
            addProperty("status", if (error == null) "valid" else "invalid")
            addProperty("connected", null as String?)
            addProperty("disposable", false)
            addProperty("role_address", false)
            addProperty("duration", 0.01)
            addProperty("error_code", if (error == null) "" else "email_domain_invalid")
            addProperty("error", error ?: "")
        })
    }
}
