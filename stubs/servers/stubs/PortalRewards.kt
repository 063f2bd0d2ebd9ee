/*
 * Stand-in for the portal's rewards, brand rewards, point blocks, transfers, card statements and membership endpoints.
 */
package stubs

fun Portal.rewardRoutes() {
}
