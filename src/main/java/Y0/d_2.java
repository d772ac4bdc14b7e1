package Y0;

@SuppressWarnings("ALL")
public interface d_2 extends Y0.a_2 {

    /**
     * The qualified name makes this nested a_2 extend the top-level Y0.a_2, not itself.
     */
    public interface a_2 extends Y0.a_2 {

    }

}
