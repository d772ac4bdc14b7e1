/*
 * Lists a directory's entries whose names match a glob, all by default, and closes the stream
 * afterwards.
 */
package files

import java.nio.file.Files
import java.nio.file.Path

fun Path.listMatching(glob: String = "*"): List<Path> {
    return Files.newDirectoryStream(this, glob).use { stream -> stream.toList() }
}
