package events

import android.view.View
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** A link tapped in a text view, handed to the screen that opens it. */
class ClickEvent(val view: View, val url: String) {
    companion object {
        @JvmField val clicks: PublishSubject<ClickEvent> = PublishSubject.create()

        @JvmStatic
        fun observe(): Observable<ClickEvent> = clicks
    }
}
