package app.profile

import app.tfs.model.TfsProfile
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The latest profile the server reported, for whoever shows it. */
object ProfileStore {
    private val current = BehaviorSubject.create<TfsProfile>()

    @JvmStatic
    fun update(profile: TfsProfile) {
        current.onNext(profile)
    }
}
