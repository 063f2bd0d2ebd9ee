/*
 * Stand-in for the portal's rewards, brand rewards, point blocks, transfers, card statements and membership endpoints.
 * Its lists come from seed-rewards.json (kept in the portal's seed, where tests may change them); each member's
 * claims and own statement rows live on the member's object, and redeeming or transferring lowers the member's points.
 */
package stubs

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

fun Portal.rewardRoutes() {
    areaSeed("rewards").entrySet().forEach { seed.add(it.key, it.value) }

    authed("Reward/TheLoyaltyCo/GetReward") { _, user ->
        ok(jsonArray(rewardsFor(user).sortedBy { it["sequence"].asInt }.map { reward ->
            reward.deepCopy().apply { addProperty("isClaimed", user.ownList("claimedRewards").contains(reward["id"])) }
        }))
    }
    authed("Reward/TheLoyaltyCo/ClaimReward") { request, user ->
        val reward = rewardsFor(user).firstOrNull { it["id"].asString == request.json.asJsonObject["rewardId"]?.asString }
        claim(user, "claimedRewards", reward, "Your reward has been claimed.")
    }
    authed("RewardBrand/TheLoyaltyCo/GetRewardBrand") { _, user ->
        ok(jsonArray(list("brandRewards").filter { it["isActive"].asBoolean }.map { brand ->
            brand.deepCopy().apply { addProperty("isClaimed", user.ownList("claimedBrandRewards").contains(brand["id"])) }
        }))
    }
    authed("RewardBrand/TheLoyaltyCo/ClaimBrandReward") { request, user ->
        val brand = list("brandRewards").firstOrNull {
            it["isActive"].asBoolean && it["id"].asString == request.json.asJsonObject["rewardId"]?.asString
        }
        claim(user, "claimedBrandRewards", brand, "The offer has been saved to your card.")
    }
    authed("PointBlock/TheLoyaltyCo/GetPointBlock") { _, _ ->
        ok(jsonArray(list("pointBlocks").filter { it["isActive"].asBoolean && !it["isDeleted"].asBoolean }))
    }
    authed("PointBlock/TheLoyaltyCo/ReedimPoints") { request, user ->
        val body = request.json.asJsonObject
        val block = list("pointBlocks").firstOrNull {
            it["isActive"].asBoolean && !it["isDeleted"].asBoolean && it["title"].asString == body["block"]?.asString
        }
        when {
            block == null -> refused("No such point block.")
            body["userId"]?.asString != user["userId"].asString -> refused("The points belong to another member.")
            else -> spend(user, body["redemtionValue"]?.asString, "Redeemed: " + block["title"].asString)?.let { balance ->
                ok(body.deepCopy().apply { addProperty("newPointsBalance", balance) }, "Your points have been redeemed.")
            } ?: refused("You do not have enough points.")
        }
    }
    authed("UsersPoint/TheLoyaltyCo/TransferPointsToBupp") { request, user ->
        if (spend(user, request.json.asJsonObject["points"]?.asString, "Transferred to BUPP") == null) {
            refused("You do not have enough points.")
        } else {
            ok(null, "Your points have been transferred to BUPP.")
        }
    }
    authed("UserContent/TheLoyaltyCo/GetTransactionStatementsDetails") { _, user ->
        val rows = list("statements").filter { it["userId"] == user["userId"] } + user.ownList("statements").map { it.asJsonObject }
        ok(jsonArray(rows.sortedByDescending { it["createdDate"].asString }.map { row ->
            row.deepCopy().apply { listOf("email", "firstName", "lastName").forEach { add(it, user[it]) } }
        }))
    }
    authed("HomeContent/TheLoyaltyCo/GetMembershipContent") { _, _ ->
        ok(jsonArray(list("membershipContent").filter { it["isActive"].asBoolean && !it["isDelete"].asBoolean }))
    }
}

private fun Portal.list(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }

/** Active rewards the member may see: those for everyone, and those for the member's card. */
private fun Portal.rewardsFor(user: JsonObject) = list("rewards").filter { reward ->
    reward["isActive"].asBoolean && !reward["isDelete"].asBoolean && (!reward["isForSpecificUsers"].asBoolean ||
            reward.getAsJsonArray("rewardsForSpecificUsers").any { it.asJsonObject["cardNumber"] == user["cardNo"] })
}


private fun Portal.claim(user: JsonObject, kind: String, offer: JsonObject?, message: String) = when {
    offer == null -> refused("No such reward.")
    user.ownList(kind).contains(offer["id"]) -> refused("You have already claimed this reward.")
    else -> {
        user.ownList(kind).add(offer["id"])
        ok(null, message)
    }
}

/**
 * Takes [amount] points (as the app sends them, text) off the member's balance and writes a debit statement row;
 * the new balance, or null when the amount is not a positive whole number within the balance.
 */
private fun Portal.spend(user: JsonObject, amount: String?, note: String): Int? {
    val points = user.getAsJsonObject("points")
    val total = points["totalPoints"].asString.toInt()
    val taken = amount?.toIntOrNull()?.takeIf { it in 1..total } ?: return null
    points.addProperty("totalPoints", (total - taken).toString())
    points.addProperty("debitPoints", points["debitPoints"].asInt + taken)
    user.ownList("statements").add(JsonObject().apply {
        addProperty("id", 9001 + list("statements").size + user.ownList("statements").size())
        add("userId", user["userId"])
        addProperty("createdDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        addProperty("creditPoints", "0")
        addProperty("debitPoints", taken.toString())
        addProperty("note", note)
    })
    return total - taken
}
