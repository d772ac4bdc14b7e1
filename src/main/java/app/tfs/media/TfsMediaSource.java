/*
 * Adapts a TfsTile into a media3 MediaItem for playback. The constructor loads the tile's local
 * file info if it has not been checked yet. For podcasts and videos it also merges the saved
 * resume position for the current profile. toMediaItem uses a downloaded audio file when one
 * exists on disk and otherwise uses the streaming URL. It chooses the mime type, media type, album
 * title and artwork from the tile. The identifier methods compare against the tile's identifier,
 * which also becomes the MediaItem's media id.
 */
package app.tfs.media;

import app.db.QueryBuilder;

import app.media.controller.Identifiable;
import app.media.controller.MediaIdentifiers;
import app.media.controller.MediaUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;

import app.res.MyApp;
import app.tfs.db.DbMain;
import app.tfs.db.TileStore;
import app.tfs.model.TfsPhoto;
import app.tfs.model.TfsProfile;
import app.tfs.model.TfsTile;
import app.tfs.model.TfsTilePosition;
import analytics.Analytics;

import java.io.File;
import java.util.concurrent.TimeUnit;

@Keep
public class TfsMediaSource implements Identifiable {

    public final TfsTile content;
    public boolean fromReccomended = false;
    /**
     * Copied from the tile at construction, and whether the file exists is checked again each time
     * it is used.
     */
    public File audioFile;
    public File imageFile;


    public TfsMediaSource(Context context, TfsTile content, boolean fromReccomended) {
        this.content = content;
        this.fromReccomended = fromReccomended;

        // Load media file information from DB
        if (!content.fileInfoChecked) {
            // File info is looked up only when the tile has not been checked before, which saves a
            // database read for tiles that were already filled.
            TileStore tileStore = new TileStore(context);
            tileStore.fillFileInfo(content);
        }

        audioFile = content.audioFile;
        imageFile = content.imageFile;

        // If the content is video or podcast, determine the starting position
        if("podcast".equals(content.content_type) || "video".equals(content.content_type)) {

            MyApp application = MyApp.fromContext(context);
            Analytics prefs = application.getPrefsKeys();

            TfsProfile currentProfile = prefs.profile.getValue();
            if(currentProfile != null) {
                // Looks up the first position record that matches both the tile's id and the
                // current profile's id. No profile means no lookup, and the tile keeps whatever
                // position it already has.
                content.mergeHistoryRecord(DbMain.Table.tile_positions.dao().findFirstByQuery(TfsTilePosition.class, context, new QueryBuilder()
                        .andWhereLongs("content_id = ? AND profile_id = ?", content.id, currentProfile.id)
                ));
            }
        }

    }

    @Override
    public boolean isIdentifier(String identifier) {

        return MediaIdentifiers.matchesIdentifier(this, identifier);
    }

    public boolean isIdentifier(Identifiable obj) {

        return MediaIdentifiers.isSameItem(this, obj);
    }

    public boolean isIdentifier(MediaItem item) {

        return MediaIdentifiers.matchesMediaItem(this, item);
    }


    @NonNull
    @Override
    public String getIdentifier() {
        return content.getIdentifier();
    }

    public String getTitle(Context context) {
        return content.getTitle();
    }

    public String getArtist(Context context) {
        return content.getSubtitle();
    }

    @Nullable
    public Long getDurationMs() {
        // The stored length is in seconds, so 215 becomes 215000 ms. A missing length gives null
        // rather than 0.
        return content.length != null ? TimeUnit.SECONDS.toMillis(content.length) : null;
    }

    @Nullable
    public Long getStartPositionMs() {
        // Music gets null, meaning no resume position. Podcasts and videos resume from the seconds
        // merged in the constructor.
        if(content != null && ("podcast".equals(content.content_type) || "video".equals(content.content_type))) {
            return TimeUnit.SECONDS.toMillis(content.getCurrentSeconds());
        }
        return null;
    }

