package app.json.internal

import app.json.Node

// Written from SwitchCallback kind 24, its only user: builds a tree, putting each node under the innermost open tag.
class Walker {
    @JvmField
    val tags = ArrayList<Node>()

    @JvmField
    val children = LinkedHashMap<Node, MutableList<Node>>()

    fun putElement(node: Node, parent: Node) {
        children.getOrPut(parent) { ArrayList() }.add(node)
    }
}
