/*
 * Stand-in for the portal's locations, member documents and support requests endpoints, and for
 * the document files it lists (served from stubs/servers/files/ under the portal's images/ path).
 * Locations and each member's documents come from seed-places.json; support requests, with any
 * attached file, are kept on the member.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.Base64

fun Portal.placeRoutes() {
    val places = areaSeed("places")
    val locations = places.getAsJsonArray("locations")
    places.getAsJsonObject("memberNotes").entrySet().forEach { (userId, notes) -> users[userId]?.add("memberNotes", notes) }

    authed("Location/TheLoyaltyCo/GetLocation") { _, _ ->
        locations.forEach { it.asJsonObject.addProperty("totalCount", locations.size()) }
        ok(locations)
    }
    authed("UserProfile/TheLoyaltyCo/GetMemberNotes") { _, user -> ok(memberNotes(user)) }
    authed("UserContent/TheLoyaltyCo/Support") { request, user ->
        val subject = request.query["subject"].orEmpty()
        val message = request.query["message"].orEmpty()
        val file = multipartParts(request).firstOrNull { it.name == "file" }
        when {
            request.query["userId"] != user["userId"].asString -> refused("This request is not for the signed-in member.")
            subject.isBlank() || message.isBlank() -> refused("A subject and a message are needed.")
            else -> {
                val requests = user.ownList("supportRequests")
                val record = JsonObject().apply {
                    addProperty("id", requests.size() + 1)
                    addProperty("userId", user["userId"].asString)
                    addProperty("email", request.query["email"].orEmpty())
                    addProperty("subject", subject)
                    addProperty("message", message)
                    addProperty("attachment", file?.fileName.orEmpty())
                }
                requests.add(record.deepCopy().apply { addProperty("file", Base64.getEncoder().encodeToString(file?.bytes ?: ByteArray(0))) })
                ok(record, "Your request has been sent.")
            }
        }
    }
}

private fun Portal.memberNotes(user: JsonObject): JsonArray = user.getAsJsonArray("memberNotes") ?: JsonArray()

/** A document file that a member's notes list, at /images/<filePath>; any other path is unknown. */
fun Portal.documentFile(path: String): Reply {
    val filePath = path.removePrefix("/images/")
    val listed = users.values.any { user -> memberNotes(user).any { it.asJsonObject["filePath"].asString == filePath } }
    val file = File(StubServer.seedFile.parentFile, "files/$filePath")
    return if (listed && file.isFile) Reply.file(file) else Reply(404, "no document at $path".toByteArray(), "text/plain")
}

/** One part of a multipart body: its field name, file name (for a file) and bytes. */
private class Part(val name: String, val fileName: String?, val bytes: ByteArray)

/** The parts of a multipart/form-data body, split at its boundary; none for any other body. */
private fun multipartParts(request: Request): List<Part> {
    val type = request.header("Content-Type").orEmpty()
    if (!type.startsWith("multipart/")) return emptyList()
    val boundary = "--" + type.substringAfter("boundary=").substringBefore(";").trim('"')
    // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
    val body = String(request.body, Charsets.ISO_8859_1)
    return body.split(boundary).drop(1).filter { !it.startsWith("--") }.map { raw ->
        val head = raw.removePrefix("\r\n").substringBefore("\r\n\r\n")
        val content = raw.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val disposition = head.lines().first { it.startsWith("Content-Disposition", true) }
        Part(Regex("[; ]name=\"([^\"]*)\"").find(disposition)!!.groupValues[1],
            Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1),
            content.toByteArray(Charsets.ISO_8859_1))
    }
}
