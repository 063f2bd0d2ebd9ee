/*
 * Stand-in for the portal's locations, member documents and support requests endpoints.
 */
package stubs

fun Portal.placeRoutes() {
}
