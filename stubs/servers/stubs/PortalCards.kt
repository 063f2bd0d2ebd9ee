/*
 * Stand-in for the portal's Loyalty Connect images and member links, and the points history (invoices) endpoints.
 */
package stubs

fun Portal.cardRoutes() {
}
