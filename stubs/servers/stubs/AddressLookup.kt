/*
 * Stand-in for the postcode address look-up (Find: ?Key&Text&Countries, then ?Key&Container&Countries
 * to drill down): a postcode search answers one "Postcode" container per matching postcode, and a
 * container answers its "Address" items, from its own address book.
 */
package stubs

import com.google.gson.JsonObject

class AddressLookup(seed: JsonObject) {
    private val addresses = seed.getAsJsonArray("addresses").map { it.asJsonObject }

    private fun squash(text: String) = text.replace(" ", "").uppercase()

    fun handle(request: Request): Reply {
        val container = request.query["Container"]
        val items = if (container != null) {
            addresses.filter { "PC|" + it["postcode"].asString == container }.map { address ->
                item(address["id"].asString, "Address", address["text"].asString,
                    address["town"].asString + ", " + address["postcode"].asString)
            }
        } else {
            val text = squash(request.query["Text"].orEmpty())
            addresses.map { it["postcode"].asString }.distinct().filter { squash(it).startsWith(text) }.map { code ->
                item("PC|$code", "Postcode", code, "${addresses.count { it["postcode"].asString == code }} Addresses")
            }
        }
        return Reply.json(JsonObject().apply { add("Items", jsonArray(items)) })
    }

    private fun item(id: String, type: String, text: String, description: String) = JsonObject().apply {
        addProperty("Id", id)
        addProperty("Type", type)
        addProperty("Text", text)
        addProperty("Highlight", "")
        addProperty("Description", description)
    }
}
