package app.io

/** A node of parsed text; [content] is its text. */
class TextNode(val content: String)
