/*
 * Gives callers read access to the Intent held by an implementer.
 */
package app.arguments;

import android.content.Intent;

@SuppressWarnings("ALL")
public interface HasIntent {

    public Intent getIntent();

}
