package app.json

// Written from SwitchCallback kinds 24 and 25, their only user: a node of a parsed document.
open class Node
