/*
 * Declares an empty abstract subclass of AbstractMediaActivity that inherits all of its behaviour.
 */
package app.tfs.activity;

public abstract class AbstractTfsActivity extends AbstractMediaActivity {

}
