/*
 * Supplies the migrations that MigrationRunner adds after FixMissingArtistsMigration; here only
 * LegacyStandardMigration.
 */
package app.migrations

import android.content.Context
import android.content.SharedPreferences

/**
 * Fornecedor de migrações
 */
object MigrationProvider {
    fun getMigrations(context: Context, migrationPrefs: SharedPreferences): List<MigrationRunner.Migration> {
        return listOf(LegacyStandardMigration(context, migrationPrefs))
    }
}
