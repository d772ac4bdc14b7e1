/*
 * Shows the profiles offered for a login as a two-column grid and logs in with the one the user
 * taps. The profile list comes from the field set by the factory methods or, once the fragment is
 * recreated, from the JSON copy kept in its arguments. A profile that needs a PIN opens a PIN
 * screen with the same credentials. Any other profile starts either a profile swap (token only) or
 * a full login, while the view model's loading flag drives the activity's loading indicator, and
 * success goes to the hosting BaseActivity.
 */
package app.dialog.fragment

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.model.TfsProfile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.LoginResponse
import app.tfs.web.responses.ProfilesForLoginResponse
import app.ui.binding.SelectProfileBinding
import app.tfs.menu.AppUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import item.ProfileItem
import app.network.ApiClient
import app.network.GsonHolder
import app.util.Logger
import app.util.StringUtil
import eu.davidea.flexibleadapter.FlexibleAdapter

class ProfileSelectFragment : BaseFragment() {

    /**
     * Set directly by the factories; after recreation it is null until onViewCreated parses it
     * back from the arguments.
     */
    private var profilesResponse: ProfilesForLoginResponse? = null
    /**
     * Scoped to this fragment's own viewModelStore, so the loading flag outlives configuration
     * changes but not the fragment.
     */
    private val viewModelDelegate: Lazy<ProfileViewModel> =
        createViewModelLazy(ProfileViewModel::class, { viewModelStore })

    private val viewModel: ProfileViewModel by viewModelDelegate

    private lateinit var viewBinding: SelectProfileBinding

    class ProfileViewModel : ViewModel() {
        val loading: MutableLiveData<Boolean?> = MutableLiveData(false)
    }

    override fun getTitle(context: Context): String =
        context.getString(R.string.log_in)

    override val logTag: String = "FragmentSelectProfile"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SelectProfileBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(viewBinding.toolbar, false)

        // Bound to the view lifecycle so updates stop once the view is destroyed; a null value
        // counts as not loading.
        viewModel.loading.observe(this.viewLifecycleOwner) {
            (activity as? BaseActivity)?.setLoading(it ?: false)
        }

        // Skips parsing when a factory already set the field on this instance.
        if (profilesResponse == null) {
            val json = StringUtil.getBundleValue(arguments, "profilesForLoginResponse") as String?
            profilesResponse = GsonHolder.getGson().fromJson(json, ProfilesForLoginResponse::class.java)
        }

        val layoutManager = GridLayoutManager(context, 2)
        viewBinding.recyclerView.layoutManager = layoutManager

        val dataList = ArrayList<ProfileItem>()
        // With no response or no profiles list, the grid is simply empty.
        val profiles = profilesResponse?.profiles ?: emptyList()
        for (profile in profiles) {
            val item = ProfileItem(profile) {
                loginWithProfile(profile!!)
            }
            dataList.add(item)
        }

        val adapter = FlexibleAdapter(dataList, null, true)
        viewBinding.recyclerView.adapter = adapter
    }

    private fun loginWithProfile(profile: TfsProfile) {
        // Which keys exist depends on the factory used: newInstance stores only the token,
        // newInstanceWithCredentials stores email and password, so the other values read here are
        // null.
        val email = StringUtil.getBundleValue(arguments, "email") as String?
        val password = StringUtil.getBundleValue(arguments, "password") as String?
        val token = StringUtil.getBundleValue(arguments, "token") as String?

        if (StringUtil.toBoolean(profile.pin_required)) {
            // No request is made on this path, so any indicator is cleared before moving to the
            // PIN screen.
            viewModel.loading.value = false
            val pinFragment = FragmentEnterPin.create(
                profilesResponse, email, password, token, profile.id
            )
            navigateTo(pinFragment)
        } else {
            val observer = object : SingleObserver<LoginResponse> {
                override fun onSubscribe(d: Disposable) {
                    // Raised when the request is subscribed and lowered again in both onSuccess
                    // and onError.
                    viewModel.loading.value = true
                }

                override fun onSuccess(loginResponse: LoginResponse) {
                    viewModel.loading.value = false
                    val activity = activity
                    // If the fragment is no longer attached, activity is null and the result is
                    // dropped, though loading is still cleared.
                    if (activity is BaseActivity) {
                        Analytics.loginEmail.value = email
                        activity.onLoginSuccess(loginResponse, null)
                    }
                }

                override fun onError(e: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("FragmentSelectProfile", e)
                    ApiError(e).fromLogin(true).handleAndShowDialog(request())
                }
            }

            // Only a token was passed in, so the profile is selected with it
            if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password) && token?.isEmpty() == false) {
                // Reached from newInstance, for example with token "abc" and no email or password;
                // otherwise the credential login below runs.
                ApiClient.restInterface.unusedSwapProfile(profile.id, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
            } else {
                // The device serial and analytics device id are sent along with the credentials
                // and chosen profile id.
                val serialNumber = AppUtil.getSerialNumber()
                val analyticsId = Analytics.deviceId.value
                ApiClient.restInterface.login(
                    email, password, profile.id, "", serialNumber, analyticsId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
            }
        }
    }

    companion object Factory {
        /**
         * The response is stored as JSON so it survives recreation, and also kept on the instance
         * so the first onViewCreated needs no parsing.
         */
        fun newInstance(profilesResponse: ProfilesForLoginResponse?, token: String?): ProfileSelectFragment {
            val fragment = ProfileSelectFragment().argumentsBuilder()
                .putString("profilesForLoginResponse", GsonHolder.getGson().toJson(profilesResponse))
                .putString("token", token)
                .build() as ProfileSelectFragment?

            fragment!!.profilesResponse = profilesResponse
            return fragment
        }

        /**
         * Same as newInstance, but stores email and password instead of a token, which sends taps
         * to the full login call.
         */
        fun newInstanceWithCredentials(
            profilesResponse: ProfilesForLoginResponse?,
            email: String?,
            password: String?
        ): ProfileSelectFragment {
            val fragment = ProfileSelectFragment().argumentsBuilder()
                .putString("profilesForLoginResponse", GsonHolder.getGson().toJson(profilesResponse))
                .putString("email", email)
                .putString("password", password)
                .build() as ProfileSelectFragment?

            fragment!!.profilesResponse = profilesResponse
            return fragment
        }
    }
}
