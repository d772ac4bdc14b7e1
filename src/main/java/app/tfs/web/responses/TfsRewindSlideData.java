package app.tfs.web.responses;

import app.tfs.model.TfsTile;

/** One ranked entry of a year in review (an album, song or artist, or a poll winner). */
public class TfsRewindSlideData {
    public TfsTile tile;
    public Integer plays;
    public Integer hours;
    public Integer minutes;
    public String headline;
    public String title;
    public String subtitle;
    public String img;
}
