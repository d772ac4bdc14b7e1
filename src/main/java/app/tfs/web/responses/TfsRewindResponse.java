/*
 * The year in review splits into a background tile, three small nested objects for labels, totals
 * and one day, and four lists of slide entries. Nothing here has a default value, so any part that
 * is not filled stays null.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

/** A profile's year in review. */
public class TfsRewindResponse {
    public TfsTile background_content;
    public Misc misc;
    public Totals totals;
    public Day day;
    public ArrayList<TfsRewindSlideData> collections;
    public ArrayList<TfsRewindSlideData> content;
    public ArrayList<TfsRewindSlideData> artists;
    public ArrayList<TfsRewindSlideData> winners;

    public static class Misc {
        public String year;
        public String possessive;
        public String share_url;
    }

    public static class Totals {
        public Integer plays;
        public Integer hours;
        public Integer minutes;
    }

    public static class Day {
        public String date;
        public Integer hours;
        public Integer minutes;
    }
}
