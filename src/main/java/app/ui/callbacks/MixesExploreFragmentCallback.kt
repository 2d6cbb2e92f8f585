/*
 * Kind 0 reacts to a sentinel value, while other kinds turn the value into a string resource.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment

class MixesExploreFragmentCallback(private val fragment: MixesExploreFragment, private val kind: Int) :
  Function1<Int?, Any?> {

  override fun invoke(value: Int?): Any? {
    val host = fragment
    when (kind) {
      0 -> {
        // Only exactly -100 triggers releaseRows; null or any other value, such as 5, just returns
        // Unit.
        val result: Unit = if (value == null || value != -100) {
          Unit
        } else {
          host.releaseRows()
          Unit
        }
        return result
      }
      else -> {
        // Value must be a non-null string resource id here.
        return host.getString(value!!)
      }
    }
  }
}
