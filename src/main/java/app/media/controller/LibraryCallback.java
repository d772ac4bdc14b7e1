/*
 * Declares the browsing hooks a media library session hands its requests to: children of a parent
 * with paging, a single item, the library root, search results and subscriptions. Each returns a
 * ListenableFuture, so an implementation can produce its answer asynchronously rather than on the
 * calling thread.
 */
package app.media.controller;

import android.content.Context;

import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;

import com.google.common.util.concurrent.ListenableFuture;

public interface LibraryCallback {
    /**
     * page and pageSize pick one slice of parentId's children for the requesting controller.
     */
    ListenableFuture onGetChildren(Context context, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String parentId, int page, int pageSize, MediaLibraryService.LibraryParams libraryParams);
    /**
     * Receives only a context and media id, so the result cannot depend on the requesting
     * controller or its params.
     */
    ListenableFuture onGetItem(Context context, String mediaId);
    ListenableFuture onGetLibraryRoot(Context context, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, MediaLibraryService.LibraryParams libraryParams);
    ListenableFuture onSearch(Context context, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String query, MediaLibraryService.LibraryParams libraryParams);
    ListenableFuture onSubscribe(Context context, MediaLibraryService.MediaLibrarySession mediaLibrarySession, MediaSession.ControllerInfo controllerInfo, String id, int page, int pageSize, MediaLibraryService.LibraryParams libraryParams);
}
