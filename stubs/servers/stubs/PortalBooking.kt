/*
 * Stand-in for the portal's bookings, appointments and payment tokens endpoints: each member's
 * bookings (kept on the member), the services and service persons of seed-booking.json at the
 * locations of seed-places.json,
 * availability worked out from everyone's bookings, refunds by the cancellation policy, and ratings.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/** A booking time as the app sends it: "yyyy-MM-dd HH:mm:00.000". */
private val bookingTime = Regex("""\d{4}-\d\d-\d\d \d\d:\d\d.*""")

fun Portal.bookingRoutes() {
    val area = areaSeed("booking")
    val locations = areaSeed("places").getAsJsonArray("locations").map { it.asJsonObject }
    val services = area.getAsJsonArray("services").map { it.asJsonObject }
    val persons = area.getAsJsonArray("persons").map { it.asJsonObject }
    val slots = area.getAsJsonArray("slots").map { it.asString }
    val policy = area.getAsJsonObject("cancellationPolicy")

    /** The member's bookings as stored (ids, date, flags, payment); the seed's on first use. */
    fun bookings(user: JsonObject): JsonArray {
        if (!user.has("bookings")) {
            user.add("bookings", area.getAsJsonObject("bookings")[user["userId"].asString]?.deepCopy() ?: JsonArray())
        }
        return user.getAsJsonArray("bookings")
    }
    fun location(id: Int?) = locations.firstOrNull { it["id"].asInt == id }
    fun service(id: Int?) = services.firstOrNull { it["serviceId"].asInt == id }
    fun person(id: Int?) = persons.firstOrNull { it["personId"].asInt == id }
    fun booking(user: JsonObject, id: Int?) = bookings(user).map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    /** A stored booking in the app's appointment shape. */
    fun appointment(user: JsonObject, booking: JsonObject) = booking.deepCopy().apply {
        val service = service(booking["serviceId"].asInt)!!
        listOf("cost", "bookingCost", "currency", "serviceName").forEach { add(it, service[it]) }
        add("currencySymbole", service["currencySymbol"])
        add("location", location(booking["locationId"].asInt))
        add("servicePerson", person(booking["servicePersonId"].asInt)!!["name"])
        add("userId", user["userId"])
    }

    /** The times ("HH:mm") of [day] ("yyyy-MM-dd") at which anyone has booked [personId]. */
    fun bookedTimes(personId: Int, day: String) = users.values.flatMap { bookings(it).map { b -> b.asJsonObject } }
        .filter { it["servicePersonId"].asInt == personId && !it["isCanceled"].asBoolean && it["bookingDate"].asString.startsWith(day + "T") }
        .map { it["bookingDate"].asString.substring(11, 16) }

    authed("Booking/TheLoyaltyCo/GetAllBooking") { _, user ->
        ok(jsonArray(bookings(user).map { appointment(user, it.asJsonObject) }))
    }
    authed("Booking/TheLoyaltyCo/CancellationBookingPolicy") { request, user ->
        val booking = booking(user, request.query["BookingId"]?.toIntOrNull()) ?: return@authed refused("No such booking.")
        val service = service(booking["serviceId"].asInt)!!
        val open = !booking["isCanceled"].asBoolean && !booking["isCompleted"].asBoolean
        val refund = if (!open) BigDecimal.ZERO
            else BigDecimal(service["bookingCost"].asString) * BigDecimal(policy["refundPercent"].asInt) / BigDecimal(100)
        ok(JsonObject().apply {
            add("content", policy["content"])
            addProperty("cost", refund.setScale(2, RoundingMode.HALF_UP).toPlainString())
            add("currency", service["currency"])
            addProperty("status", open)
            add("transactionId", booking["transactionId"])
        })
    }
    authed("Booking/TheLoyaltyCo/AddRating") { request, user ->
        val body = request.json.asJsonObject
        val booking = booking(user, body["bookingId"].asInt)
        val rating = body["rating"].asInt
        when {
            booking == null -> refused("No such booking.")
            !booking["isCompleted"].asBoolean -> refused("Only a completed booking can be rated.")
            booking["isRate"].asBoolean -> refused("This booking has already been rated.")
            rating !in 1..5 -> refused("A rating is from 1 to 5 stars.")
            else -> {
                booking.addProperty("isRate", true)
                booking.addProperty("rating", rating)
                ok(null, "Thank you for your rating.")
            }
        }
    }
    authed("Booking/TheLoyaltyCo/CancelBooking") { request, user ->
        val body = request.json.asJsonObject
        val booking = booking(user, body["bookingId"].asInt)
        when {
            booking == null -> refused("No such booking.")
            booking["isCanceled"].asBoolean || booking["isCompleted"].asBoolean -> refused("This booking can no longer be cancelled.")
            else -> {
                booking.addProperty("isCanceled", true)
                // The refund is only recorded here: the booking is marked Refunded and the amount
                // the app sent is stored, with no money returned through any payment service.
                booking.addProperty("paymentStatus", "Refunded")
                booking.add("refund", body["amount"])
                ok(null, "Your booking has been cancelled.")
            }
        }
    }
    authed("Booking/TheLoyaltyCo/GetBrainTreeToken") { _, user ->
        val token = "client-token-" + UUID.randomUUID()
        user.addProperty("brainTreeToken", token)
        ok(JsonObject().apply { addProperty("token", token) })
    }
    authed("Booking/TheLoyaltyCo/GetBookingServices") { request, _ ->
        val id = request.query["Id"]?.toIntOrNull()
        if (location(id) == null) refused("No such location.")
        else ok(jsonArray(services.filter { it["locationId"].asInt == id }.map { it.deepCopy().apply { remove("locationId") } }))
    }
    authed("Booking/TheLoyaltyCo/GetAvailableBookingPersons") { request, _ ->
        val service = service(request.query["ServiceId"]?.toIntOrNull())
        val at = request.query["BookingDate"].orEmpty()
        when {
            service == null || service["locationId"].asInt != request.query["LocationId"]?.toIntOrNull() ->
                refused("This service is not offered at this location.")
            !bookingTime.matches(at) -> refused("Please choose a booking date and time.")
            else -> ok(jsonArray(persons.filter { it["serviceIds"].asJsonArray.contains(service["serviceId"]) }.map { person ->
                val booked = bookedTimes(person["personId"].asInt, at.take(10))
                JsonObject().apply {
                    add("availableSlots", JsonObject().apply { add("slots", jsonArray(slots.filter { it !in booked }.map { JsonPrimitive(it) })) })
                    addProperty("isAvailable", at.substring(11, 16) !in booked)
                    listOf("name", "personId", "rating").forEach { add(it, person[it]) }
                }
            }))
        }
    }
    authed("Booking/TheLoyaltyCo/CreateBooking") { request, user ->
        val body = request.json.asJsonObject
        val service = service(body["serviceId"].asInt)
        val person = person(body["servicePersonId"].asInt)
        val at = body["bookingDate"].asString
        val nonce = runCatching { JsonParser.parseString(body["paymentDetails"].asString).asJsonObject["nonce"].asString }.getOrNull()
        when {
            service == null || service["locationId"].asInt != body["locationId"].asInt -> refused("This service is not offered at this location.")
            person == null || !person["serviceIds"].asJsonArray.contains(service["serviceId"]) -> refused("This person does not offer this service.")
            !bookingTime.matches(at) -> refused("Please choose a booking date and time.")
            at.substring(11, 16) in bookedTimes(person["personId"].asInt, at.take(10)) -> refused("${person["name"].asString} is already booked at that time.")
            // The only payment check here is that the paymentDetails JSON text holds a non-empty
            // nonce; unlike Braintree, where a nonce is used to create a transaction, nothing is
            // charged with it, and paymentStatus and transactionId are stored as the app sent
            // them.
            nonce.isNullOrEmpty() -> refused("The booking has not been paid.")
            else -> {
                val booking = JsonObject().apply {
                    addProperty("id", 1 + (users.values.flatMap { bookings(it) }.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 9000))
                    addProperty("bookingDate", at.take(10) + "T" + at.substring(11, 16) + ":00")
                    listOf("locationId", "serviceId", "servicePersonId", "paymentStatus", "paymentDetails", "transactionId").forEach { add(it, body[it]) }
                    listOf("isCanceled", "isCompleted", "isRate").forEach { addProperty(it, false) }
                    addProperty("rating", 0)
                    addProperty("transactionDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                }
                bookings(user).add(booking)
                ok(appointment(user, booking), "Your booking has been made.")
            }
        }
    }
}
