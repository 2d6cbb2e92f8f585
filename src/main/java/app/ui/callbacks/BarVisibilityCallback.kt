/*
 * Records whether the player bar or the download bar is showing, then calls f2_2.j with both
 * flags, the offset, both insets and the list view. The public constructor used sets the mode, and
 * the mode decides which flag a call writes. Both flags are Ref.BooleanRef objects, so callbacks
 * built on the same refs share them, and each call passes the latest state of both bars.
 */
package app.ui.callbacks

import android.view.View
import com.google.android.gms.internal.measurement.f2_2
import kotlin.jvm.internal.Ref

class BarVisibilityCallback private constructor(
    private val mode:Int,
    private val playerBarShowing: Ref.BooleanRef,
    private val offset: Int,
    private val topInset: Int,
    private val downloadBarShowing: Ref.BooleanRef,
    private val bottomInset: Int,
    private val list: View
) : (Boolean?) -> Unit {

    constructor(
        playerBarShowing: Ref.BooleanRef,
        offset: Int,
        topInset: Int,
        downloadBarShowing: Ref.BooleanRef,
        bottomInset: Int,
        list: View
    ) : this(0, playerBarShowing, offset, topInset, downloadBarShowing, bottomInset, list)

    /**
     * Both public constructors take the same parameter types in a different order. The order here,
     * with a BooleanRef in third place, selects mode 1.
     */
    constructor(
        downloadBarShowing: Ref.BooleanRef,
        offset: Int,
        playerBarShowing: Ref.BooleanRef,
        topInset: Int,
        bottomInset: Int,
        list: View
    ) : this(1, playerBarShowing, offset, topInset, downloadBarShowing, bottomInset, list)
    override fun invoke(isShowing: Boolean?) {
        when(mode){
            0->{
                // A null argument counts as hidden, the same as false.
                playerBarShowing.element = isShowing == true
                f2_2.j(
                    playerBarShowing,
                    offset,
                    topInset,
                    downloadBarShowing,
                    bottomInset,
                    list
                )
            }else->{
                downloadBarShowing.element = isShowing == true
                f2_2.j(
                    playerBarShowing,
                    offset,
                    topInset,
                    downloadBarShowing,
                    bottomInset,
                    list
                )
            }
        }

    }
}
