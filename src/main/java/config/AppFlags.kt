package config

/** Build flavour switches; these are the normal (music, podcast and video) build's values. */
object AppFlags {
    const val IS_SOLO = false
    const val IS_BETA = false
    const val IS_MUSIC_ONLY = false
    const val IS_FAMILY_PLAYER = false
    const val shareDisabled = false
    const val restrictedBuild = false
}
