package numbers

/** How the integer digits of a price are grouped: the separator (null: none), the last group's and the other groups' lengths. */
data class NumberPattern(val separator: Char?, val lastGroupLength: Int, val groupLength: Int)
