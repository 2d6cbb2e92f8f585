package app.scan

/** One pass of the ink scan: the rows found and whether the ink touched the scanned area's edge. */
class RowScanResult {
    @JvmField
    var rows: Any? = null
    @JvmField
    var clipped: Boolean = false
}