    public String getStreamUrl(Context context) {

        String format = content.getAudioStreamingFormat();
        // For example, id 42 with format m3u8 gives .../content/42/play?format=m3u8.
        // A stored base-URL override points the stream at the same server as the API.
        String base = Analytics.overrideSetting.getValue();
        if (base == null || base.isEmpty()) base = "https://api.example/";
        // The format comes from the tile, so a tile whose streaming format is "m3u8" gets a URL
        // that ends in format=m3u8.
        return base + "api/v3/content/" + content.getId() + "/play?format=" + format;
    }

    public boolean isLocalFile(Context context) {
        // A file counts as local only if it still exists on disk, so a deleted download falls back
        // to streaming in toMediaItem.
        return audioFile != null && audioFile.exists();
    }

    public File getFile(Context context) {
        return audioFile != null && audioFile.exists() ? audioFile : null;
    }

    public File getAlbumArtFile(Context context) {
        return imageFile != null && imageFile.exists() ? imageFile : null;
    }

    public int getAlbumArtResource(Context context) {
        return MediaIdentifiers.getStartIndex(this, context);
    }

    public String getAlbumArtUrl(Context context) {

        TfsPhoto image = content.getImage();
        return image == null ? null : image.getLarge();
    }

    public MediaItem toMediaItem(Context context) {

        boolean fileIsUsed = isLocalFile(context);
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        Uri audioFileUri;

        // A local file takes priority over the stream whenever it exists.
        if (fileIsUsed) {
            audioFileUri = MediaUtils.getFileUri(context, getFile(context));

            // Check if filetype is M4A or OGG, otherwise set it as MP4.
            if(audioFileUri.toString().contains(".m4a") || "m4a".equals(content.download_format)) {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MP4);
            } else if(audioFileUri.toString().contains(".ogg") || "ogg".equals(content.download_format)) {
                mediaItemBuilder.setMimeType(MimeTypes.AUDIO_OGG);
            } else {
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MP4);
            }

        } else {
            String url = getStreamUrl(context);
            audioFileUri = url == null ? null : Uri.parse(url);

            // If this is a .m3u8 stream, set the HLS mime type
            if("m3u8".equals(content.getAudioStreamingFormat())) {
                // Only HLS streams get an explicit mime type, and other streams are left without
                // one.
                mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8);
            }
        }

        // Set mediaType for Podcast, Video and Music
        int mediaType = MediaMetadata.MEDIA_TYPE_MUSIC;
        // The media type starts as music and is replaced for podcast and video content, so any
        // other content type stays music.
        if("podcast".equals(content.getContentType())) {
            mediaType = MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE;
        }
        if("video".equals(content.getContentType())) {
            mediaType = MediaMetadata.MEDIA_TYPE_VIDEO;
        }

        // Build media metadata
        MediaMetadata.Builder mediaMetadata = new MediaMetadata.Builder()
                .setArtist(getArtist(context))
                .setTitle(getTitle(context))
                .setMediaType(mediaType)
                .setIsBrowsable(false)
                .setIsPlayable(true);

        TfsTile collection = content.getCollection();
        // The album title is set only when the tile has a collection and that collection's title
        // is not empty.
        if(collection != null && !TextUtils.isEmpty(collection.getTitle())) {
            mediaMetadata.setAlbumTitle(collection.getTitle());
        }

        File albumArtFile = getAlbumArtFile(context);
        // Artwork prefers the existing local image and then the large remote image. If neither
        // exists, no artwork URI is set.
        if (albumArtFile != null && albumArtFile.exists()) {
            mediaMetadata.setArtworkUri(MediaUtils.getFileUri(context, albumArtFile));
        } else {
            String albumArtUrl = getAlbumArtUrl(context);
            if (albumArtUrl != null) {
                mediaMetadata.setArtworkUri(Uri.parse(albumArtUrl));
            }
        }

        MediaMetadata metaInfo = mediaMetadata.build();

        return mediaItemBuilder
                .setMediaId(getIdentifier())
                .setMediaMetadata(metaInfo)
                .setUri(audioFileUri)
                .build();
    }
}
