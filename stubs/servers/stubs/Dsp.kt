/*
 * Stand-in for the DSP billing service's login (POST /webservice, form field jsonRequest with
 * methodName dologinloyaltyapp): answers from its own accounts.
 */
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser

class Dsp(seed: JsonObject) {
    val accounts = seed.getAsJsonArray("accounts").map { it.asJsonObject }

    fun handle(request: Request): Reply {
        val call = JsonParser.parseString(request.form["jsonRequest"]).asJsonObject
        val method = call["methodName"].asString
        val account = accounts.firstOrNull {
            it["email_address"].asString.equals(call["email_address"].asString, true) &&
                    it["password"].asString == call["password"].asString
        }
        val reply = JsonObject().apply {
            if (account == null) {
                addProperty("replyCode", "failure")
                addProperty("replyMessage", "Invalid e-mail address or password.")
            } else {
                addProperty("replyCode", "success")
                addProperty("replyMessage", "Login successful.")
                add("response", account.deepCopy().apply { remove("password") })
            }
        }
        return Reply.json(JsonObject().apply { add(method, reply) })
    }
}
