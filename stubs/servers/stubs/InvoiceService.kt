/*
 * Stand-in for the invoice service (POST /Loyaltyapp.php, headers Userid/Password, JSON body
 * {email_address}): answers {Code, Message, Status, response:{contactId, email_address,
 * invoiceData}} with the invoices of the contact that has that e-mail address.
 */
package stubs

import com.google.gson.JsonObject

class InvoiceService(seed: JsonObject) {
    private val userId = seed["userId"].asString
    private val password = seed["password"].asString
    /** Contacts, each with its e-mail address and invoiceData. */
    val contacts = seed.getAsJsonArray("contacts").map { it.asJsonObject.deepCopy() }.toMutableList()

    fun handle(request: Request): Reply {
        val email = request.json.asJsonObject["email_address"]?.asString.orEmpty()
        val contact = contacts.firstOrNull { it["email_address"].asString.equals(email.trim(), true) }
        return Reply.json(JsonObject().apply {
            when {
                request.header("Userid") != userId || request.header("Password") != password ->
                    answer(401, "The service account or password is incorrect.", false)
                contact == null -> answer(404, "No contact has this e-mail address.", false)
                else -> {
                    answer(200, "Success", true)
                    add("response", contact)
                }
            }
        })
    }

    private fun JsonObject.answer(code: Int, message: String, status: Boolean) {
        addProperty("Code", code)
        addProperty("Message", message)
        addProperty("Status", status)
    }
}
