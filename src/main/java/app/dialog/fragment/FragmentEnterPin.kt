/*
 * Asks for a profile's PIN and logs in as soon as four characters are typed. It restores the
 * profile list and the selected profile id from JSON and values in the arguments, then shows that
 * profile's small image or a placeholder. If only a token was supplied, it calls the profile swap
 * endpoint. Otherwise it logs in with email, password, serial number and device id. The request's
 * loading flag lives in a ViewModel so it survives rotation, and it is mirrored to the host
 * BaseActivity. Destroying the view disposes any running request.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.Analytics
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.web.error.ApiError
import app.tfs.web.responses.LoginResponse
import app.tfs.web.responses.ProfilesForLoginResponse
import app.tfs.model.TfsProfile
import app.ui.binding.EnterPinBinding
import io.reactivex.rxjava3.core.SingleObserver
import com.bumptech.glide.Glide
import app.tfs.menu.AppUtil
import app.tfs.menu.AppUtil.toGlideUrl
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.network.ApiClient
import app.network.GsonHolder
import io.reactivex.rxjava3.disposables.Disposable
import app.util.CollectionUtil
import app.util.Logger
import app.util.StringUtil
import app.util.ViewUtil
import io.reactivex.rxjava3.schedulers.Schedulers

class FragmentEnterPin : BaseFragment() {

    /**
     * The full set of profiles for the user so we can present the selected one
     */
    private var profilesResponse: ProfilesForLoginResponse? = null

    private var selectedProfileId: Long? = null
    private lateinit var viewBinding: EnterPinBinding

    /**
     * The running login request, released when the view is destroyed
     */
    private var loginDisposable: Disposable? = null

    /**
     * ViewModel to hold the loading state when screen rotates
     */
    private val viewModel: LoadingViewModel by viewModels()

    override val logTag: String
        get() = "FragmentEnterPin"

    override fun getTitle(context: Context): String = context.getString(R.string.log_in)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = EnterPinBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * A request disposed here will never call onSuccess or onError, so the loading flag and the
     * activity's spinner are cleared here instead.
     */
    override fun onDestroyView() {
        loginDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                viewModel.loading.value = false
                (activity as? BaseActivity)?.setLoading(false)
            }
        }
        loginDisposable = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        ViewUtil.showKeyboard(context, viewBinding.pinView, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(viewBinding.toolbar, false)

        // The fields are null only when the fragment was recreated rather than built by create(),
        // so only then are they read back from the arguments.
        if (profilesResponse == null) {
            profilesResponse = GsonHolder.getGson().fromJson(
                StringUtil.getBundleValue<Any>(arguments, "profilesForLoginResponse") as String?,
                ProfilesForLoginResponse::class.java
            )
            selectedProfileId = StringUtil.getBundleValue<Any>(arguments, "selectedProfile") as Long?
        }

        // The observer is tied to the view lifecycle, so after rotation it re-applies the stored
        // loading state to the activity.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            (activity as? BaseActivity)?.setLoading(loading ?: false)
        }

        // Picks the profile whose id equals the selected id. If none matches or the list is
        // missing, the placeholder image is shown.
        val profile = CollectionUtil.find(profilesResponse?.profiles ?: emptyList<TfsProfile>()) { matchesSelectedProfile(it as TfsProfile) } as TfsProfile?

        val mediaImage = if (profile == null) null else profile.image
        val sizedImage = mediaImage?.small
        if (sizedImage != null) {
            Glide.with(viewBinding.ivImage)
                .load(sizedImage.toGlideUrl())
                .placeholder(R.drawable.placeholder_square)
                .fallback(R.drawable.placeholder_square)
                .into(viewBinding.ivImage)
        } else {
            // Clearing cancels any earlier Glide load into this view, so it cannot overwrite the
            // placeholder later.
            Glide.with(viewBinding.ivImage).clear(viewBinding.ivImage)
            viewBinding.ivImage.setImageResource(R.drawable.placeholder_square)
        }

        viewBinding.pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Submission happens whenever the text length becomes exactly 4, so editing back
                // down to four characters submits again.
                if (4 == s.length) {
                    submitPin(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Used for filtering profiles
     */
    private fun matchesSelectedProfile(p: TfsProfile) =
        StringUtil.safeEquals(p.id, selectedProfileId)

    private fun submitPin(pin: String) {
        viewBinding.pinView.clearFocus()

        val email = StringUtil.getBundleValue<Any>(arguments, "email") as String?
        val password = StringUtil.getBundleValue<Any>(arguments, "password") as String?
        val token = StringUtil.getBundleValue<Any>(arguments, "token") as String?

        val subscriber = object : SingleObserver<LoginResponse> {
            // The disposable is kept so onDestroyView can cancel the request and reset the loading
            // state.
            override fun onSubscribe(d: Disposable) {
                loginDisposable = d
                viewModel.loading.value = true
            }

            // The stored login email may be null on the token-only path.
            override fun onSuccess(loginResponse: LoginResponse) {
                viewModel.loading.value = false
                Analytics.loginEmail.value = email
                (activity as? BaseActivity)?.onLoginSuccess(loginResponse, null)
            }

            override fun onError(e: Throwable) {
                viewModel.loading.value = false
                Logger.errorWithThrowable(logTag, e)
                ApiError(e).fromLogin(true).handleAndShowDialog(getHostActivity())
            }
        }

        // The token-only path applies when email and password are both empty and a token is
        // present. It sends just the profile id and PIN.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password) && !TextUtils.isEmpty(token)) {
            ApiClient.restInterface
                .unusedSwapProfile(selectedProfileId, pin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        } else {
            val serialNumber = AppUtil.getSerialNumber()
            val deviceToken = Analytics.deviceId.value
            ApiClient.restInterface
                .login(email, password, selectedProfileId, pin, serialNumber, deviceToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
    }

    /**
     * Survives configuration changes, so a request started before rotation still drives the
     * spinner afterward. The flag starts as false.
     */
    class LoadingViewModel : ViewModel() {
        val loading = MutableLiveData(false)
    }

    companion object Factory {

        /**
         * The profile list is bundled as JSON for recreation and also assigned directly, so the
         * first onViewCreated skips parsing it.
         */
        fun create(response: ProfilesForLoginResponse?, email: String?, password: String?, token: String?, selectedProfile: Long?): FragmentEnterPin {
            val frag = FragmentEnterPin().argumentsBuilder()
                .putString("profilesForLoginResponse", GsonHolder.getGson().toJson(response))
                .putString("email", email)
                .putString("password", password)
                .putString("token", token)
                .putLong("selectedProfile", selectedProfile)
                .build() as FragmentEnterPin

            frag.profilesResponse = response
            frag.selectedProfileId = selectedProfile
            return frag
        }
    }
}
