package app.nav.fragment

import app.nav.BackStackEntry

// Written from SwitchCallback kind 1, their only user: a navigator and one of its back-stack entries paired.
class EntryNavigator

class BackStackEntryHolder(@JvmField val navigator: EntryNavigator, @JvmField val entry: BackStackEntry)
