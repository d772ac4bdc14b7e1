/*
 * Runs the log-in screen: the email and password fields push their text into a view model, whose
 * LiveData turns the login button on or off and drives the host activity's loading indicator.
 * Pressing login asks the server which profiles match the credentials. With exactly one profile it
 * either opens PIN entry or logs in directly; with any other count it opens profile selection. The
 * forgot-password dialog sends a reset request and shows the server's message in a toast. Every
 * request runs on the io scheduler, delivers its result on the main thread and registers its
 * disposable through addDisposable.
 */
package app.dialog.fragment

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.model.TfsProfile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.LoginResponse
import app.tfs.web.responses.MessageResponse
import app.tfs.web.responses.ProfilesForLoginResponse
import app.ui.binding.LoginBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.tfs.menu.AppUtil
import app.network.ApiClient
import app.util.Logger
import app.util.StringUtil

/**
 * Manages user log in
 */
class LoginFragment: BaseFragment() {
    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException,
     * so every other method here assumes the view exists.
     */
    private lateinit var viewBinding: LoginBinding
    /**
     * The viewModels delegate scopes the model to this fragment, so typed text and the loading
     * flag outlive a recreated view.
     */
    private val viewModel by viewModels<LoginViewModel>()

    override fun getTitle(context: Context) = context.getString(R.string.log_in)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        viewBinding = LoginBinding.inflate(inflater, container, false)

        // Prevent Copy Paste of Email and Password
        AppUtil.disableCopyPasteMenu(viewBinding.etEmail, viewBinding.etPassword)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(viewBinding.toolbar, showMenu = false)

