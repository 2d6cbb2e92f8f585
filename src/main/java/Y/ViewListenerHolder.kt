package Y

/** The listeners a view keeps under its tag; d_2.clearViewTags gives each view one. */
class ViewListenerHolder {
    @JvmField
    val listeners = ArrayList<Any>()
}
