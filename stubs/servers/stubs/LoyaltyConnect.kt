/*
 * Stand-in for the MasterCard Loyalty Connect member API (/mlc/api/members...): members, their
 * payment cards and the cards' loyalty links, in memory. Each request must carry an OAuth 1.0a
 * Authorization header (RFC 5849, RSA-SHA256, with the oauth_body_hash of the body) whose
 * signature verifies with the certificate of the app's keystore. Errors answer as
 * {"Errors":{"Error":[{Source, ReasonCode, Description, Recoverable, Details}]}}.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.util.Base64

class LoyaltyConnect(seed: JsonObject) {
    /** Members by memberReferenceId; each holds its paymentCards and loyaltyConnectResponses. */
    val members = LinkedHashMap<String, JsonObject>()
    private val merchant = seed.getAsJsonObject("merchant")
    private val consumerKey = seed["consumerKey"].asString
    /**
     * The key that checks signatures is read from the app's own keystore file, while Mastercard's
     * gateway checks them with the public key registered for the consumer key.
     */
    private val publicKey: PublicKey = KeyStore.getInstance("PKCS12").run {
        val password = seed["keystorePassword"].asString.toCharArray()
        File(seed["keystore"].asString).inputStream().use { load(it, password) }
        getCertificate(seed["keyAlias"].asString).publicKey
    }
    private var lastId = 40000

    init {
        seed.getAsJsonArray("members").forEach { members[it.asJsonObject["memberReferenceId"].asString] = it.asJsonObject.deepCopy() }
    }

    fun handle(request: Request): Reply {
        if (!signed(request)) return error(401, "Authorization", "AUTHENTICATION_FAILED", "The OAuth signature could not be verified.")
        // "", "/{member}", "/{member}/payment-cards", "/{member}/payment-cards/{card}", "/{member}/loyalty-connects"
        val parts = request.path.removePrefix("/mlc/api/members").split("/").filter { it.isNotEmpty() }
        if (parts.isEmpty()) return if (request.method == "POST") create(request.json.asJsonObject) else notFound()
        val member = members[parts[0]] ?: return error(404, "memberReferenceId", "MEMBER_NOT_FOUND", "No member has this reference id.")
        return when {
            parts.size == 1 && request.method == "GET" -> Reply.json(view(member))
            parts.size == 1 && request.method == "PUT" -> update(member, request.json.asJsonObject)
            parts.size == 1 && request.method == "DELETE" -> { members.remove(parts[0]); Reply(202, ByteArray(0)) }
            parts.size == 2 && parts[1] == "payment-cards" && request.method == "POST" -> addCard(member, request.json.asJsonObject)
            parts.size == 3 && parts[1] == "payment-cards" && request.method == "DELETE" -> removeCard(member, parts[2])
            parts.size == 2 && parts[1] == "loyalty-connects" && request.method == "POST" -> link(member, request.json.asJsonObject)
            else -> notFound()
        }
    }

    private fun create(body: JsonObject): Reply {
        missingName(body)?.let { return it }
        if (body["userId"]?.takeIf { it.isJsonPrimitive } == null) {
            return error(400, "userId", "MISSING_REQUIRED_FIELD", "The user id is required.")
        }
        val id = ++lastId
        val member = body.deepCopy().apply {
            addProperty("memberReferenceId", "MBR-$id")
            addProperty("memberMerchantReferenceId", "MMR-$id")
            add("paymentCards", JsonArray())
            add("loyaltyConnectResponses", JsonArray())
        }
        members["MBR-$id"] = member
        return Reply.json(JsonObject().apply {
            add("memberReferenceId", member["memberReferenceId"])
            add("memberMerchantReferenceId", member["memberMerchantReferenceId"])
        }, 201)
    }

    private fun update(member: JsonObject, body: JsonObject): Reply {
        missingName(body)?.let { return it }
        listOf("title", "firstName", "lastName", "mobilePhoneNumber").forEach { member.add(it, body[it]) }
        return Reply(204, ByteArray(0))
    }

    private fun addCard(member: JsonObject, body: JsonObject): Reply {
        val number = body["bankCardNumber"]?.asString.orEmpty()
        if (!number.matches(Regex("\\d{12,19}")) || !luhn(number)) {
            return error(400, "bankCardNumber", "INVALID_CARD_NUMBER", "The card number is not valid.")
        }
        val cards = member.getAsJsonArray("paymentCards")
        if (cards.any { it.asJsonObject["bankCardNumber"].asString == number }) {
            return error(409, "bankCardNumber", "CARD_ALREADY_EXISTS", "This card is already registered to the member.")
        }
        val card = JsonObject().apply {
            addProperty("bankCardNumber", number)
            add("bankCardProduct", body["bankCardProduct"])
            addProperty("paymentCardReferenceId", "PC-${++lastId}")
        }
        cards.add(card)
        return Reply.json(JsonObject().apply { add("paymentCardReferenceId", card["paymentCardReferenceId"]) }, 201)
    }

    private fun removeCard(member: JsonObject, cardId: String): Reply {
        if (!member.getAsJsonArray("paymentCards").removeAll { it.asJsonObject["paymentCardReferenceId"].asString == cardId }) {
            return error(404, "paymentCardReferenceId", "CARD_NOT_FOUND", "The member has no card with this reference id.")
        }
        member.getAsJsonArray("loyaltyConnectResponses").removeAll { it.asJsonObject["paymentCardReferenceId"].asString == cardId }
        return Reply(202, ByteArray(0))
    }

    private fun link(member: JsonObject, body: JsonObject): Reply {
        val cardId = body["paymentCardReferenceId"]?.takeIf { it.isJsonPrimitive }?.asString
        val card = member.getAsJsonArray("paymentCards").map { it.asJsonObject }.firstOrNull { it["paymentCardReferenceId"].asString == cardId }
            ?: return error(404, "paymentCardReferenceId", "CARD_NOT_FOUND", "The member has no card with this reference id.")
        if (body["memberMerchantReferenceId"]?.takeIf { it.isJsonPrimitive }?.asString != member["memberMerchantReferenceId"].asString) {
            return error(400, "memberMerchantReferenceId", "INVALID_MERCHANT_REFERENCE", "The member merchant reference id does not belong to this member.")
        }
        val links = member.getAsJsonArray("loyaltyConnectResponses")
        if (links.any { it.asJsonObject["paymentCardReferenceId"].asString == cardId }) {
            return error(409, "paymentCardReferenceId", "CARD_ALREADY_LINKED", "This card is already linked to the merchant.")
        }
        val connection = JsonObject().apply {
            add("bankCardNumber", card["bankCardNumber"])
            addProperty("loyaltyConnectReferenceId", "LC-${++lastId}")
            add("loyaltyId", member["userId"])
            add("memberMerchantReferenceId", member["memberMerchantReferenceId"])
            add("merchantCode", merchant["merchantCode"])
            add("paymentCardReferenceId", card["paymentCardReferenceId"])
        }
        links.add(connection)
        return Reply.json(connection, 201)
    }

    /** The member as the API shows it, with the merchant's loyalty details. */
    private fun view(member: JsonObject) = member.deepCopy().apply {
        add("merchantLoyaltyDetails", JsonArray().apply {
            add(JsonObject().apply {
                add("loyaltyId", member["userId"])
                add("memberMerchantReferenceId", member["memberMerchantReferenceId"])
                add("merchantCode", merchant["merchantCode"])
                add("merchantName", merchant["merchantName"])
            })
        })
    }

    private fun missingName(body: JsonObject) = listOf("firstName" to "first name", "lastName" to "last name")
        .firstOrNull { body[it.first]?.takeIf { v -> v.isJsonPrimitive }?.asString.isNullOrBlank() }
        ?.let { error(400, it.first, "MISSING_REQUIRED_FIELD", "The ${it.second} is required.") }

    private fun luhn(number: String) = number.reversed().mapIndexed { i, c ->
        val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
        if (d > 9) d - 9 else d
    }.sum() % 10 == 0

    private fun notFound() = error(404, "path", "RESOURCE_NOT_FOUND", "No such resource.")

    private fun error(status: Int, source: String, reason: String, description: String) = Reply.json(JsonObject().apply {
        add("Errors", JsonObject().apply {
            add("Error", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("Source", source)
                    addProperty("ReasonCode", reason)
                    addProperty("Description", description)
                    addProperty("Recoverable", false)
                    add("Details", JsonArray())
                })
            })
        })
    }, status)

    /**
     * RFC 5849 section 3.4.1: the signature base string is the method, the base string URI and the
     * sorted query and oauth_* parameters (less oauth_signature), each part percent-encoded; the
     * body is bound by oauth_body_hash, the Base64 SHA-256 of the body as sent. The app's signer
     * joins the parameters with their values as they are, not percent-encoded one by one first,
     * so the stand-in builds the string the same way.
     */
    private fun signed(request: Request): Boolean {
        val header = request.header("Authorization").orEmpty()
        if (!header.startsWith("OAuth ")) return false
        val oauth = Regex("([\\w-]+)=\"([^\"]*)\"").findAll(header).associate {
            it.groupValues[1] to URLDecoder.decode(it.groupValues[2].replace("+", "%2B"), "UTF-8")
        }
        val bodyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(request.body))
        if (oauth["oauth_consumer_key"] != consumerKey || oauth["oauth_signature_method"] != "RSA-SHA256" ||
            (oauth["oauth_body_hash"] ?: if (request.body.isEmpty()) bodyHash else null) != bodyHash) return false
        val parameters = (request.query.entries.map { it.key to it.value } +
                oauth.filterKeys { it != "oauth_signature" && it != "realm" }.map { it.key to it.value })
            .sortedWith(compareBy({ it.first }, { it.second }))
            .joinToString("&") { "${it.first}=${it.second}" }
        // The base string URI always starts with http and has port 80 dropped, whereas
        // Mastercard's API is served over HTTPS, so a signature made for it has https in its base
        // string.
        val uri = "http://" + request.header("Host").orEmpty().lowercase().removeSuffix(":80") + request.path
        val base = request.method.uppercase() + "&" + encode(uri) + "&" + encode(parameters)
        return try {
            Signature.getInstance("SHA256withRSA").run {
                initVerify(publicKey)
                update(base.toByteArray(Charsets.UTF_8))
                verify(Base64.getDecoder().decode(oauth["oauth_signature"].orEmpty()))
            }
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** RFC 3986 percent-encoding, as OAuth requires: only unreserved characters stay as they are. */
    private fun encode(value: String) =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")
}
