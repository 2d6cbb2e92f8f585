package shimmer

/** What the loading shimmer lays over its tile: the views whose shapes it cuts out (see placeholder.SkeletonConfig). */
interface Skeleton
