package app.dialog.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tfs.menu.AppUtil
import app.ui.binding.FragmentNowPlayingBinding
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The player in the bottom sheet. Lists keep their last rows clear of it through
 * peekHeightSubject, the height the collapsed sheet takes.
 */
class FragmentNowPlaying : BaseFragment() {
    private lateinit var viewBinding: FragmentNowPlayingBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentNowPlayingBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        peekHeightSubject.onNext(AppUtil.bottomSheetPeekHeight(resources))
    }

    companion object {
        @JvmField
        val peekHeightSubject: BehaviorSubject<Number> = BehaviorSubject.createDefault(0)
    }
}
