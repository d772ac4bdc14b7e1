package config

/**
 * Build flavour switches. The flavour is chosen when the app is built and started, with the system
 * property app.flavour (solo, beta, music or family); without it this is the normal (music,
 * podcast and video) build.
 */
object AppFlags {
    private val flavour = System.getProperty("app.flavour", "")

    @JvmField val IS_SOLO = flavour == "solo"
    @JvmField val IS_BETA = flavour == "beta"
    @JvmField val IS_MUSIC_ONLY = flavour == "music"
    @JvmField val IS_FAMILY_PLAYER = flavour == "family"
    const val shareDisabled = false
    const val restrictedBuild = false
}
