/*
 * Places up to four tiles on a two-by-two quadrant grid and prepares Glide requests for them.
 * tileCellsFor picks the cells for a tile count, and cellRect turns one of those cells into bounds
 * within a grid of the given size.
 */
package app.nordeza.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.RequestBuilder

object TileLayout {

    /**
     * With cross-fade enabled, the previous drawable fades out while the new one fades in, instead
     * of the new one drawing over it.
     */
    val crossFadeFactory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

    fun cellRect(
        cell: GridCell,
        columns: Int,
        rows: Int,
    ): CellBounds {
        // Each half is rounded up. With columns = 5, cellWidth is 3, so a left cell spans 0 to 3
        // and a right cell spans 3 to 5; the odd unit goes to the first half.
        val cellWidth = (columns + 1) / 2
        val cellHeight = (rows + 1) / 2

        val left = if (cell.column == 0) 0 else cellWidth
        val right = if (cell.column + cell.columnSpan == 2) columns else cellWidth

        val top = if (cell.row == 0) 0 else cellHeight
        val bottom = if (cell.row + cell.rowSpan == 2) rows else cellHeight

        return CellBounds(left, top, right, bottom)
    }

    // 2x2 quadrant layouts
    // 1 cell = whole grid
    // 2 cells = left / right halves
    // 3 cells = big left + two stacked right quadrants
    // 4 cells = classic 2x2 grid
    fun tileCellsFor(count: Int): List<GridCell> = when {
        // Any count above four falls to the last branch and still gets only four cells, so extra
        // tiles get no position.
        count <= 0 -> emptyList()
        count == 1 -> listOf(GridCell(0, 0, 2, 2))
        count == 2 -> listOf(GridCell(0, 0, 1, 2), GridCell(1, 0, 1, 2))
        count == 3 -> listOf(GridCell(0, 0, 1, 2), GridCell(1, 0, 1, 1), GridCell(1, 1, 1, 1))
        else -> listOf(
            GridCell(0, 0, 1, 1), GridCell(1, 0, 1, 1),
            GridCell(0, 1, 1, 1), GridCell(1, 1, 1, 1),
        )
    }

    // Adds the shimmer-settle listener; images cross-fade in, anything else
    // is applied instantly.
    fun RequestBuilder<Drawable>.withShapeTransition(shape: TileShape, isImage: Boolean): RequestBuilder<Drawable> {
        // addListener keeps any listeners already on the request rather than replacing them.
        val request = ((this.apply(shape.requestOption) as RequestBuilder<Drawable>).addListener(ShimmerSettleListener))
        return if (!isImage) {
            request
        } else {
            request.transition(DrawableTransitionOptions.with(crossFadeFactory))
        }
    }
}
