/*
 * Stand-in for the portal's bookings, appointments and payment tokens endpoints.
 */
package stubs

fun Portal.bookingRoutes() {
}
