// Stand-in for the measurement expression engine's runtime scope (library-internal class, imported
// by com.bumptech.glide.d_2 under this name): named variables read with getVariable (undefined when
// unset) and written with setVariable.
package x7

import com.google.android.gms.internal.measurement.n_2

class BeatCustomDao {
    private val variables = HashMap<String, n_2>()

    fun getVariable(name: String): n_2 = variables[name] ?: n_2.n

    fun setVariable(name: String, value: n_2) {
        variables[name] = value
    }
}