        // Set up listeners
        viewBinding.etEmail.addTextChangedListener(object : TextWatcher {
            // Every keystroke stores the whole current text, not the change, so the view model
            // always mirrors the field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.email.value = s
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        viewBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.password.value = s
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Observe view model changes
        viewModel.email.observe(viewLifecycleOwner) { updateLoginButton(it, viewModel.password.value) }
        // Each observer reads the other field from the view model, so the button always reflects
        // both values whichever one changed.
        viewModel.password.observe(viewLifecycleOwner) { updateLoginButton(viewModel.email.value, it) }
        // Because of the as? cast, a host that is not a BaseActivity shows no loading indicator.
        viewModel.loading.observe(viewLifecycleOwner) { (activity as? BaseActivity)?.setLoading(it) }

        // Set up buttons
        viewBinding.btnLogin.setOnClickListener {
            performLogin()
        }
        viewBinding.btnForgotPassword.setOnClickListener { v ->
            ForgotPasswordDialog().setListener { emailEntered ->
                // Perform password recovery request
                requestPasswordReset(emailEntered)
            }.showIn(this)
        }

        // Set up other UI hooks
        setupHooks()
    }

    override fun getScreenName(): String = "FragmentLogin"

    private fun updateLoginButton(email: CharSequence?, password: CharSequence?) {
        // Both fields must be non-null and non-empty: email "a@b" with an empty password leaves
        // the button disabled, and so does the null state before anything is typed.
        viewBinding.btnLogin.isEnabled = email != null && password != null && email.isNotEmpty() && password.isNotEmpty()
    }

    /**
     * First step of login; it asks only for the profiles matching the credentials, and the actual
     * login happens in proceedWithProfile or in the screen it navigates to.
     */
    private fun performLogin() {
        // Prepare request
        val email = viewModel.email.value?.toString()
        // These may be null only if the field was never edited, and the button stays disabled in
        // that case.
        val password = viewModel.password.value?.toString()

        // Request the profiles available for these credentials
        ApiClient.restInterface
            .getProfilesByCredentials(email, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ProfilesForLoginResponse> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    // Mark as loading
                    viewModel.loading.value = true
                }

                override fun onSuccess(response: ProfilesForLoginResponse) {
                    // Only a single profile skips selection; zero profiles and several profiles
                    // both go to the selection screen along with the credentials.
                    if (response.profiles.size == 1) {
                        // Login with the single profile
                        proceedWithProfile(response, response.profiles[0], email, password)
                    } else {
                        // Unmark as loading
                        viewModel.loading.value = false
                        // Display profile selection
                        navigateTo(ProfileSelectFragment.newInstanceWithCredentials(response, email, password))
                    }
                }

                override fun onError(e: Throwable) {
                    // Unmark as loading
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("FragmentLogin", "onError", e)
                    // Failures are logged and then passed to ApiError, which shows a dialog;
                    // loading is cleared first so the screen does not stay blocked.
                    ApiError(e).handleAndShowDialog(request())
                }
            })
    }

    /**
     * Called with the single matching profile; it either hands the credentials and profile id to
     * PIN entry or logs in directly.
     */
    private fun proceedWithProfile(response: ProfilesForLoginResponse, profile: TfsProfile, email: String?, password: String?) {
        // Check whether the profile requires a PIN
        if (StringUtil.toBoolean(profile.pin_required)) {
            // Unmark as loading
            viewModel.loading.value = false

            // Proceed with loading the PIN
            navigateTo(FragmentEnterPin.create(response, email, password, null, profile.id))
        } else {
            // Proceed with authentication
            val hardwareInfo = AppUtil.getSerialNumber()
            // The device id is read at the moment of login, so it is whatever Analytics holds at
            // that point.
            val analyticsID = Analytics.deviceId.value
            // Perform login request
            ApiClient.restInterface
                .login(email, password, profile.id, "", hardwareInfo, analyticsID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<LoginResponse> {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                        // Mark as loading
                        viewModel.loading.value = true
                    }

                    override fun onSuccess(response: LoginResponse) {
                        // Unmark as loading
                        viewModel.loading.value = false

                        // The email is recorded for analytics only after the server accepts the
                        // login, not on failure.
                        Analytics.loginEmail.value = email
                        (activity as? BaseActivity)?.onLoginSuccess(response, null)
                    }

                    override fun onError(e: Throwable) {
                        // Unmark as loading
                        viewModel.loading.value = false
                        Logger.errorWithThrowable("FragmentLogin", e)
                        // The error is marked as coming from login before the dialog is shown.
                        ApiError(e).fromLogin(true).handleAndShowDialog(request())
                    }
                })
        }
    }

    /**
     * Runs separately from the login flow; it toggles setBackVisible around the request instead of
     * the view model's loading flag.
     */
    private fun requestPasswordReset(email: String) {
        ApiClient.restInterface
            .forgotPassword(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MessageResponse> {
                override fun onSubscribe(d: Disposable) {
                    // Track the request
                    addDisposable(d)
                    // Mark as loading
                    setBackVisible(true)
                }

                override fun onSuccess(response: MessageResponse) {
                    // Unmark as loading
                    setBackVisible(false)

                    // Show success message
                    val message = response.message
                    // An empty or null server message falls back to the string resource, so the
                    // toast never shows blank text.
                    val response2 = if (TextUtils.isEmpty(message)) getString(
                        R.string.account_recovery_email_sent
                    ) else message
                    Toast.makeText(context, response2, Toast.LENGTH_LONG).show()
                }

                override fun onError(e: Throwable) {
                    // Unmark as loading
                    setBackVisible(false)
                    Logger.errorWithThrowable("FragmentLogin", e)
                    // Shows the error dialog for this fragment directly rather than going through
                    // request() as the login paths do.
                    ApiError(e).handleAndShowDialog(this@LoginFragment)
                }
            })
    }

    /**
     * Called last in onViewCreated, after all listeners and observers are set up.
     */
    private fun setupHooks() {
        // Nothing done here
    }

    companion object

    /**
     * Login view model
     */
    class LoginViewModel: ViewModel() {
        /**
         * Holds the raw CharSequence from the text watcher; it stays null until the field is first
         * edited.
         */
        val email = MutableLiveData<CharSequence>()
        val password = MutableLiveData<CharSequence>()
        /**
         * Starts as false so the first observer call clears any indicator the host activity may be
         * showing.
         */
        val loading = MutableLiveData(false)
    }
}
