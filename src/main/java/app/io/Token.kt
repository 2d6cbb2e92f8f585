package app.io

/** A token read from a text; [text] is its source text. */
class Token(val text: String)
