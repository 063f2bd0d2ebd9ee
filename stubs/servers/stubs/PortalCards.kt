/*
 * Stand-in for the portal's Loyalty Connect images and member links, and the points history (invoices) endpoints.
 * Each member's points history is on the member as usersPoints (from seed-cards.json).
 */
package stubs

import com.google.gson.JsonArray

fun Portal.cardRoutes() {
    val cards = areaSeed("cards")
    cards.getAsJsonObject("usersPoints").entrySet().forEach { (userId, history) -> users[userId]?.add("usersPoints", history.deepCopy()) }
    routes["Account/TheLoyaltyCo/GetLoyaltyConnectImages"] = { ok(cards["images"]) }
    routes["LoyaltyConnect/TheLoyaltyCo/UpdateLoyaltyMember"] = { request ->
        val body = request.json.asJsonObject
        val user = users[body["userId"].asString]
        if (user == null) {
            refused("No member has this user id.")
        } else {
            user.add("loyaltyMemberId", body["loyaltyMemberId"])
            user.add("memberMerchantReferenceId", body["memberMerchantReferenceId"])
            ok(body, "Loyalty Connect member updated")
        }
    }
    authed("UsersPoint/TheLoyaltyCo/GetUsersPoint") { _, user -> ok(user["usersPoints"] ?: JsonArray()) }
}
