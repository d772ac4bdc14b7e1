package common

import state.PageSizeDefaults

/** The number of items a list screen asks for per page (its config's defaultSpan). */
object GridSpans {
    const val DEFAULT = PageSizeDefaults.DEFAULT
}
