package hosts

object HexUtils {
    /** The value of hexadecimal digit [c], or -1 when it is none. */
    @JvmStatic
    fun hexDigit(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> -1
    }
}
