package app.nav

// Written from SwitchCallback kind 1, its only user: an entry of a navigator's back stack.
class BackStackEntry
