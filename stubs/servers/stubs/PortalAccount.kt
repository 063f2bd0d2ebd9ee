/*
 * Stand-in for the portal's account and session endpoints: sign-in, refresh, sign-out, sign-up
 * and forgotten passwords, against the members in memory.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun Portal.accountRoutes() {
    routes["Auth/TheLoyaltyCo/Login"] = { request ->
        val body = request.json.asJsonObject
        val user = userByEmail(body["userName"].asString)
        when {
            user == null -> refused("No account is registered with this e-mail.", 404)
            user["password"].asString != body["password"].asString -> refused("The password is incorrect.")
            else -> ok(session(user), "Login successful")
        }
    }
    routes["Auth/TheLoyaltyCo/RefreshToken"] = { request ->
        val body = request.json.asJsonObject
        val userId = refreshTokens[body["refToken"].asString]
        if (userId == null || userId != body["userId"].asString) {
            refused("The session has ended. Please sign in again.")
        } else {
            refreshTokens.remove(body["refToken"].asString)
            tokens.values.removeAll { it == userId }
            ok(session(users[userId]!!), "Token refreshed")
        }
    }
    authed("UserProfile/TheLoyaltyCo/Logout") { request, _ ->
        tokens.remove(request.header("Authorization")!!.removePrefix("bearer "))
        ok(null, "Logged out")
    }
    routes["Account/TheLoyaltyCo/SignUp"] = { request ->
        val body = request.json.asJsonObject
        if (userByEmail(body["email"].asString) != null) {
            refused("An account with this e-mail already exists.")
        } else {
            val userId = "U" + (1001 + users.size)
            val user = JsonObject().apply {
                addProperty("userId", userId)
                addProperty("lastName", body["surName"].asString)
                addProperty("dateOfBirth", body["dob"].asString)
                addProperty("createdDate", "2026-12-17T09:00:00")
                addProperty("loyaltyMemberId", "")
                addProperty("memberMerchantReferenceId", "")
                addProperty("cardNo", (600000000000L + users.size).toString())
                addProperty("tokenId", "")
                addProperty("profilePic", "")
                add("points", seed["newMemberPoints"].deepCopy())
                add("notifications", JsonArray())
                listOf("email", "password", "title", "firstName", "gender", "phone", "company", "address", "postCode",
                    "promotionalCode", "dspId", "crmId", "userName", "country")
                    .forEach { add(it, body[it]) }
            }
            keepPhoto(user, body["profilePic"])
            users[userId] = user
            ok(body.deepCopy().apply { addProperty("userId", userId); add("profilePic", user["profilePic"]) },
                "Your account has been created.")
        }
    }
    // No e-mail is sent by this stub; for a registered address it only replies that reset
    // instructions were sent, which is what the portal's own reply says it does.
    routes["Account/TheLoyaltyCo/ForgotPassword"] = { request ->
        val email = request.json.asJsonObject["email"].asString
        if (userByEmail(email) == null) refused("No account is registered with this e-mail.")
        else ok(null, "We have sent password reset instructions to $email.")
    }
}
