/*
 * Lists the six kinds of action an event can carry.
 */
package co700899.ronash.pushe;

enum EventAction {
    CUSTOM,
    SIGN_UP,
    LOGIN,
    PURCHASE,
    ACHIEVEMENT,
    LEVEL
}
