package strings

/**
 * Written from its caller (the solfeggio info page): true when the text is made of digits only,
 * such as a frequency code like "174".
 */
fun String.isNumeric(): Boolean = all { it.isDigit() }
