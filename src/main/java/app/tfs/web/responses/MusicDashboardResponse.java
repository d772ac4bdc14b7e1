/*
 * Each field holds one row for the home screen: banners, featured categories or tiles. Lists have
 * no default, so a row that is never filled stays null rather than empty and must be checked
 * before it is shown. The field names here are camelCase, while several other responses use
 * snake_case names.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsBanner;
import app.tfs.model.TfsFeaturedCategory;
import app.tfs.model.TfsTile;

/** The rows of a home screen. */
public class MusicDashboardResponse {
    public ArrayList<TfsBanner> banners;
    public ArrayList<TfsFeaturedCategory> featured;
    public ArrayList<TfsTile> newest;
    public ArrayList<TfsTile> next;
    public ArrayList<TfsTile> releases;
    public ArrayList<TfsTile> trending;
    public ArrayList<TfsTile> popular;
    public ArrayList<TfsTile> myPlaylists;
    public ArrayList<TfsTile> playlists;
    public ArrayList<TfsTile> newAlbums;
    public ArrayList<TfsTile> newSingles;
    public ArrayList<TfsTile> newStories;
    public ArrayList<TfsTile> newArtists;
    public ArrayList<TfsTile> recent;
    public ArrayList<TfsTile> categories;
    public ArrayList<TfsTile> continueWatching;
    public ArrayList<TfsTile> artists;
}
