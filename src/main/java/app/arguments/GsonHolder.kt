package app.arguments

import com.google.gson.Gson

object GsonHolder {
    // Supplies the Gson used when no instance is passed in explicitly.
    var gsonFactory: Function0<Gson> = { Gson() }
        /**
         * Only this object can swap the factory; other code only reads it.
         */
        private set
}
