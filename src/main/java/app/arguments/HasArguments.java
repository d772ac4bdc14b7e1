/*
 * Exposes a Bundle of arguments that implementers let callers read and replace.
 */
package app.arguments;

import android.os.Bundle;

@SuppressWarnings("ALL")
public interface HasArguments {

    public Bundle getArguments();
    public void setArguments(Bundle args);

}
