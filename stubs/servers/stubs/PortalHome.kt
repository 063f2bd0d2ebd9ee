/*
 * Stand-in for the portal's home, profile and notification endpoints: the dashboard tiles, the
 * social links, each member's points, card, profile, password and notifications.
 */
package stubs

import com.google.gson.JsonObject

/** The member's points in the portal's shape, with the count of unread notifications. */
fun Portal.points(user: JsonObject): JsonObject = user.getAsJsonObject("points").deepCopy().apply {
    addProperty("userId", user["userId"].asString)
    addProperty("notificatoinCount", notifications(user).count { !it.asJsonObject["isRead"].asBoolean })
}

fun Portal.notifications(user: JsonObject) = user.getAsJsonArray("notifications")

/** Profile fields in the portal's shape. */
private val profileFields = listOf("createdDate", "dateOfBirth", "email", "firstName", "gender", "lastName", "phone",
    "promotionalCode", "title", "tokenId", "userId", "company", "address", "postCode", "profilePic")

fun Portal.homeRoutes() {
    authed("HomeContent/TheLoyaltyCo/GetHomeContent") { _, _ -> ok(seed["homeContent"]) }
    authed("Account/TheLoyaltyCo/SocialConfiguration") { _, _ -> ok(seed["socialConfiguration"]) }
    authed("UserContent/TheLoyaltyCo/GetPoints") { _, user -> ok(points(user)) }
    authed("UserContent/TheLoyaltyCo/GetCardDetails") { _, user ->
        ok(JsonObject().apply {
            add("cardNo", user["cardNo"])
            add("userId", user["userId"])
            add("cardType", seed["cardTypes"])
            addProperty("cardBackgroundImage", "")
        })
    }
    authed("UserProfile/TheLoyaltyCo/GetUserProfile") { _, user ->
        ok(JsonObject().apply { profileFields.forEach { add(it, user[it]) } })
    }
    authed("UserProfile/TheLoyaltyCo/UpdateUserProfile") { request, user ->
        val body = request.json.asJsonObject
        listOf("dateOfBirth", "firstName", "lastName", "phone", "title", "company", "address", "postCode")
            .forEach { user.add(it, body[it]) }
        keepPhoto(user, body["profilePic"])
        ok(JsonObject().apply { profileFields.forEach { add(it, user[it]) } }, "Profile updated")
    }
    authed("UserProfile/TheLoyaltyCo/ResetPassword") { request, user ->
        val body = request.json.asJsonObject
        if (body["oldPassword"].asString != user["password"].asString) {
            refused("The current password is incorrect.")
        } else {
            user.add("password", body["password"])
            ok(body, "Your password has been changed.")
        }
    }
    authed("Notification/TheLoyaltyCo/GetNotifications") { _, user ->
        Reply.json(JsonObject().apply {
            add("data", notifications(user))
            addProperty("isSuccess", true)
            addProperty("message", "Success")
        })
    }
    authed("Notification/TheLoyaltyCo/UpdateNotification") { request, user ->
        val note = notifications(user).map { it.asJsonObject }.firstOrNull { it["id"].asString == request.query["NotificationId"] }
        note?.addProperty("isRead", true)
        if (note == null) refused("No such notification.") else ok(note, "Notification read")
    }
    authed("Notification/TheLoyaltyCo/DeleteNotification") { request, user ->
        val removed = notifications(user).removeAll { it.asJsonObject["id"].asString == request.query["NotificationId"] }
        if (removed) ok(null, "Notification deleted") else refused("No such notification.")
    }
}
