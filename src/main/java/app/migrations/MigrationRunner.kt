/*
 * Collects the app's one-time migrations, keeps those still needed, sorts them by version and runs
 * them in sequence. They all share the private "app_migrations" preferences, where each keeps its
 * own marker. The list is fixed at construction, so hasMigrations and markAllCompleted see only
 * migrations that were needed then.
 */
package app.migrations

import android.content.Context
import android.content.SharedPreferences
import app.res.MyApp
import io.reactivex.rxjava3.core.Single

/**
 * Runs needed migrations
 */
@Suppress("MemberVisibilityCanBePrivate")
class MigrationRunner(context: Context) {
    private val appContext: Context = context

    private val prefs = context.getSharedPreferences("app_migrations", Context.MODE_PRIVATE)

    private val migrations = buildMigrations()

    private fun buildMigrations(): List<Migration> {
        val migrations = mutableListOf<Migration>(
            FixMissingArtistsMigration(appContext, prefs)
        )
        migrations.addAll(MigrationProvider.getMigrations(appContext, prefs))
        // Versions are fixed-width yyyy-MM-ddTHH:mm:ss strings, so sorting them as text is
        // chronological. For example, "2024-01-16T14:39:31" puts LegacyStandardMigration before
        // FixMissingArtistsMigration.
        return migrations
            .filter { it.isNeeded() }
            .sortedWith(MigrationOrderComparator())
            .toList()
    }

    private fun runPendingMigrations(): Int {
        migrations.forEach {
            // isNeeded is checked again at run time, so a migration whose marker was set after
            // construction is skipped.
            if (it.isNeeded()) {
                val result = it.migrate()
                it.onResult(result)
                // A result of 2 stops the run and skips later migrations; other results, including
                // -1, let the run continue.
                if (result == 2) {
                    return 2
                }
            }
        }
        return 0
    }

    fun markAllCompleted() {
        for (migration in migrations) {
            migration.markCompleted()
        }
    }

    fun hasMigrations(): Boolean {
        return migrations.isNotEmpty()
    }

    fun runPendingAsync(): Single<Int> {
        // fromCallable defers the work until subscription and runs it on the subscribing thread
        // unless a scheduler is applied.
        return Single.fromCallable<Int> {
            runPendingMigrations()
        }
    }

    /**
     * Migração para rodar uma vez
     */
    abstract class Migration(context: Context, migrationPrefs: SharedPreferences) {
        val appContext: Context = context
        val prefs: SharedPreferences = migrationPrefs
        private val app = MyApp.fromContext(appContext)

        // yyyy-MM-ddTHH:mm:ss
        abstract val version: String

        /**
         * Runs migration immediately
         */
        abstract fun migrate(): Int

        abstract fun markCompleted()

        abstract fun onResult(result: Int)

        abstract fun isNeeded(): Boolean
    }

    class MigrationOrderComparator : Comparator<Migration> {
        override fun compare(o1: Migration, o2: Migration): Int {
            return compareValues(o1.version, o2.version)
        }
    }
}
