package Y0;

@SuppressWarnings("ALL")
public interface d_2 extends kotlin.jvm.internal.markers.KMappedMarker {

    /**
     * The qualified name makes this nested a_2 extend the top-level kotlin.jvm.internal.markers.KMappedMarker, not itself.
     */
    public interface a_2 extends kotlin.jvm.internal.markers.KMappedMarker {

    }

}
